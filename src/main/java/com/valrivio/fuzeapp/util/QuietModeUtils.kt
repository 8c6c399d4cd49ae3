/*
 * Builds the quiet-mode banner text from the user's quiet hours and quiet days and offers small
 * presence helpers. getQuietModeUntil takes an end time from the quiet-hours window, or midnight
 * when today is the last quiet day, and an end day from findNextQuietDay, then picks a string
 * resource by which of the two are set. DAY_NAMES maps Joda day-of-week numbers to lowercase keys
 * used for matching.
 */
@file:JvmName("QuietModeUtils")

package com.valrivio.fuzeapp.util

import android.content.Context
import android.text.TextUtils
import android.text.format.DateFormat
import com.valrivio.fuzeapp.R
import com.valrivio.fuzeapp.communication.presence.PresenceManager
import com.valrivio.fuzeapp.data.preference.SettingManager
import com.valrivio.fuzeapp.domain.model.presence.QuietMode
import org.joda.time.DateTime
import org.joda.time.DateTimeConstants
import org.joda.time.Interval
import org.joda.time.LocalDate
import org.joda.time.LocalTime
import java.util.Locale
import java.util.TimeZone

private val DAY_NAMES: Map<Int, String> = mapOf(
    DateTimeConstants.MONDAY to "monday",
    DateTimeConstants.TUESDAY to "tuesday",
    DateTimeConstants.WEDNESDAY to "wednesday",
    DateTimeConstants.THURSDAY to "thursday",
    DateTimeConstants.FRIDAY to "friday",
    DateTimeConstants.SATURDAY to "saturday",
    DateTimeConstants.SUNDAY to "sunday"
)

private fun getDayName(day: Int): String {
    return DAY_NAMES[day].orEmpty()
}

/**
 * Returns the localized name of the first non-quiet day from the day after tomorrow on, or null
 * when the list is empty, has seven or more entries, or tomorrow is not quiet. E.g. on a Friday
 * with saturday and sunday quiet, Sunday is skipped and Monday is returned.
 */
private fun findNextQuietDay(quietDays: List<String>): String? {
    var nextQuietDay: String? = null
    if (quietDays.isNotEmpty() && quietDays.size < 7) {
        val startDay = DateTime.now().plusDays(1)
        // If tomorrow is not a quiet day, return nothing
        if (quietDays.none {
                it.equals(getDayName(startDay.dayOfWeek), true)
            }) return null

        // Covers seven dates from the day after tomorrow, since toLocalDates excludes the end.
        val interval = Interval(startDay.plusDays(1), startDay.plusDays(1).plusWeeks(1))
        val datesInRange = interval.toLocalDates()

        for (d in datesInRange) {
            val dayName = getDayName(d.dayOfWeek)
            if (!quietDays.any { it.equals(dayName, true) }) {
                nextQuietDay = d.dayOfWeek().getAsText(Locale.getDefault())
                break
            }
        }
    }

    return nextQuietDay
}

private fun isTodayQuietDay(quietMode: QuietMode): Boolean {
    return quietMode.quietDays?.let {
        // Unlike the other day lookups, this contains check is case-sensitive against the
        // lowercase key.
        quietMode.quietDaysEnabled == true && it.contains(getDayName(DateTime.now().dayOfWeek))
    } ?: false
}

// Dates from the interval start up to, but excluding, its end
private fun Interval.toLocalDates(): Sequence<LocalDate> = generateSequence(start) { d ->
    val next = d.plusDays(1)
    if (next < end) next else null
}.map(DateTime::toLocalDate)

fun getQuietModeUntil(context: Context): String {
    val quietMode = PresenceUtil.getQuietMode()
    val quietHours = quietMode?.quietHours
    val quietDays = quietMode?.quietDays

    var quietHourEndTime: String? = null
    var quietEndDay: String? = null

    var isQuietHoursOnly = false

    if (quietHours != null && quietMode?.quietHoursEnabled == true && !isTodayQuietDay(quietMode)) {
        val endTime = LocalTime.parse(quietHours.to)
        // LocalTime hours run 0 to 23, so the flag depends on whether the end time has already
        // passed; when set, the quiet-day lookup below is skipped.
        isQuietHoursOnly = endTime.hourOfDay < 24 && endTime.isBefore(LocalTime.now())
        val dateTimeFormat =
            if (DateFormat.is24HourFormat(context)) "HH:mm" else "hh:mm a"

        quietHourEndTime = endTime.toString(dateTimeFormat)
    } else if (quietDays != null && quietMode?.quietDays?.let {
            isTodayQuietDay(quietMode) && findNextQuietDay(quietDays) == null
        }.apply {
            // Side effect of the condition: when today is quiet and findNextQuietDay finds
            // nothing, midnight is shown and the day lookup is skipped, e.g. with only friday
            // quiet, a Friday gives 00:00.
            if (this == true) isQuietHoursOnly = true
        } == true) {
        val endTime = LocalTime(0, 0)
        val dateTimeFormat =
            if (DateFormat.is24HourFormat(context)) "HH:mm" else "hh:mm a"

        quietHourEndTime = endTime.toString(dateTimeFormat)
    }

    if (!isQuietHoursOnly) {
        if (quietDays != null && quietMode?.quietDaysEnabled == true) {
            quietEndDay = findNextQuietDay(quietDays)
            // No need to show quiet hour start/end date unless it is not all days quiet
            if (quietDays.size >= 7) {
                quietHourEndTime = null
            }
        }
    }

    // Both values give the time-and-date title, neither gives the plain quiet string, and one
    // gives the time-only title with whichever is set.
    return when {
        quietHourEndTime != null && quietEndDay != null -> StringUtils.getFormattedStringApplayer(
            R.string.fuzeloc_quietmode_top_banner_title_timeanddate,
            quietHourEndTime,
            quietEndDay
        )
        quietHourEndTime == null && quietEndDay == null -> context.getString(R.string.fuzeloc_presence_quiet)
        else -> StringUtils.getFormattedStringApplayer(
            R.string.fuzeloc_quietmode_top_banner_title_timeonly,
            quietHourEndTime ?: quietEndDay
        )
    }
}

@JvmOverloads
fun getQuietModeDefaultMessage(userName: String? = null): String {
    // A null userName falls back to the account's display name.
    val name = userName ?: SettingManager.getInstance().userAccountConfig.displayName
    return StringUtils.getFormattedStringApplayer(
        R.string.quietmode_banner_title,
        name
    )
}

fun isQuietModeEnabled(): Boolean {
    return PresenceUtil.getQuietMode()?.let {
        // A null quiet mode, or both flags false or null, counts as disabled.
        it.quietDaysEnabled == true || it.quietHoursEnabled == true
    } ?: false
}

fun keyToDayOfWeek(key: String): Int {
    // Case-insensitive reverse lookup, e.g. "Sunday" gives DateTimeConstants.SUNDAY; unknown keys
    // give -1.
    return DAY_NAMES.entries.firstOrNull { it.value.equals(key, true) }?.key ?: -1
}

fun updateTimezoneIfNeeded(context: Context) {
    val savedTimezone = PresenceUtil.getTimezone()
    val currentTimezone = TimeZone.getDefault().id

    // The zone is pushed to PresenceManager only when none is saved or it differs from the saved
    // id.
    if (savedTimezone == null || !TextUtils.equals(savedTimezone, currentTimezone)) {
        val presenceManager = PresenceManager.getInstance(context)
        presenceManager.timezone = currentTimezone
    }
}
