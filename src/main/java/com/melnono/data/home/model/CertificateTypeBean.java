package com.melnono.data.home.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 证书种类: a certificate category (level 0) with its sub-categories (level 1) in child.
 */
public class CertificateTypeBean
        implements Serializable, MultiItemEntity, IExpandable<CertificateTypeBean> {

    private List<CertificateTypeBean> child;
    /**
     * Depth in the tree, worked out locally by setChild/setLevel and never read from
     * the response: 0 for a top-level row, each child one more than its parent.
     */
    private int level;
    /**
     * Local view state: true while this row's children are shown in the list.
     */
    private boolean expanded;
    private String name;
    private String code;
    /**
     * Local state: the category whose courses are shown.
     */
    private boolean select;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public List<CertificateTypeBean> getChild() {
        return child;
    }

    /**
     * Also numbers the new children one level below this bean (see level), so a tree parsed
     * from JSON gets its item types without help from the screen.
     */
    public void setChild(List<CertificateTypeBean> child) {
        this.child = child;
        setLevel(level);
    }

    @JSONField(serialize = false)
    @Override
    public int getLevel() {
        return level;
    }

    /**
     * Sets this bean's depth and, recursively, its children's (depth + 1). Not bound to any
     * JSON key.
     */
    @JSONField(deserialize = false)
    public void setLevel(int level) {
        this.level = level;
        if (child != null) {
            for (CertificateTypeBean bean : child) {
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
     * The rows an expand inserts below this one, i.e. the child list.
     */
    @JSONField(serialize = false)
    @Override
    public List<CertificateTypeBean> getSubItems() {
        return child;
    }

    /**
     * The adapter's view type is the depth in the tree:
     * 0 category, 1 sub-category, matching the layouts
     * CertificateTypeAdapter registers.
     */
    @Override
    public int getItemType() {
        return level;
    }
}
