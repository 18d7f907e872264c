/*
 * Shows a tree of SpecifyNodeBean nodes as a flat list, in which the descendants of a node follow
 * it directly in the adapter data. Tapping the icon of a node that has children either inserts its
 * direct children right after it (onExpand, resetTreeData, addAll) or removes the run of deeper
 * rows below it (onContract, getChildrenCount, removeAll). In convert, the node's expand flag and
 * level pick the icon. Rows are found by scanning the list for a matching id, so ids must be
 * unique within the shown list.
 */
package com.melnono.appjlr.question.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melnono.appjlr.R;
import com.melnono.data.question.model.SpecifyNodeBean;

import java.util.List;

public class SpecialExerciseAdapter extends BaseQuickAdapter<SpecifyNodeBean, BaseViewHolder> {

    public SpecialExerciseAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, final SpecifyNodeBean item) {
        if (item != null) {
            // Names longer than 12 characters are cut to their first 12 plus "..."; for example, a
            // 15-character name shows 12 characters and the dots. getName must not return null.
            helper.setText(R.id.tv_title_name, item.getName().length() > 12 ? item.getName().substring(0, 12) + "..." : item.getName());
            helper.setText(R.id.tv_answer_num, "练习量：" + item.getAnswer_num() + "/" + item.getQuestion_num());
            helper.setText(R.id.tv_right_rate, "正确率：" + item.getRight_rate());
            ImageView iv_expand = helper.getView(R.id.iv_expand);
            // A node without children gets the leaf icon at any level.
            if (null == item.getChildren() || item.getChildren().size() <= 0) {
                iv_expand.setImageResource(R.mipmap.third_multi_tree);
            } else {
                if (item.isExpand()) {
                    switch (item.getLevel()) {
                        case 1:
                            iv_expand.setImageResource(R.mipmap.first_multi_tree_expand);
                            break;
                        case 2:
                            iv_expand.setImageResource(R.mipmap.second_multi_tree_expand);
                            break;
                        // Levels other than 1 and 2 use the second-level icons.
                        default:
                            if (item.getChildren() != null && item.getChildren().size() > 0) {
                                iv_expand.setImageResource(R.mipmap.second_multi_tree_expand);
                            } else {
                                iv_expand.setImageResource(R.mipmap.third_multi_tree);
                            }
                            break;
                    }
                } else {
                    switch (item.getLevel()) {
                        case 1:
                            iv_expand.setImageResource(R.mipmap.first_multi_tree_contract);
                            break;
                        case 2:
                            iv_expand.setImageResource(R.mipmap.second_multi_tree_contract);
                            break;
                        default:
                            if (item.getChildren() != null && item.getChildren().size() > 0) {
                                iv_expand.setImageResource(R.mipmap.second_multi_tree_contract);
                            } else {
                                iv_expand.setImageResource(R.mipmap.third_multi_tree);
                            }
                            break;
                    }
                }
            }
            // The listener works on the item bound here; a node without children ignores taps.
            iv_expand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getChildren() != null && item.getChildren().size() > 0) {
                        if (item.isExpand()) {
                            onContract(item);
                        } else {
                            onExpand(item);
                        }
                    }
                }
            });
        }
    }

    /**
     * The expand flag is set before the insert so that the rebind of this row in addAll shows the
     * expanded icon. Only direct children are inserted, at the row after the parent.
     */
    public void onExpand(SpecifyNodeBean item) {
        item.setExpand(true);
        int index = getCurrentPosition(item.getId());
        addAll(resetTreeData(item), index + 1);
    }

    /**
     * Inserts into the backing list, notifies the inserted range, then rebinds the row before it,
     * which is the parent, so that its icon refreshes.
     */
    public void addAll(List<SpecifyNodeBean> lists, int position) {
        getData().addAll(position, lists);

        notifyItemRangeInserted(position, lists.size());

        notifyItemChanged(position - 1);
    }

    /**
     * Links each child to its parent and sets its root id: a level-1 child uses its own id, and
     * any deeper child uses the parent's id. Only the last child is flagged as last. The parent's
     * own children list is returned, or null when there are none.
     */
    private List<SpecifyNodeBean> resetTreeData(SpecifyNodeBean item) {
        if (null != item && null != item.getChildren() && item.getChildren().size() > 0) {
            int size = item.getChildren().size();
            for (int i = 0; i < size; i++) {
                SpecifyNodeBean child = item.getChildren().get(i);
                child.setParentTreeBean(item);
                if (child.getLevel() == 1) {
                    child.setRootParentId(child.getId());
                } else {
                    child.setRootParentId(item.getId());
                }
                if (i == size - 1) {
                    child.setLast(true);
                }
            }
            return item.getChildren();
        }
        return null;
    }

    /**
     * The count comes from the current flat list rather than from the children list, so expanded
     * grandchildren below the node are removed as well.
     */
    public void onContract(SpecifyNodeBean bean) {
        bean.setExpand(false);
        int position = getCurrentPosition(bean.getId());
        List<SpecifyNodeBean> beans = bean.getChildren();
        int shouldDelCount = getChildrenCount(bean);
        removeAll(position + 1, shouldDelCount);
    }

    /**
     * Linear scan that returns the first matching index, or -1 when the id is not in the list.
     */
    private int getCurrentPosition(int mId) {
        for (int i = 0; i < getData().size(); i++) {
            if (mId == getData().get(i).getId()) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Each pass removes at the same index because later rows shift left. Every removed node has
     * its expand flag cleared, so it reopens collapsed later. The size check stops the removals
     * when the list runs short.
     */
    public void removeAll(int startPosition, int itemCount) {
        for (int i = 0; i < itemCount; i++) {
            if (null != getData() && getData().size() > startPosition) {
                getData().get(startPosition).setExpand(false);
                getData().remove(startPosition);
            }
        }

        notifyItemRangeRemoved(startPosition, itemCount);

        // Rebinds the parent row so that its icon switches to collapsed.
        notifyItemChanged(startPosition - 1);
    }

    /**
     * Scans forward for the first row whose level is at or above the node's level, meaning a
     * sibling or a row higher up the tree. For example, a parent at index 2 with level 1, rows 3
     * to 5 at levels 2 and 3, and row 6 at level 1 gives 6 − 2 − 1 = 3.
     */
    private int getChildrenCount(SpecifyNodeBean bean) {
        int startLevelIndex = getCurrentPosition(bean.getId());
        int nextLevelIndex = 0;

        for (int i = startLevelIndex + 1; i < getData().size(); i++) {
            if (bean.getLevel() >= getData().get(i).getLevel()) {
                nextLevelIndex = i;
                break;
            }
        }

        // A found index is at least one past the start, so 0 means no such row exists and the
        // descendants run to the end of the list.
        if (nextLevelIndex == 0) {
            nextLevelIndex = getData().size();
        }

        return nextLevelIndex - // 下一个父节点的 position
                startLevelIndex - // 本父节点 的 position
                1;// 得到的就是本级与下级之间的item数量
    }
}
