/*
 * Holds a user's account and profile record: personal details, body measurements with separate
 * unit Strings, calibration readings, phone numbers, roles, company names, a tokens object, three
 * String lists and one boolean. Nearly every value is a String, including numeric ones such as
 * height, weight and the calibration readings. Any arithmetic on them therefore needs parsing
 * first, and that parsing must handle null or non-numeric text. With no declared constructor,
 * every field starts null except email_confirmed, which starts false.
 */
package com.zalvato.android.dynohome.model.network.dynocloud.entity;

import java.util.List;

/**
 * For Login result when API from DynoCloud.
 */
public class DynoCloudLoginDataEntity {
    /**
     * Each measurement pairs a value String with a separate unit String, so a value is only
     * meaningful when read together with its unit; no conversion happens in this class.
     */
    private String arm_length;
    private String arm_length_unit;
    private String birthday;
    /**
     * The calibration values are Strings here, while CalibrationEntity and DynoCloudCalDataEntity
     * hold the same names as int. Moving between them needs parsing: Integer.parseInt on "120"
     * gives 120, and it throws NumberFormatException on null or on text such as "abc".
     */
    private String cal_diastolic;
    private String cal_diastolic_unit;
    private String cal_heart_rate;
    private String cal_heart_rate_unit;
    private String cal_ptt;
    private String cal_ptt_unit;
    private String cal_systolic;
    private String cal_systolic_unit;
    private String fix_parameter;
    private String height;
    private String height_unit;
    private String image;
    /**
     * Three separate phone number Strings, each independently null until set.
     */
    private String cell_number;
    private String home_number;
    private String office_number;
    private String last_name;
    private String mid_name;
    /**
     * Kept as text, so comparing or summing it requires parsing first.
     */
    private String profile_percent;
    private String provider_id;
    private String race;
    private String step_length;
    private String step_length_unit;
    private String title;
    private String weight;
    private String weight_unit;
    /**
     * Roles come as a list while user_type is a single String; both start null.
     */
    private List<String> user_roles;
    private String user_type;
    private String gender;
    private String first_name;
    /**
     * Holds a reference to a UserTokens object, null until set; the getter hands back that same
     * object rather than a copy.
     */
    private UserTokens tokens;
    private String company_name;
    private String company_full_name;
    /**
     * Like user_roles and favorite_list, this list starts null, and its getter returns the stored
     * list itself, so a caller that modifies it changes this object's data.
     */
    private List<String> risk_factor;
    /**
     * Defaults to false when no value has been set.
     */
    private boolean email_confirmed;
    private List<String> favorite_list;

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getArm_length() {
        return arm_length;
    }

    public void setArm_length(String arm_length) {
        this.arm_length = arm_length;
    }

    public String getArm_length_unit() {
        return arm_length_unit;
    }

    public void setArm_length_unit(String arm_length_unit) {
        this.arm_length_unit = arm_length_unit;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getCal_diastolic() {
        return cal_diastolic;
    }

    public void setCal_diastolic(String cal_diastolic) {
        this.cal_diastolic = cal_diastolic;
    }

    public String getCal_diastolic_unit() {
        return cal_diastolic_unit;
    }

    public void setCal_diastolic_unit(String cal_diastolic_unit) {
        this.cal_diastolic_unit = cal_diastolic_unit;
    }

    public String getCal_heart_rate() {
        return cal_heart_rate;
    }

    public void setCal_heart_rate(String cal_heart_rate) {
        this.cal_heart_rate = cal_heart_rate;
    }

    public String getCal_heart_rate_unit() {
        return cal_heart_rate_unit;
    }

    public void setCal_heart_rate_unit(String cal_heart_rate_unit) {
        this.cal_heart_rate_unit = cal_heart_rate_unit;
    }

    public String getCal_ptt() {
        return cal_ptt;
    }

    public void setCal_ptt(String cal_ptt) {
        this.cal_ptt = cal_ptt;
    }

    public String getCal_ptt_unit() {
        return cal_ptt_unit;
    }

    public void setCal_ptt_unit(String cal_ptt_unit) {
        this.cal_ptt_unit = cal_ptt_unit;
    }

    public String getCal_systolic() {
        return cal_systolic;
    }

    public void setCal_systolic(String cal_systolic) {
        this.cal_systolic = cal_systolic;
    }

    public String getCal_systolic_unit() {
        return cal_systolic_unit;
    }

    public void setCal_systolic_unit(String cal_systolic_unit) {
        this.cal_systolic_unit = cal_systolic_unit;
    }

    public String getFix_parameter() {
        return fix_parameter;
    }

    public void setFix_parameter(String fix_parameter) {
        this.fix_parameter = fix_parameter;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getHeight_unit() {
        return height_unit;
    }

    public void setHeight_unit(String height_unit) {
        this.height_unit = height_unit;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCell_number() {
        return cell_number;
    }

    public void setCell_number(String cell_number) {
        this.cell_number = cell_number;
    }

    public String getHome_number() {
        return home_number;
    }

    public void setHome_number(String home_number) {
        this.home_number = home_number;
    }

    public String getOffice_number() {
        return office_number;
    }

    public void setOffice_number(String office_number) {
        this.office_number = office_number;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getMid_name() {
        return mid_name;
    }

    public void setMid_name(String mid_name) {
        this.mid_name = mid_name;
    }

    public String getProfile_percent() {
        return profile_percent;
    }

    public void setProfile_percent(String profile_percent) {
        this.profile_percent = profile_percent;
    }

    public String getProvider_id() {
        return provider_id;
    }

    public void setProvider_id(String provider_id) {
        this.provider_id = provider_id;
    }

    public String getRace() {
        return race;
    }

    public void setRace(String race) {
        this.race = race;
    }

    public String getStep_length() {
        return step_length;
    }

    public void setStep_length(String step_length) {
        this.step_length = step_length;
    }

    public String getStep_length_unit() {
        return step_length_unit;
    }

    public void setStep_length_unit(String step_length_unit) {
        this.step_length_unit = step_length_unit;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getWeight_unit() {
        return weight_unit;
    }

    public void setWeight_unit(String weight_unit) {
        this.weight_unit = weight_unit;
    }

    public List<String> getUser_roles() {
        return user_roles;
    }

    public void setUser_roles(List<String> user_roles) {
        this.user_roles = user_roles;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type() {
        this.user_type = user_type;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public UserTokens getTokens() {
        return tokens;
    }

    public void setTokens(UserTokens tokens) {
        this.tokens = tokens;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getCompany_full_name() {
        return company_full_name;
    }

    public void setCompany_full_name(String company_full_name) {
        this.company_full_name = company_full_name;
    }

    public List<String> getRisk_factor() {
        return risk_factor;
    }

    /**
     * Stores the caller's list without copying, so later changes to that list are visible here.
     */
    public void setRisk_factor(List<String> risk_factor) {
        this.risk_factor = risk_factor;
    }

    public boolean isEmail_confirmed() {
        return email_confirmed;
    }

    public void setEmail_confirmed(boolean email_confirmed) {
        this.email_confirmed = email_confirmed;
    }

    public List<String> getFavorite_list() {
        return favorite_list;
    }

    /**
     * Keeps the given reference as is; passing null clears the field back to its starting state.
     */
    public void setFavorite_list(List<String> favorite_list) {
        this.favorite_list = favorite_list;
    }
}
