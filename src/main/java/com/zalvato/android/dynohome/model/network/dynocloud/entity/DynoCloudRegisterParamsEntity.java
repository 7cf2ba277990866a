package com.zalvato.android.dynohome.model.network.dynocloud.entity;

import java.io.Serializable;

/**
 * The sign-up form, filled over two screens (email, password and names first; gender, height,
 * weight and birthday second) and posted to /register. Serializable so it can pass between the
 * register fragments in a Bundle.
 */
public class DynoCloudRegisterParamsEntity implements Serializable {

    /**
     * The two screens fill this object in turn. After the first screen, gender, height, weight and
     * birthday are still null.
     */
    private String email;
    private String password;
    private String first_name;
    private String last_name;
    private String gender;
    /**
     * Height, weight and birthday are strings. Their unit or date format is set by the screen that
     * fills them, not here.
     */
    private String height;
    private String weight;
    private String birthday;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
}
