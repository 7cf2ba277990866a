/*
 * Describes one layout block inside a card's detail view: a layout kind plus the text and image
 * strings that fill it. The layout kind's ordinal serves both as the adapter view type and as its
 * Parcel encoding, with -1 for none. The two lists are written after it, in the same order the
 * Parcel constructor reads them.
 */
package com.zalvato.android.dynohome.dyno.timeline.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalvato.android.dynohome.dyno.timeline.utils.TimeLineUtils.DetailCardLayout;
import com.zalvato.android.dynohome.ui.recyclerview.BaseEntityInterface;

import java.util.ArrayList;

public class DetailLayoutEntity implements Parcelable, BaseEntityInterface{

    DetailCardLayout mDetailCardLayout;

    ArrayList<String> mTextList;

    ArrayList<String> mImageList;

    /**
     * All fields start null; the add methods create a list on first use, and the getters return
     * null until then.
     */
    public DetailLayoutEntity() {
        mDetailCardLayout = null;
        mTextList = null;
        mImageList = null;
    }

    /**
     * Unlike the default constructor, this always allocates both lists before reading into them,
     * so an unparceled entity never has null lists.
     */
    protected DetailLayoutEntity(Parcel in) {
        int temp = in.readInt();
        if (temp == -1) {
            mDetailCardLayout = null;
        } else {
            mDetailCardLayout = DetailCardLayout.values()[temp];
        }
        mTextList = new ArrayList<>();
        in.readStringList(mTextList);
        mImageList = new ArrayList<>();
        in.readStringList(mImageList);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (mDetailCardLayout == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(mDetailCardLayout.ordinal());
        }
        dest.writeStringList(mTextList);
        dest.writeStringList(mImageList);
    }

    public static final Creator<DetailLayoutEntity> CREATOR = new Creator<DetailLayoutEntity>() {
        @Override
        public DetailLayoutEntity createFromParcel(Parcel in) {
            return new DetailLayoutEntity(in);
        }

        @Override
        public DetailLayoutEntity[] newArray(int size) {
            return new DetailLayoutEntity[size];
        }
    };

    public DetailCardLayout getDetailCardLayout() {
        return mDetailCardLayout;
    }

    public void setDetailCardLayout(DetailCardLayout detailCardLayout) {
        this.mDetailCardLayout = detailCardLayout;
    }

    @Override
    public int getViewType() {
        // Returns -1 when no layout kind is set, otherwise the enum ordinal, so reordering
        // DetailCardLayout changes the view types.
        return mDetailCardLayout == null ? -1 : mDetailCardLayout.ordinal();
    }

    public ArrayList<String> getTextList() {
        return mTextList;
    }

    public void addTextToList(String text) {
        if(mTextList == null) {
            mTextList = new ArrayList<>();
        }
        mTextList.add(text);
    }

    public ArrayList<String> getImageList() {
        return mImageList;
    }

    public void addImageToList(String image) {
        if(mImageList == null) {
            mImageList = new ArrayList<>();
        }
        mImageList.add(image);
    }
}
