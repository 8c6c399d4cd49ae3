/*
 * Models a push-notification subscription for one sender and path, serialized with Gson. Because
 * ttl and priority are transient, Gson does not write them directly; instead, init folds them into
 * a nested Notifications object, and the output carries them there as timeToLive and
 * fcm.settings.priority. Equality depends on the constructor values only.
 */
package com.valrivio.fuzeapp.domain.model.postbox

import com.google.gson.annotations.SerializedName

data class PostboxSubscription(
    val sender: String,
    val path: String,
    val subscriptionId: String = "",
    @Transient val ttl: Long = 0L,
    @Transient val priority: Fcm.Priority = Fcm.Priority.HIGH,
) {
    /**
     * Set by init from ttl and priority, so it is non-null after construction. Callers may still
     * replace it or set it to null.
     */
    var notifications: Notifications?

    var active: Boolean = false

    init {
        notifications = Notifications(
            timeToLive = ttl,
            fcm = Fcm(
                settings = Fcm.Settings(
                    priority = priority,
                ),
            ),
        )
    }

    /**
     * Compares the five constructor values and ignores notifications and active, so two
     * subscriptions that differ only in active are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PostboxSubscription) return false

        if (sender != other.sender) return false
        if (path != other.path) return false
        if (subscriptionId != other.subscriptionId) return false
        if (ttl != other.ttl) return false
        if (priority != other.priority) return false

        return true
    }

    /**
     * Hashes only sender and path, which equals also checks, so equal objects get equal hashes.
     * Subscriptions that share a sender and path but differ in subscriptionId also share a hash
     * without being equal.
     */
    override fun hashCode(): Int {
        return sender.hashCode() + path.hashCode()
    }

    override fun toString(): String {
        return "PostboxSubscription(sender=$sender, path=$path, subscriptionId=$subscriptionId, ttl=$ttl, priority=$priority)"
    }

    data class Notifications(
        val timeToLive: Long,
        val fcm: Fcm? = null,
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Notifications) return false

            if (timeToLive != other.timeToLive) return false
            if (fcm != other.fcm) return false

            return true
        }

        override fun hashCode(): Int {
            var result = timeToLive.hashCode()
            result = 31 * result + (fcm?.hashCode() ?: 0)
            return result
        }
    }

    data class Fcm(val settings: Settings) {
        enum class Priority {
            /**
             * Gson writes and reads these constants as the given lowercase strings.
             */
            @SerializedName("normal")
            NORMAL,

            @SerializedName("high")
            HIGH,
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Fcm) return false

            if (settings != other.settings) return false

            return true
        }

        override fun hashCode(): Int {
            return settings.hashCode()
        }

        data class Settings(val priority: Priority)
    }
}
