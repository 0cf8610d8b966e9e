package com.normenex.petroleumstudy.ui.login.bean;

import com.valbevik.framework.bean.BeFxtx;

/**
 * The signed-in user, parsed from the login reply and kept as JSON in SharedPreferences.
 * userType "0" internal member (dept/company shown), "1" registered user; sex "1" male, "0"
 * female; hxId/hxPwd is the chat account (empty: no chat login); firstFlag "1" opens the label
 * picker after login.
 */
public class BeUser extends BeFxtx {
    private String id;
    private String realName;
    private String avator;
    private String sex;
    private String userType;
    private String deptName;
    private String companyName;
    private String phone;
    private String email;
    private String hxId;
    private String hxPwd;
    private String firstFlag;
    /**
     * Set on the client only, after a successful login.
     */
    public boolean isLogin;

    public BeUser() {
    }

    public String getId() {
        return id;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getAvator() {
        return avator;
    }

    public void setAvator(String avator) {
        this.avator = avator;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getUserType() {
        return userType;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getHxId() {
        return hxId;
    }

    public String getHxPwd() {
        return hxPwd;
    }

    public String getFirstFlag() {
        return firstFlag;
    }
}
