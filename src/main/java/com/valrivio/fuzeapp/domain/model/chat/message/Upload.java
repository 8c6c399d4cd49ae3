/*
 * Describes a file in an upload message: id, name, audio length, byte size and MIME type. It is
 * parsed by Gson from JSON and passed between screens as a Parcelable. writeToParcel and CREATOR
 * must handle the same five fields in the same order: id and name as strings, then duration and
 * size as longs, then type as a string.
 */
package com.valrivio.fuzeapp.domain.model.chat.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/** A file sent in an "upload" message; Parcelable to hand it to the file details screen. */
public class Upload implements Parcelable {

    @SerializedName("id")
    private String mId;

    @SerializedName("name")
    private String mName;

    /** Length of an audio file in seconds. */
    @SerializedName("duration")
    private long mDuration;

    /** Size in bytes. */
    @SerializedName("size")
    private long mSize;

    /** MIME type, e.g. "image/png". */
    @SerializedName("type")
    private String mType;

    public static final Creator<Upload> CREATOR = new Creator<Upload>() {
        @Override
        public Upload createFromParcel(Parcel in) {
            // Uses the implicit no-argument constructor and sets the fields directly, since the
            // class declares no other constructor.
            Upload upload = new Upload();
            upload.mId = in.readString();
            upload.mName = in.readString();
            // Reads follow the write order exactly; swapping duration and size on either side
            // would silently exchange their values.
            upload.mDuration = in.readLong();
            upload.mSize = in.readLong();
            upload.mType = in.readString();
            return upload;
        }

        @Override
        public Upload[] newArray(int size) {
            return new Upload[size];
        }
    };

    public final String getId() {
        return mId;
    }

    public final String getName() {
        return mName;
    }

    public final long getDuration() {
        return mDuration;
    }

    public final long getSize() {
        return mSize;
    }

    public final String getType() {
        return mType;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special contents flag is reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mId);
        out.writeString(mName);
        out.writeLong(mDuration);
        out.writeLong(mSize);
        out.writeString(mType);
    }
}
