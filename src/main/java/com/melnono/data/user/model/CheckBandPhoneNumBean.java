/*
 * Holds the reply to getUserAuthor's sibling check call, checkBandPhoneNum: the same token and
 * user_info pair that LoginInBean carries, plus an is_bind flag that reads false whenever it was
 * never set.
 */
package com.melnono.data.user.model;

import java.io.Serializable;

public class CheckBandPhoneNumBean implements Serializable {
    private String token;
    private BaseInfoBean user_info;
    private boolean is_bind;


    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public BaseInfoBean getUser_info() {
        return user_info;
    }

    public void setUser_info(BaseInfoBean user_info) {
        this.user_info = user_info;
    }

    public boolean isIs_bind() {
        return is_bind;
    }

    public void setIs_bind(boolean is_bind) {
        this.is_bind = is_bind;
    }

}
