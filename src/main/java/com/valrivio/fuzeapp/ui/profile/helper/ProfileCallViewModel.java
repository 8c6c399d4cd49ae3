/*
 * Immutable call record that travels between components as a Parcelable. The constructor sets all
 * seven fields. writeToParcel writes them and the Parcel constructor reads them back in the same
 * order, while CREATOR lets the platform rebuild single instances and arrays.
 */
package com.valrivio.fuzeapp.ui.profile.helper;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One call of a contact's call history, handed to the profile screen in an intent.
 */
public class ProfileCallViewModel implements Parcelable {

    public static final Creator<ProfileCallViewModel> CREATOR = new Creator<ProfileCallViewModel>() {
        @Override
        public ProfileCallViewModel createFromParcel(Parcel in) {
            return new ProfileCallViewModel(in);
        }

        @Override
        public ProfileCallViewModel[] newArray(int size) {
            // Returns an array of nulls of the given size, which the platform fills when it
            // unparcels an array.
            return new ProfileCallViewModel[size];
        }
    };

    /**
     * The string fields may be null, since Parcel writes a null string and reads it back as null.
     */
    private final String mPhoneNumber;
    private final String mUserPhoneNumber;
    private final long mDuration;
    private final String mDateFormatted;
    private final String mCallType;
    private final String mCallState;
    private final long mTime;

    public ProfileCallViewModel(String phoneNumber, String userPhoneNumber, long duration, String dateFormatted,
                                String callType, String callState, long time) {
        mPhoneNumber = phoneNumber;
        mUserPhoneNumber = userPhoneNumber;
        mDuration = duration;
        mDateFormatted = dateFormatted;
        mCallType = callType;
        mCallState = callState;
        mTime = time;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected ProfileCallViewModel(Parcel in) {
        mPhoneNumber = in.readString();
        mUserPhoneNumber = in.readString();
        mDuration = in.readLong();
        mDateFormatted = in.readString();
        mCallType = in.readString();
        mCallState = in.readString();
        mTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout. Moving a line here needs the same move in the Parcel
        // constructor, or a field such as mDuration would be read from the wrong slot.
        dest.writeString(mPhoneNumber);
        dest.writeString(mUserPhoneNumber);
        dest.writeLong(mDuration);
        dest.writeString(mDateFormatted);
        dest.writeString(mCallType);
        dest.writeString(mCallState);
        dest.writeLong(mTime);
    }

    @Override
    public int describeContents() {
        // Zero declares that no file descriptors are among the contents.
        return 0;
    }
}
