// Stands in for MediaPicker's Media (com.dmcBig:mediapicker, not served by the registry): one
// picked file, handed back in the result Intent.
package com.dmcbig.mediapicker.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Media implements Parcelable {
    public String path;
    public String name;
    public long size;
    public int mediaType;

    public Media(String path, String name, long size, int mediaType) {
        this.path = path;
        this.name = name;
        this.size = size;
        this.mediaType = mediaType;
    }

    protected Media(Parcel in) {
        this.path = in.readString();
        this.name = in.readString();
        this.size = in.readLong();
        this.mediaType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.path);
        dest.writeString(this.name);
        dest.writeLong(this.size);
        dest.writeInt(this.mediaType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Media> CREATOR = new Creator<Media>() {
        @Override
        public Media createFromParcel(Parcel source) {
            return new Media(source);
        }

        @Override
        public Media[] newArray(int size) {
            return new Media[size];
        }
    };
}
