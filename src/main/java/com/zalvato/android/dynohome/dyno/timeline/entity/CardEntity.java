/*
 * Models one timeline card as a set of display fields (texts, times, images, type and group) that
 * a list adapter reads through getViewType and that can travel in a Parcel. Three constructors
 * fill the fields: the default one sets starting values, the copy constructor duplicates another
 * card, and the Parcel constructor reads back what writeToParcel wrote, in the same field order.
 * Subclasses set their own card type and group, add fields, and override newInstance so that
 * copies keep their concrete class. CardEntityComparator orders cards by their end-time strings.
 */
package com.zalvato.android.dynohome.dyno.timeline.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalvato.android.dynohome.dyno.timeline.utils.TimeLineUtils.CardType;
import com.zalvato.android.dynohome.dyno.timeline.utils.ViewGroupType;
import com.zalvato.android.dynohome.ui.recyclerview.BaseEntityInterface;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * CardEntity that holds the data of a timeline card
 */
public class CardEntity implements Parcelable, BaseEntityInterface{

    protected String mBriefImage;
    protected String mBriefTitle;

    protected String mStartTime;
    //end time
    protected String mEndTime;

    //original type of the card
    protected CardType mCardType;

    //title
    protected String mTitle;

    protected ArrayList<String> mImageList;

    protected ArrayList<String> mTextList;

    protected boolean mTaskDone;

    protected int mPosition;

    //cards belongs to new reminders, history or now line
    protected ViewGroupType mViewGroupType;

    protected boolean mIsLast;

    /**
     * Starts at 0; HealthResultTaskEntity sets it to the record's end time.
     */
    protected long mFinishedTime;

    protected boolean mShowTime;

    /**
     * Numeric start time kept beside the mStartTime display string; HealthResultTaskEntity fills
     * both from the same millisecond value.
     */
    protected long mStartLongTime;

    protected long mEndLongTime;

    //detail Layout list
    protected List<DetailLayoutEntity> mDetailCardLayoutList;

    protected int mCheckedNum;

    /**
     * Default constructor
     */
    public CardEntity() {
        mBriefImage = null;
        mBriefTitle = null;

        mStartTime = null;
        mEndTime = null;

        mCardType = null;

        mTitle = null;

        // The lists start empty rather than null, so callers of getImageList and getTextList can
        // iterate right away.
        mImageList = new ArrayList<String>();

        mTextList = new ArrayList<String>();

        mTaskDone = false;

        // -1 is the starting value until setPosition is called.
        mPosition = -1;

        mViewGroupType = null;

        mIsLast = false;

        mFinishedTime = 0;

        // Cards show their time unless a caller passes false to setShowTime.
        mShowTime = true;

        mStartLongTime = 0;

        mEndLongTime = 0;

        mDetailCardLayoutList = new ArrayList<>();

        mCheckedNum = 0;
    }

    /**
     * Copies every field of the given card. The image and text lists are rebuilt element by
     * element, so adding to the copy's lists leaves the source's lists unchanged. The
     * detail-layout list is the same object, so addDetailCardLayout on either card shows in both.
     * A null argument, or a null list in it, throws NullPointerException.
     */
    public CardEntity(CardEntity cardEntity) {
        mBriefImage = cardEntity.getBriefImage();
        mBriefTitle = cardEntity.getBriefTitle();

        mStartTime = cardEntity.getStartTime();
        mEndTime = cardEntity.getEndTime();

        mCardType = cardEntity.getCardType();

        mTitle = cardEntity.getTitle();

        mImageList = new ArrayList<String>();
        int i;
        for(i = 0; i < cardEntity.getImageList().size(); i++)
            mImageList.add(cardEntity.getImageList().get(i));

        mTextList = new ArrayList<String>();
        for(i = 0; i < cardEntity.getTextList().size(); i++)
            mTextList.add(cardEntity.getTextList().get(i));

        mTaskDone = cardEntity.getTaskDone();

        mPosition = cardEntity.getPosition();

        mViewGroupType = cardEntity.getViewGroupType();

        mIsLast = cardEntity.isLast();

        mFinishedTime = cardEntity.getFinishedTime();

        mShowTime = cardEntity.isShowTime();

        mStartLongTime = cardEntity.mStartLongTime;

        mEndLongTime = cardEntity.mEndLongTime;

        //Shallow copy
        mDetailCardLayoutList = cardEntity.mDetailCardLayoutList;

        mCheckedNum = cardEntity.mCheckedNum;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Moving a read or a write in
     * either method makes every later field decode from the wrong bytes.
     */
    protected CardEntity(Parcel in) {
        mBriefImage = in.readString();

        mBriefTitle = in.readString();

        mStartTime = in.readString();
        mEndTime = in.readString();

        mTitle = in.readString();

        mImageList = in.createStringArrayList();

        mTextList = in.createStringArrayList();

        //Enums are parceled by ordinal, -1 stands for null
        int temp = in.readInt();
        if(temp == -1) {
            mCardType = null;
        } else {
            // Indexes by ordinal, so the enum's declaration order must match on the writing and
            // reading sides. Inserting a constant in the middle shifts every later value.
            mCardType = CardType.values()[temp];
        }

        // Booleans travel as one byte: 1 for true and 0 for false.
        mTaskDone = in.readByte() != 0;

        mPosition = in.readInt();

        temp = in.readInt();
        if(temp == -1) {
            mViewGroupType = null;
        } else {
            mViewGroupType = ViewGroupType.values()[temp];
        }

        mIsLast = in.readByte() != 0;

        mFinishedTime = in.readLong();

        mShowTime = in.readByte() != 0;

        mStartLongTime = in.readLong();

        mEndLongTime = in.readLong();

        // readArrayList rebuilds each DetailLayoutEntity through its CREATOR, using that class's
        // loader to resolve it.
        mDetailCardLayoutList = in.readArrayList(DetailLayoutEntity.class.getClassLoader());

        mCheckedNum = in.readInt();
    }

    public String getStartTime() {
        return mStartTime;
    }

    public void setStartTime(String startTime) {
        mStartTime = startTime;
    }

    public String getEndTime() {
        return mEndTime;
    }

    public void setEndTime(String endTime) {
        mEndTime = endTime;
    }

    public CardType getCardType() {
        return mCardType;
    }

    public void setCardType(CardType cardType) {
        mCardType = cardType;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public ArrayList<String> getImageList() {
        return mImageList;
    }

    public ArrayList<String> getTextList() {
        return mTextList;
    }

    public boolean getTaskDone() {
        return mTaskDone;
    }

    public void setTaskDone(boolean taskDone) {
        mTaskDone = taskDone;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public String getBriefImage() {
        return mBriefImage;
    }

    public void setBriefImage(String briefImage) {
        mBriefImage = briefImage;
    }

    public String getBriefTitle() {
        return mBriefTitle;
    }

    public void setBriefTitle(String briefTitle) {
        mBriefTitle = briefTitle;
    }

    /**
     * Creates the list first if it is null, which createStringArrayList in the Parcel constructor
     * returns when a null list was written.
     */
    public void addText(String text) {
        if(mTextList == null) {
            mTextList = new ArrayList<String>();
        }
        mTextList.add(text);
    }

    public void addImage(String image) {
        if(mImageList == null) {
            mImageList = new ArrayList<String>();
        }
        mImageList.add(image);
    }

    public boolean isLast() {
        return mIsLast;
    }

    public void setLast(boolean last) {
        mIsLast = last;
    }

    public ViewGroupType getViewGroupType() {
        return mViewGroupType;
    }

    public void setViewGroupType(ViewGroupType viewGroupType) {
        mViewGroupType = viewGroupType;
    }

    public boolean isShowTime() {
        return mShowTime;
    }

    public void setShowTime(boolean showTime) {
        this.mShowTime = showTime;
    }

    public long getFinishedTime() {
        return mFinishedTime;
    }

    public void setFinishedTime(long finishedTime) {
        mFinishedTime = finishedTime;
    }

    public long getStartLongTime() {
        return mStartLongTime;
    }

    public void setStartLongTime(long startLongTime) {
        mStartLongTime = startLongTime;
    }

    public long getEndLongTime() {
        return mEndLongTime;
    }

    public void setEndLongTime(long endLongTime) {
        mEndLongTime = endLongTime;
    }

    /**
     * Creates the list on demand because setDetailCardLayoutList accepts null. When the list is
     * shared with a copy, the new layout appears in both cards.
     */
    public void addDetailCardLayout(DetailLayoutEntity detailLayout) {
        if(mDetailCardLayoutList == null) {
            mDetailCardLayoutList = new ArrayList<DetailLayoutEntity>();
        }

        mDetailCardLayoutList.add(detailLayout);
    }

    public List<DetailLayoutEntity> getDetailCardLayoutList() {
        return mDetailCardLayoutList;
    }

    public void setDetailCardLayoutList(List<DetailLayoutEntity> mDetailCardLayoutList) {
        this.mDetailCardLayoutList = mDetailCardLayoutList;
    }

    public int getCheckedNum() {
        return mCheckedNum;
    }

    public void setCheckedNum(int checkedNum) {
        mCheckedNum = checkedNum;
    }

    /**
     * Subclasses override this to call their own copy constructor. ProfileEntity's copy
     * constructor relies on it to duplicate a mixed list of cards without losing their classes.
     */
    public CardEntity newInstance(){
        return new CardEntity(this);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mBriefImage);

        dest.writeString(mBriefTitle);

        dest.writeString(mStartTime);
        dest.writeString(mEndTime);

        dest.writeString(mTitle);

        dest.writeStringList(mImageList);

        dest.writeStringList(mTextList);

        // A null enum is written as -1, a value no ordinal can take, and the Parcel constructor
        // maps it back to null.
        if (mCardType == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(mCardType.ordinal());
        }

        dest.writeByte((byte) (mTaskDone ? 1 : 0));

        dest.writeInt(mPosition);

        if(mViewGroupType == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(mViewGroupType.ordinal());
        }

        dest.writeByte((byte) (mIsLast ? 1 : 0));

        dest.writeLong(mFinishedTime);

        dest.writeByte((byte) (mShowTime ? 1 : 0));

        dest.writeLong(mStartLongTime);

        dest.writeLong(mEndLongTime);

        // Each element goes through the Parcel's value writing, which calls DetailLayoutEntity's
        // own writeToParcel for its contents.
        dest.writeList(mDetailCardLayoutList);

        dest.writeInt(mCheckedNum);
    }

    /**
     * Android uses this to rebuild cards from a Parcel and to allocate arrays of them.
     */
    public static final Creator<CardEntity> CREATOR = new Creator<CardEntity>() {
        @Override
        public CardEntity createFromParcel(Parcel in) {
            return new CardEntity(in);
        }

        @Override
        public CardEntity[] newArray(int size) {
            return new CardEntity[size];
        }
    };

    @Override
    public int getViewType() {
        // The card type's ordinal also serves as the list view type, so each CardType maps to its
        // own view type and an untyped card gets -1. For example, the first declared CardType
        // gives 0.
        return mCardType == null ? -1 : mCardType.ordinal();
    }

    /**
     * Compares the mEndTime strings character by character, so both cards need a non-null end
     * time. Times sort correctly only when the strings share one width and layout, as in "09:30"
     * before "10:00".
     */
    public static class CardEntityComparator implements Comparator<CardEntity> {

        @Override
        public int compare(CardEntity lhs, CardEntity rhs) {
            return lhs.getEndTime().compareTo(rhs.getEndTime());
        }
    }
}
