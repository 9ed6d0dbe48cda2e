package com.dalrenix.votesystem.pro.inspection.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One photo of an inspection item; the path "add_photo" marks the add button. Parcelable so the
 * list travels in a Bundle between the inspection screens.
 */
public class ImgModel implements Parcelable {
    private String path;
    /**
     * type is written to the parcel after path and has no getter here.
     */
    private int type;

    public ImgModel(String path, int type) {
        this.path = path;
        this.type = type;
    }

    /**
     * Reads fields in the same order writeToParcel writes them, path then type. Changing one order
     * without the other swaps the fields.
     */
    protected ImgModel(Parcel in) {
        path = in.readString();
        type = in.readInt();
    }

    public String getPath() {
        return path;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are carried.
        return 0;
    }

    public static final Creator<ImgModel> CREATOR = new Creator<ImgModel>() {
        @Override
        public ImgModel createFromParcel(Parcel in) {
            return new ImgModel(in);
        }

        @Override
        public ImgModel[] newArray(int size) {
            return new ImgModel[size];
        }
    };
}
