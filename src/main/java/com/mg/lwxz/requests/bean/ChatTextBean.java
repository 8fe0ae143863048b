/*
 * Carries a chat text item (title, text, ids, image reference, a selected flag and an optional
 * linked item) and can be passed between Android components as a Parcelable. Each constructor sets
 * a different subset of fields and leaves the rest at Java defaults (null, 0, false).
 * writeToParcel and the Parcel constructor form a pair, and CREATOR calls that constructor to
 * rebuild a bean from the same field sequence the writer produced.
 */
package com.mg.lwxz.requests.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ChatTextBean implements Parcelable {

    public String text;
    public String firstContent;
    public String firstAsk;
    public String contentKey;
    public String title;
    public int type;
    public int id;
    public int imgId;
    public String imgIdKey;
    public boolean selected = false;
    /**
     * Link to another bean, set only by the two constructors that take one; writeToParcel does not
     * write it, so a copy rebuilt from a parcel has it null.
     */
    public ChatTextBean mChatTextBean;

    public static final Creator<ChatTextBean> CREATOR = new Creator<ChatTextBean>() {
        @Override
        public ChatTextBean createFromParcel(Parcel in) {
            return new ChatTextBean(in);
        }

        @Override
        public ChatTextBean[] newArray(int size) {
            return new ChatTextBean[size];
        }
    };

    public ChatTextBean() {

    }

    /**
     * Takes title before text, while the four-argument overload below takes id first, so the
     * argument order decides which one runs.
     */
    public ChatTextBean(String title, String text, int id, int imgId) {
        this.text = text;
        this.title = title;
        this.id = id;
        this.imgId = imgId;
    }

    public ChatTextBean(String title, int id) {
        this.title = title;
        this.id = id;
    }

    public ChatTextBean(String title, int id, boolean selected) {
        this.title = title;
        this.id = id;
        this.selected = selected;
    }

    public ChatTextBean(int id, String title, String text, int imgId) {
        this.id = id;
        this.title = title;
        this.text = text;
        this.imgId = imgId;
    }

    public ChatTextBean(int id, String title, int imgId, ChatTextBean chatTextBean) {
        this.id = id;
        this.title = title;
        this.imgId = imgId;
        this.mChatTextBean = chatTextBean;
    }

    public ChatTextBean(int id, String title, int imgId, boolean selected, ChatTextBean chatTextBean) {
        this.id = id;
        this.title = title;
        this.imgId = imgId;
        this.selected = selected;
        this.mChatTextBean = chatTextBean;
    }

    public ChatTextBean(int id, String title, int imgId) {
        this.id = id;
        this.title = title;
        this.imgId = imgId;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field on one side only shifts every later read.
     */
    protected ChatTextBean(Parcel in) {
        text = in.readString();
        firstContent = in.readString();
        firstAsk = in.readString();
        contentKey = in.readString();
        title = in.readString();
        type = in.readInt();
        id = in.readInt();
        imgId = in.readInt();
        imgIdKey = in.readString();
        // Any nonzero byte reads as true, matching the 1 or 0 written below.
        selected = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeString(firstContent);
        dest.writeString(firstAsk);
        dest.writeString(contentKey);
        dest.writeString(title);
        dest.writeInt(type);
        dest.writeInt(id);
        dest.writeInt(imgId);
        dest.writeString(imgIdKey);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

}
