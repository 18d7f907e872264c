/*
 * Holds one branch-school node as a tree: each node has an int id, a name, a branchList of child
 * nodes of the same type, and a root link that is also a BranchSchoolBean.
 */
package com.melnono.data.course.model;

import java.io.Serializable;
import java.util.List;

public class BranchSchoolBean implements Serializable {

    /**
     * id : 1
     * name : 根目录
     * branchList : null
     */

    private int id;
    private String name;
    /**
     * Null in the sample, so code walking the tree must check for null before iterating.
     */
    private List<BranchSchoolBean> branchList;
    private BranchSchoolBean root;

    public int getId() {
        return id;
    }

    public List<BranchSchoolBean> getBranchList() {
        return branchList;
    }

    public String getName() {
        return name;
    }

    public void setBranchList(List<BranchSchoolBean> branchList) {
        this.branchList = branchList;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BranchSchoolBean getRoot() {
        return root;
    }

    public void setRoot(BranchSchoolBean root) {
        this.root = root;
    }
}
