/*
 * Holds what the login-style calls return: a token string and the BaseInfoBean user_info, both
 * null until they are set.
 */
package com.melnono.data.user.model;

import java.io.Serializable;

public class LoginInBean implements Serializable {

    private String token;
    private BaseInfoBean user_info;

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

}
