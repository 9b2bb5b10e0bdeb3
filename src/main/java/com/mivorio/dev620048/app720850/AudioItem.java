/*
 * Carries the URL of paused audio through a Parcel, so it can travel in a Bundle or Intent.
 * writeToParcel writes the one string, and CREATOR reads it back in the same order.
 */
package com.mivorio.dev620048.app720850;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The audio that was playing when an interstitial paused it.
 */
public class AudioItem implements Parcelable {

    /**
     * May be null; Parcel.writeString and readString carry null through.
     */
    final String url;

    public AudioItem(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(url);
    }

    /**
     * Parcelable needs this static field, named CREATOR, to rebuild the object.
     */
    public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>() {
        public AudioItem createFromParcel(Parcel in) {
            return new AudioItem(in.readString());
        }

        public AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };
}
