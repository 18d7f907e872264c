/** Stand-in for the Sobot customer-service chat SDK's visitor data (service not available): who starts a chat. */
package com.sobot.chat.api.model;

public class Information {

    private String appkey;
    private String partnerid;
    private String uname;
    private String tel;
    private String face;

    /** Key of the customer-service account the chat goes to. */
    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getAppkey() {
        return appkey;
    }

    /** The app's own id of the visitor, so the same user gets the same chat history. */
    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getUname() {
        return uname;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getTel() {
        return tel;
    }

    /** Avatar URL of the visitor. */
    public void setFace(String face) {
        this.face = face;
    }

    public String getFace() {
        return face;
    }
}
