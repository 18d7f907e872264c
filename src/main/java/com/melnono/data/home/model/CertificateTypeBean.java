package com.melnono.data.home.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.melnono.data.model.TreeBean;

import java.util.List;

/**
 * 证书种类: a certificate category (level 0) with its sub-categories (level 1) in child.
 */
public class CertificateTypeBean extends TreeBean<CertificateTypeBean> {

    private List<CertificateTypeBean> child;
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
     * Also numbers the new children one level below this bean (see setLevel), so a tree parsed
     * from JSON gets its item types without help from the screen.
     */
    public void setChild(List<CertificateTypeBean> child) {
        this.child = child;
        setLevel(getLevel());
    }

    /**
     * The rows an expand inserts below this one, i.e. the child list.
     */
    @JSONField(serialize = false)
    @Override
    public List<CertificateTypeBean> getSubItems() {
        return child;
    }
}
