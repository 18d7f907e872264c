package com.melnono.data.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

/**
 * A row of an expandable tree the server sends with its children in "child". Its depth and
 * expanded state are worked out locally and never read from or written to JSON; the depth is
 * the adapter's item type.
 */
public abstract class TreeBean<T extends TreeBean<T>>
        implements Serializable, MultiItemEntity, IExpandable<T> {

    /**
     * Depth in the tree: 0 for a top-level row, each child one more than its parent.
     */
    private int level;
    /**
     * Local view state: true while this row's children are shown in the list.
     */
    private boolean expanded;

    @JSONField(serialize = false)
    @Override
    public int getLevel() {
        return level;
    }

    /**
     * Sets this bean's depth and, recursively, its children's (depth + 1). Subclasses call it
     * from setChild, so a tree parsed from JSON gets its item types without help from the screen.
     */
    @JSONField(deserialize = false)
    public void setLevel(int level) {
        this.level = level;
        List<T> child = getSubItems();
        if (child != null) {
            for (T bean : child) {
                if (bean != null) {
                    bean.setLevel(level + 1);
                }
            }
        }
    }

    @JSONField(serialize = false)
    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @JSONField(deserialize = false)
    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * The adapter's view type is the depth in the tree.
     */
    @Override
    public int getItemType() {
        return level;
    }
}
