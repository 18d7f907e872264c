package com.chad.library.adapter.base.entity;

/** Stand-in for BaseRecyclerViewAdapterHelper's multi-type list item (library not served). */
public interface MultiItemEntity {
    int getItemType();
}
