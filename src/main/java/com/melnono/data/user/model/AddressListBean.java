/*
 * Holds one saved delivery address: an int id, the recipient's name and phone, province, city and
 * area each as both a display name and a code, the street detail, and a default flag. All values
 * are strings except the id, and nothing is validated or joined, so a full address line has to be
 * built by the caller.
 */
package com.melnono.data.user.model;

import java.io.Serializable;

/**
 * 收货地址. Passed whole to the edit screen in a Bundle, hence Serializable.
 */
public class AddressListBean implements Serializable {

    private int id;
    private String name;
    private String phone;
    /**
     * Each region comes as a name and a matching code; when one changes on edit, set the other
     * too, since the bean never syncs them.
     */
    private String province;
    private String city;
    private String area;
    private String province_code;
    private String city_code;
    private String area_code;
    private String detail;
    /**
     * "1" for the default address.
     */
    private String is_default;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getProvince_code() {
        return province_code;
    }

    public void setProvince_code(String province_code) {
        this.province_code = province_code;
    }

    public String getCity_code() {
        return city_code;
    }

    public void setCity_code(String city_code) {
        this.city_code = city_code;
    }

    public String getArea_code() {
        return area_code;
    }

    public void setArea_code(String area_code) {
        this.area_code = area_code;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    /**
     * A string flag, so test with "1".equals(is_default), which stays safe when the value is null
     * where calling equals on the field would throw.
     */
    public String getIs_default() {
        return is_default;
    }

    public void setIs_default(String is_default) {
        this.is_default = is_default;
    }
}
