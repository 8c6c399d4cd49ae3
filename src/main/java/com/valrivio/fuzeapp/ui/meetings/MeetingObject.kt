/*
 * Carries the parameters for launching a meeting between screens as a Parcelable. The parcel
 * constructor reads fields in the same order that writeToParcel writes them, and CREATOR uses that
 * constructor to rebuild the object. The factory methods fill only some fields and leave the rest
 * at their defaults. buildSSFC presets the flags for a screenshare started from chat.
 */
package com.valrivio.fuzeapp.ui.meetings

import android.os.Parcel
import android.os.Parcelable
import com.valrivio.fuzeapp.util.readBooleanCompat
import com.valrivio.fuzeapp.util.writeBooleanCompat

class MeetingObject() : Parcelable {
    var meetingId: String? = null
    var instanceId: String? = null
    var meetingName: String? = null
    var joinedBy : String? =  null
    var autoJoinDisabled = false
    var withVideo = false
    /**
     * Defaults to true, so objects built without the full build overload start muted.
     */
    var startAudioMuted = true
    var launchAttemptToken: String? = null
    var isScreenshareFromChat = false
    var userId: String? = null
    /** A meeting link the meeting screen takes the meeting id from (when meetingId is empty). */
    var meetingSessionUrl: String? = null

    /**
     * The read order must mirror writeToParcel exactly: four strings, three booleans, a string, a
     * boolean, then two strings. Adding a field in only one place, or at a different position,
     * shifts every later value.
     */
    constructor(parcel: Parcel) : this() {
        meetingId = parcel.readString()
        instanceId = parcel.readString()
        meetingName = parcel.readString()
        joinedBy = parcel.readString()
        autoJoinDisabled = parcel.readBooleanCompat()
        withVideo = parcel.readBooleanCompat()
        startAudioMuted = parcel.readBooleanCompat()
        launchAttemptToken = parcel.readString()
        isScreenshareFromChat = parcel.readBooleanCompat()
        userId = parcel.readString()
        meetingSessionUrl = parcel.readString()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel?, flags: Int) {
        // A null parcel writes nothing.
        parcel?.apply {
            writeString(meetingId)
            writeString(instanceId)
            writeString(meetingName)
            writeString(joinedBy)
            writeBooleanCompat(autoJoinDisabled)
            writeBooleanCompat(withVideo)
            writeBooleanCompat(startAudioMuted)
            writeString(launchAttemptToken)
            writeBooleanCompat(isScreenshareFromChat)
            writeString(userId)
            writeString(meetingSessionUrl)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MeetingObject> = object : Parcelable.Creator<MeetingObject> {
            override fun createFromParcel(parcel: Parcel): MeetingObject {
                return MeetingObject(parcel)
            }

            override fun newArray(size: Int): Array<MeetingObject?> {
                return arrayOfNulls(size)
            }
        }

        @JvmStatic
        fun build(meetingId: String?, joinedBy: String?): MeetingObject {
            val obj = MeetingObject()
            obj.joinedBy = joinedBy
            obj.meetingId = meetingId
            return obj
        }

        @JvmStatic
        fun build(meetingId: String?, instanceId: String?, autoJoinDisabled : Boolean, withVideo: Boolean, startAudioMuted: Boolean, joinedBy: String?): MeetingObject {
            val obj = MeetingObject()
            obj.joinedBy = joinedBy
            obj.meetingId = meetingId
            obj.instanceId = instanceId
            obj.autoJoinDisabled = autoJoinDisabled
            obj.withVideo = withVideo
            obj.startAudioMuted = startAudioMuted
            return obj
        }

        @JvmStatic
        fun buildSSFC(meetingId: String?, instanceId: String?, userId: String?, joinedBy: String?): MeetingObject {
            val obj = MeetingObject()
            obj.joinedBy = joinedBy
            obj.meetingId = meetingId
            obj.instanceId = instanceId
            obj.autoJoinDisabled = true
            obj.withVideo = false
            obj.startAudioMuted = true
            obj.isScreenshareFromChat = true
            obj.userId = userId
            return obj
        }
    }
}
