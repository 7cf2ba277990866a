/*
 * Holds one timeline profile: a profile mode, its ordered list of cards, and per-card-type task
 * counts kept in two maps, one for totals and one for checked tasks. The copy constructor
 * duplicates each card through newInstance. writeToParcel and the Parcel constructor move the same
 * data in the same order: mode ordinal, card count, each card, then the two maps. The
 * checked-count helpers treat a missing map entry as zero.
 */
package com.zalvato.android.dynohome.dyno.timeline.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalvato.android.dynohome.dyno.timeline.utils.TimeLineUtils.CardType;
import com.zalvato.android.dynohome.dyno.timeline.utils.TimeLineUtils.TimeLineProfiles;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProfileEntity implements Parcelable{

    private TimeLineProfiles mProfiles;

    private List<CardEntity> mCardList;

    private HashMap<CardType, Integer> mTaskTotal;

    private HashMap<CardType, Integer> mTaskChecked;

    public ProfileEntity() {
        mProfiles = TimeLineProfiles.NORMAL;
        mCardList = new ArrayList<CardEntity>();
        mTaskTotal = new HashMap<CardType, Integer>();
        mTaskChecked = new HashMap<CardType, Integer>();
    }

    /**
     * The card objects are copied, but the two count maps are the same instances as the source's,
     * so increaseCheckedNum on the copy also changes the source's counts.
     */
    public ProfileEntity(ProfileEntity profileEntity) {
        this.mProfiles = profileEntity.getProfiles();
        this.mCardList = new ArrayList<CardEntity>();
        for(int i = 0; i < profileEntity.getCardList().size(); i++) {
            // newInstance keeps each card's subclass type and fields in the copy.
            this.mCardList.add(profileEntity.getCardList().get(i).newInstance());
        }
        this.mTaskTotal = profileEntity.getTaskTotal();
        this.mTaskChecked = profileEntity.getTaskChecked();
    }

    protected ProfileEntity(Parcel in) {
        // The mode is indexed straight from the ordinal with no -1 case, because writeToParcel
        // always writes a real ordinal.
        mProfiles = TimeLineProfiles.values()[in.readInt()];
        // The count written ahead of the cards tells how many readParcelable calls follow.
        int size = in.readInt();
        mCardList = new ArrayList<CardEntity>();
        for(int i = 0; i < size; i++) {
            CardEntity temp = in.readParcelable(CardEntity.class.getClassLoader());
            mCardList.add(temp);
        }
        mTaskTotal = in.readHashMap(CardType.class.getClassLoader());
        mTaskChecked = in.readHashMap(CardType.class.getClassLoader());
    }

    public TimeLineProfiles getProfiles() {
        return mProfiles;
    }

    public void setProfiles(TimeLineProfiles profiles) {
        this.mProfiles = profiles;
    }

    public List<CardEntity> getCardList() {
        return mCardList;
    }

    public void setCardList(List<CardEntity> cardList) {
        this.mCardList = cardList;
    }

    public HashMap<CardType, Integer> getTaskTotal() {
        return mTaskTotal;
    }

    public void setTaskTotal(HashMap<CardType, Integer> taskTotal) {
        this.mTaskTotal = taskTotal;
    }

    public HashMap<CardType, Integer> getTaskChecked() {
        return mTaskChecked;
    }

    public void setTaskChecked(HashMap<CardType, Integer> taskChecked) {
        this.mTaskChecked = taskChecked;
    }

    public void addCard(CardEntity cardEntity) {
        if(mCardList == null) {
            mCardList = new ArrayList<CardEntity>();
        }
        mCardList.add(cardEntity);
    }

    public int getCheckedNum(CardType type) {
        // Returns 0 for a type with no entry; an entry exists only after increaseCheckedNum or
        // setTaskChecked adds one.
        return mTaskChecked.get(type) == null ? 0 : mTaskChecked.get(type);
    }

    /**
     * Starts an absent type at 1 and otherwise adds one, so two calls on a fresh profile give 2.
     */
    public void increaseCheckedNum(CardType type) {
        if(mTaskChecked.get(type) == null) {
            mTaskChecked.put(type, 1);
        } else {
            int num = mTaskChecked.get(type);
            mTaskChecked.put(type, num + 1);
        }
    }

    /**
     * Only overwrites an existing entry with 0. An absent type stays absent, which getCheckedNum
     * also reports as 0.
     */
    public void resetCheckedNum(CardType type) {
        if(mTaskChecked.get(type) != null) {
            mTaskChecked.put(type, 0);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // mProfiles and mCardList must be non-null here, since their ordinal and size are read
        // without a check.
        dest.writeInt(mProfiles.ordinal());
        dest.writeInt(mCardList.size());
        for(int i = 0; i < mCardList.size(); i++) {
            dest.writeParcelable(mCardList.get(i), flags);
        }
        dest.writeMap(mTaskTotal);
        dest.writeMap(mTaskChecked);
    }

    public static final Creator<ProfileEntity> CREATOR = new Creator<ProfileEntity>() {
        @Override
        public ProfileEntity createFromParcel(Parcel in) {
            return new ProfileEntity(in);
        }

        @Override
        public ProfileEntity[] newArray(int size) {
            return new ProfileEntity[size];
        }
    };
}
