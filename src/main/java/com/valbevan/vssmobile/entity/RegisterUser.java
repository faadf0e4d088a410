/*
 * A plain holder for the registration fields; each getter returns what its setter stored, with no
 * check on name, e-mail or captcha.
 */
package com.valbevan.vssmobile.entity;

/**
 * A cloud account registration. phone is sent as is; no caller sets it, so it stays null.
 */
public class RegisterUser {

    private String loginname;
    private String password;
    /**
     * Kept exactly as passed to setPassword, in a String that lives as long as this object.
     */
    private String email;
    private String phone;
    private String captcha;

    public String getLoginname() {
        return loginname;
    }

    public void setLoginname(String loginname) {
        this.loginname = loginname;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public String getCaptcha() {
        return captcha;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }
}
