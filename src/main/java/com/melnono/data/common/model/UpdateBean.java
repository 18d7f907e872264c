package com.melnono.data.common.model;

import java.io.Serializable;

/**
 * 版本更新: whether a newer app version is available.
 */
public class UpdateBean implements Serializable {

    private boolean is_upgrade;

    public boolean isIs_upgrade() {
        return is_upgrade;
    }

    public void setIs_upgrade(boolean is_upgrade) {
        this.is_upgrade = is_upgrade;
    }
}
