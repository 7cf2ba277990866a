/*
 * Holds one user's profile as mostly string fields plus three string lists, a boolean and a nested
 * tokens object, each bound to the JSON key of the same name by the LoganSquare annotations.
 * getUserProfile keeps one shared profile for the process. On first use it is built from the copy
 * GlobalVarsUtils has stored under TAG or, when none is stored, as an empty profile. saveLocally
 * writes a profile back under that same key, clone gives a copy with its own tokens, and init
 * resets the content to empty strings and null lists.
 */
package com.zalvato.android.dynohome.model.network.dynocloud.api;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.UserTokens;
import com.zalvato.android.dynohome.utils.GlobalVarsUtils;
import com.zalvato.android.dynohome.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Profile with user's information
 *
 */
@JsonObject
public class UserProfile implements Cloneable{

    /**
     * Serves both as the log tag and as the key for restoreObject and saveObject. Changing it
     * makes getUserProfile stop finding a profile saved under the old value.
     */
    private static final String TAG = "UserProfile";
    /**
     * Set by the first getUserProfile call and returned by every later one; nothing in this class
     * clears or replaces it afterwards.
     */
    static private UserProfile sInstance = null;

    @JsonField
    private String arm_length;
    @JsonField
    private String arm_length_unit;
    @JsonField
    private String birthday;
    @JsonField
    private String cal_diastolic;
    @JsonField
    private String cal_diastolic_unit;
    @JsonField
    private String cal_heart_rate;
    @JsonField
    private String cal_heart_rate_unit;
    @JsonField
    private String cal_ptt;
    @JsonField
    private String cal_ptt_unit;
    @JsonField
    private String cal_systolic;
    @JsonField
    private String cal_systolic_unit;
    @JsonField
    private String cell_phone_number;
    @JsonField
    private String company_full_name;
    @JsonField
    private String company_name;
    @JsonField
    private String email;
    @JsonField
    private String first_name;
    @JsonField
    private String fix_parameter;
    @JsonField
    private String gender;
    @JsonField
    private String height;
    @JsonField
    private String height_unit;
    @JsonField
    private String home_phone_number;
    @JsonField
    private String image;
    @JsonField
    private String last_name;
    @JsonField
    private String mid_name;
    @JsonField
    private String office_phone_number;
    @JsonField
    private String password;
    @JsonField
    private String profile_percent;
    @JsonField
    private String provider_id;
    @JsonField
    private String race;
    @JsonField
    private String step_length;
    @JsonField
    private String step_length_unit;
    @JsonField
    private String title;
    @JsonField
    private UserTokens tokens;
    @JsonField
    private String weight;
    @JsonField
    private String weight_unit;
    /**
     * The lists start empty rather than null, so a freshly built profile serializes them as [].
     * Parsing JSON null for them, or calling init, turns them into null.
     */
    @JsonField
    private List<String> user_roles = new ArrayList<>();
    @JsonField
    private String user_type;
    @JsonField
    private List<String> risk_factor = new ArrayList<>();
    /**
     * A primitive, so it defaults to false and cannot be null, unlike every other field here.
     */
    @JsonField
    private boolean email_confirmed;
    @JsonField
    private List<String> favorite_list = new ArrayList<>();

    /**
     * Every caller gets the same object, so a change made through it is seen by all callers at
     * once. This class stores that change only when saveLocally is called.
     */
    public static UserProfile getUserProfile(){
        // The unlocked check avoids taking the class lock on every call once the profile exists.
        if(sInstance == null){
            synchronized (UserProfile.class){
                // Checked again under the lock so that two threads arriving together restore the
                // profile only once and both get the same object.
                if(sInstance == null) {
                    sInstance = (UserProfile) GlobalVarsUtils.restoreObject(TAG, UserProfile.class);
                    // With nothing stored, the fallback profile has null strings, empty lists, a
                    // false flag and null tokens; the logging below handles that null tokens case.
                    if(sInstance == null)
                        sInstance = new UserProfile();
                }
            }
        }

        // only report whether a token exists; the token itself stays out of the log
        if(sInstance.getTokens() != null)
            LogUtils.LOGD(TAG, "token = " + (sInstance.getTokens().getAccess_token() != null ? "<hidden>" : "null"));
        else
            LogUtils.LOGD(TAG, "token = null");
        return sInstance;
    }

    /**
     * Stores this object, which need not be the shared one. Saving a clone replaces what a later
     * restore reads, while the shared instance already in memory stays as it is.
     */
    public void saveLocally(){
        GlobalVarsUtils.saveObject(TAG, this);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies fields one to one. The strings are shared, which is harmless since
        // they cannot change, but the three lists are the same list objects in both profiles.
        UserProfile profile = (UserProfile) super.clone();
        // Replaces the copied tokens reference with a separate clone so that changes to one
        // profile's tokens do not reach the other. This requires tokens to be non-null.
        profile.tokens = (UserTokens)this.tokens.clone();
        return profile;
    }

    /**
     * Resets the profile in place. Strings become empty strings, which serialize writes as "", and
     * lists become null, which serialize omits; email_confirmed keeps its value.
     */
    public void init(){
        first_name = "";
        arm_length = "";
        arm_length_unit = "";
        birthday = "";
        cal_diastolic = "";
        cal_diastolic_unit = "";
        cal_heart_rate = "";
        cal_heart_rate_unit = "";
        cal_ptt = "";
        cal_ptt_unit = "";
        cal_systolic = "";
        cal_systolic_unit = "";
        fix_parameter = "";
        height = "";
        height_unit = "";
        image = "";
        cell_phone_number = "";
        home_phone_number = "";
        office_phone_number = "";
        last_name = "";
        mid_name = "";
        profile_percent = "";
        provider_id = "";
        race = "";
        step_length = "";
        step_length_unit = "";
        title = "";
        weight = "";
        weight_unit = "";
        user_roles = null;
        user_type = "";
        gender = "";

        // Resets the existing tokens object in place, so anything else holding the same UserTokens
        // sees the reset too. tokens must be non-null here.
        tokens.init();

        email = "";
        password = "";

        company_full_name = "";
        company_name = "";

        risk_factor = null;
        favorite_list = null;
    }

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

    public String getCell_phone_number() {
        return cell_phone_number;
    }

    public void setCell_phone_number(String cell_phone_number) {
        this.cell_phone_number = cell_phone_number;
    }

    public String getHome_phone_number() {
        return home_phone_number;
    }

    public void setHome_phone_number(String home_phone_number) {
        this.home_phone_number = home_phone_number;
    }

    public String getOffice_phone_number() {
        return office_phone_number;
    }

    public void setOffice_phone_number(String office_phone_number) {
        this.office_phone_number = office_phone_number;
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

    /**
     * Stores the given list itself, so later changes the caller makes to that list show up in this
     * profile and in anything serialized from it. The same holds for the other list setters.
     */
    public void setUser_roles(List<String> user_roles) {
        this.user_roles = user_roles;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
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

    /**
     * Keeps the given reference. clone, init and toString all call methods on tokens, so each of
     * them requires it to be non-null.
     */
    public void setTokens(UserTokens tokens) {
        this.tokens = tokens;
    }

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

    public String getCompany_full_name() {
        return company_full_name;
    }

    public void setCompany_full_name(String company_full_name) {
        this.company_full_name = company_full_name;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public List<String> getRisk_factor() {
        return risk_factor;
    }

    public void setRisk_factor(List<String> risk_factor) {
        this.risk_factor = risk_factor;
    }

    public boolean isEmail_confirmed() {
        return email_confirmed;
    }

    public void setEmail_confirmed(boolean email_confirmed) {
        this.email_confirmed = email_confirmed;
    }

    /**
     * Returns the live list, or null after init or after parsing a non-array value, so callers
     * must check for null before iterating.
     */
    public List<String> getFavorite_list() {
        return favorite_list;
    }

    public void setFavorite_list(List<String> favorite_list) {
        this.favorite_list = favorite_list;
    }

    /**
     * Lists print through List.toString, for example [a, b], null strings print as null, and
     * tokens prints through its own toString, so tokens must be non-null. The phone numbers and
     * favorite_list are not included.
     */
    @Override
    public String toString(){
        return "first_name: " + first_name + " arm_length: " + arm_length + " arm_length_unit: " + arm_length_unit +
                " birthday: " + birthday + " cal_diastolic: " + cal_diastolic + " cal_diastolic_unit: " + cal_diastolic_unit +
                " cal_heart_rate: " + cal_heart_rate + " cal_heart_rate_unit: " + cal_heart_rate_unit + " cal_ptt: " + cal_ptt +
                " cal_ptt_unit: " + cal_ptt_unit + " cal_systolic: " + cal_systolic + " cal_systolic_unit: " + cal_systolic_unit +
                " fix_parameter: " + fix_parameter + " height: " + height + " height_unit: " + height_unit +
                " image: " + image + " last_name: " + last_name + " mid_name: " + mid_name +
                " profile_percent: " + profile_percent + " provider_id: " + provider_id + " race: " + race +
                " step_length: " + step_length + " step_length_unit: " + step_length_unit + " title: " + title +
                " weight: " + weight + " weight_unit: " + weight_unit + " user_roles: " + user_roles + " user_type: " + user_type +
                " gender: " + gender + " tokens: " + tokens.toString() + " email: " + email + " password: " + password +
                " company_name: " + company_name + " company_full_name: " + company_full_name + "risk_factor: " +
                risk_factor + "email_confirmed: " + email_confirmed;
    }
}
