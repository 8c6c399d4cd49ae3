/*
 * Holds optional quiet-mode presence settings, with Gson names for the day and hour fields.
 * QuietModeHours stores times as "HH:mm" strings and converts between those strings and their
 * numeric hour and minute parts.
 */
package com.valrivio.fuzeapp.domain.model.presence

import com.google.gson.annotations.SerializedName

data class QuietMode(
    val messageEnabled: Boolean? = null,
    val message: String? = null,
    @SerializedName("daysEnabled") val quietDaysEnabled: Boolean? = null,
    @SerializedName("days") val quietDays: List<String>? = null,
    @SerializedName("hoursEnabled") val quietHoursEnabled: Boolean? = null,
    @SerializedName("hours") val quietHours: QuietModeHours? = null,
) {
    /**
     * Returns a copy holding the weekend defaults when quietDays is null or empty; otherwise it
     * returns this same instance.
     */
    fun selectDefaultDaysIfEmpty(): QuietMode {
        if (quietDays.isNullOrEmpty()) {
            return copy(quietDays = DEFAULT_QUIET_DAYS)
        }

        return this
    }

    companion object {
        val DEFAULT_QUIET_DAYS = listOf("saturday", "sunday")
    }

    data class QuietModeHours(
        val from: String, // "HH:mm"
        val to: String, // "HH:mm"
    ) {
        /**
         * Pads each part to two digits, so (9, 5, 17, 30) gives "09:05" and "17:30".
         */
        constructor(fromHour: Int, fromMinute: Int, toHour: Int, toMinute: Int) : this(
            from = "${fromHour.toString().padStart(2, '0')}:${fromMinute.toString().padStart(2, '0')}",
            to = "${toHour.toString().padStart(2, '0')}:${toMinute.toString().padStart(2, '0')}"
        )

        /**
         * Parses the string again on each access. A non-numeric part throws NumberFormatException.
         */
        val fromHour get() = from.split(":").first().toInt()
        val fromMinute get() = from.split(":").last().toInt()

        val toHour get() = to.split(":").first().toInt()
        val toMinute get() = to.split(":").last().toInt()

        /**
         * Rebuilds both strings through the Int constructor. For example, copy(toHour = 18) on
         * "17:30" gives "18:30".
         */
        fun copy(
            fromHour: Int = this.fromHour,
            fromMinute: Int = this.fromMinute,
            toHour: Int = this.toHour,
            toMinute: Int = this.toMinute,
        ) = QuietModeHours(
            fromHour = fromHour,
            fromMinute = fromMinute,
            toHour = toHour,
            toMinute = toMinute,
        )
    }
}
