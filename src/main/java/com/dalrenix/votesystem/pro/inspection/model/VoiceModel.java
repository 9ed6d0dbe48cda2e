package com.dalrenix.votesystem.pro.inspection.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One voice recording of an inspection item, with its length in seconds. Parcelable so the list
 * travels in a Bundle between the inspection screens.
 */
public class VoiceModel implements Parcelable {
    private String voicePath;
    /**
     * voiceTime is an int number of seconds, so a clip of one and a half minutes is 90.
     */
    private int voiceTime;

    public VoiceModel(String voicePath, int voiceTime) {
        this.voicePath = voicePath;
        this.voiceTime = voiceTime;
    }

    /**
     * Reads fields in the same order writeToParcel writes them, voicePath then voiceTime. Changing
     * one order without the other breaks unparceling.
     */
    protected VoiceModel(Parcel in) {
        voicePath = in.readString();
        voiceTime = in.readInt();
    }

    public String getVoicePath() {
        return voicePath;
    }

    public int getVoiceTime() {
        return voiceTime;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(voicePath);
        dest.writeInt(voiceTime);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are carried.
        return 0;
    }

    public static final Creator<VoiceModel> CREATOR = new Creator<VoiceModel>() {
        @Override
        public VoiceModel createFromParcel(Parcel in) {
            return new VoiceModel(in);
        }

        @Override
        public VoiceModel[] newArray(int size) {
            return new VoiceModel[size];
        }
    };
}
