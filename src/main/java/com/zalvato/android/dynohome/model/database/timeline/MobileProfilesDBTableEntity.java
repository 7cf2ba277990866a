package com.zalvato.android.dynohome.model.database.timeline;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Property;

/**
 * Check state of one timeline task card: per user, day, profile and card number, how many times
 * the task was checked and when it was finished. Stored in the "mobile_profiles_db" database.
 */
@Entity(nameInDb = "mobile_profiles_list")
public class MobileProfilesDBTableEntity {
    @Id
    private Long id;

    /**
     * User email
     */
    @Property(nameInDb = "user_name")
    private String userName;

    /**
     * Start of the day, in milliseconds
     */
    @Property(nameInDb = "date")
    private long date;

    /**
     * Timeline profile name, e.g. "NORMAL" or "HYPERTENSION"
     */
    @Property(nameInDb = "profile")
    private String profile;

    /**
     * Position of the card in the day's list
     */
    @Property(nameInDb = "card_num")
    private int cardNum;

    /**
     * How many times the task was checked; 0 means not done
     */
    @Property(nameInDb = "check_num")
    private int checkNum;

    /**
     * Ordinal of TimeLineUtils.CardType
     */
    @Property(nameInDb = "card_type")
    private int cardType;

    /**
     * When the task was finished, in milliseconds
     */
    @Property(nameInDb = "finished_time")
    private long finishedTime;

    @Generated(hash = 1882553266)
    public MobileProfilesDBTableEntity(Long id, String userName, long date, String profile, int cardNum,
            int checkNum, int cardType, long finishedTime) {
        this.id = id;
        this.userName = userName;
        this.date = date;
        this.profile = profile;
        this.cardNum = cardNum;
        this.checkNum = checkNum;
        this.cardType = cardType;
        this.finishedTime = finishedTime;
    }

    @Generated(hash = 1492777604)
    public MobileProfilesDBTableEntity() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public long getDate() {
        return this.date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getProfile() {
        return this.profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public int getCardNum() {
        return this.cardNum;
    }

    public void setCardNum(int cardNum) {
        this.cardNum = cardNum;
    }

    public int getCheckNum() {
        return this.checkNum;
    }

    public void setCheckNum(int checkNum) {
        this.checkNum = checkNum;
    }

    public int getCardType() {
        return this.cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public long getFinishedTime() {
        return this.finishedTime;
    }

    public void setFinishedTime(long finishedTime) {
        this.finishedTime = finishedTime;
    }
}
