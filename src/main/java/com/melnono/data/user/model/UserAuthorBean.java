/*
 * Returned by getUserAuthor, it holds two independent boolean flags, wx and qq, each false until
 * its setter is called.
 */
package com.melnono.data.user.model;

import java.io.Serializable;

public class UserAuthorBean implements Serializable {

    private boolean wx;
    private boolean qq;

    public boolean isWx() {
        return wx;
    }

    public boolean isQq() {
        return qq;
    }

    public void setQq(boolean qq) {
        this.qq = qq;
    }

    public void setWx(boolean wx) {
        this.wx = wx;
    }
}
