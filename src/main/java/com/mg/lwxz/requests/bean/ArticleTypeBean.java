/*
 * Packs one article type (name, image, string options) into a Parcel and rebuilds it through
 * CREATOR, so it can travel in an Intent. writeToParcel and the Parcel constructor must handle the
 * fields in the same order.
 */
package com.mg.lwxz.requests.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Article type: name, image and its option list. Parcelable so a list of them can pass in an
 * Intent.
 */
public class ArticleTypeBean implements Parcelable {

    private String name;
    private String img;
    private List<String> list;

    /**
     * Android calls createFromParcel to rebuild each object and newArray to size arrays when it
     * unpacks a list of these.
     */
    public static final Creator<ArticleTypeBean> CREATOR = new Creator<ArticleTypeBean>() {
        @Override
        public ArticleTypeBean createFromParcel(Parcel in) {
            return new ArticleTypeBean(in);
        }

        @Override
        public ArticleTypeBean[] newArray(int size) {
            return new ArticleTypeBean[size];
        }
    };

    /**
     * Reads name, img and list in the order writeToParcel writes them; reordering either side
     * shifts every value.
     */
    protected ArticleTypeBean(Parcel in) {
        name = in.readString();
        img = in.readString();
        list = in.createStringArrayList();
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public List<String> getList() {
        return list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(img);
        // A null list is written as a marker that createStringArrayList turns back into null.
        dest.writeStringList(list);
    }
}
