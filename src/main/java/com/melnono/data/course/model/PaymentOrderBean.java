/*
 * Holds the reply to a payment request: a status plus what is needed to start payment by either
 * channel, an Alipay order string or a WxParamsBean of WeChat fields. The nested bean stores its
 * seven values as strings and maps the package key through renamed accessors; neither class
 * computes or checks anything.
 */
package com.melnono.data.course.model;

import java.io.Serializable;

/**
 * 支付订单结果: status is "created" (pay with the returned params), "paid" or "refunding".
 */
public class PaymentOrderBean implements Serializable {

    private String status;
    /**
     * Order string handed to the Alipay SDK.
     */
    private String alipay_params;
    /**
     * Null until set, like alipay_params; the two are independent, so a reply may fill one
     * channel, both or neither.
     */
    private WxParamsBean wx_params;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAlipay_params() {
        return alipay_params;
    }

    public void setAlipay_params(String alipay_params) {
        this.alipay_params = alipay_params;
    }

    public WxParamsBean getWx_params() {
        return wx_params;
    }

    public void setWx_params(WxParamsBean wx_params) {
        this.wx_params = wx_params;
    }

    /**
     * WeChat Pay request parameters. The JSON key "package" is a Java keyword, so the field is
     * packageX and the accessors are getPackage/setPackage (fastjson binds them to "package").
     */
    public static class WxParamsBean implements Serializable {

        /**
         * Every value, timestamp included, is a string, so the fields pass on exactly as received
         * without number conversion.
         */
        private String appid;
        private String partnerid;
        private String prepayid;
        private String packageX;
        private String noncestr;
        private String timestamp;
        /**
         * Stored as given; the bean neither computes it nor checks it against the other fields.
         */
        private String sign;

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public void setPartnerid(String partnerid) {
            this.partnerid = partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public void setPrepayid(String prepayid) {
            this.prepayid = prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public void setNoncestr(String noncestr) {
            this.noncestr = noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public String getPackage() {
            return packageX;
        }

        public void setPackage(String packageX) {
            this.packageX = packageX;
        }
    }
}
