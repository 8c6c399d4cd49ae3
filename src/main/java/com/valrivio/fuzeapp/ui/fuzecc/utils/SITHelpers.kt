/*
 * Supplies contact-center screens with alert wording and unit strings, percentage and hold-time
 * text, agent presence labels, extension labels, an endpoint fetch and alert-level styling for
 * rows. getPeerPriority returns the same numeric codes that getAgentPresenceStatus reads (8 signed
 * out, 6 disconnected, 4 paused, 0 on call, 1 ringing, anything else available), so a peer's
 * priority can be turned straight into a label and icon. handleAlert and setRowBackgroundColor
 * share alert levels 1 to 3; any other value means no alert. getUserEndpoints sets each peer's
 * peerType, which getPeerExtensionText then reads to pick its "m" or "x" prefix.
 */
package com.valrivio.fuzeapp.ui.fuzecc.utils

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.valrivio.fuzeapp.R
import com.valrivio.fuzeapp.controller.FuzeCallQueuesManager
import com.valrivio.fuzeapp.data.service.NetworkManager
import com.valrivio.fuzeapp.domain.model.call_queues.Agent
import com.valrivio.fuzeapp.domain.model.call_queues.UserEndpointsResponse
import com.valrivio.fuzeapp.domain.model.fuzecc.CCAlert.CCAlertType
import com.valrivio.fuzeapp.domain.model.sit.SupervisedPeer
import com.valrivio.fuzeapp.domain.response.FuzeResponse
import com.valrivio.fuzeapp.util.ResourceUtils
import com.valrivio.fuzeapp.util.StringUtils
import com.valrivio.fuzeapp.util.hide
import com.valrivio.fuzeapp.util.show
import java.io.IOException
import java.util.regex.Pattern
import kotlin.math.roundToInt
import org.joda.time.LocalTime
import org.joda.time.format.DateTimeFormat
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object SITHelpers {

    /**
     * Label, optional reason and indicator drawable for one presence state. Of the states built in
     * getAgentPresenceStatus, only the paused one (code 4) fills in reason.
     */
    data class AgentPresenceStatus(
        val status: String,
        val reason: String? = null,
        @DrawableRes val icon: Int
    )

    /**
     * ACTIVE_AGENTS and SERVICE_LEVEL take the "lower values" instructions, while every other type
     * uses the default text. The same split decides the suffix in getAlertMeasureString.
     */
    fun getAlertMeasureInfoString(alertType: CCAlertType): String {
        return when(alertType) {
            CCAlertType.ACTIVE_AGENTS, CCAlertType.SERVICE_LEVEL -> {
                StringUtils.getFormattedStringApplayer(R.string.fuzecc_alert_setup_threshold_instructional_primary_lower_values)
            }
            else -> {
                StringUtils.getFormattedStringApplayer(R.string.fuzecc_alert_setup_threshold_instructional_primary)
            }
        }
    }
    
    fun getAlertMeasureString(alertType: CCAlertType): String {
        return when(alertType) {
            CCAlertType.ACTIVE_AGENTS, CCAlertType.SERVICE_LEVEL -> {
                StringUtils.getFormattedStringApplayer(R.string.fuzecc_alert_setup_threshold_description_suffix_lower_values)
            }
            else -> {
                StringUtils.getFormattedStringApplayer(R.string.fuzecc_alert_setup_threshold_description_suffix)
            }
        }
    }

    /**
     * Maps each type to a fixed camelCase key that is not localized. The when has no else branch,
     * so a new CCAlertType constant will not compile until it gets a key here and in the other
     * exhaustive whens below.
     */
    fun getAlertName(alertType: CCAlertType): String {
        return when(alertType) {
            CCAlertType.CALL_WAIT_TIME -> "callWaitTime"
            CCAlertType.AGENT_TALK_TIME -> "agentTalkTime"
            CCAlertType.AGENT_IDLE_TIME -> "agentIdleTime"
            CCAlertType.AGENT_PAUSE_TIME -> "agentPauseTime"
            CCAlertType.ABANDONED_CALLS -> "abandonedCalls"
            CCAlertType.ACTIVE_AGENTS -> "activeAgents"
            CCAlertType.AVERAGE_CALL_WAIT -> "averageCallWait"
            CCAlertType.CALLS_WAITING -> "callsWaiting"
            CCAlertType.LONGEST_CALL_WAIT_TIME -> "longestCallWaitTime"
            CCAlertType.SERVICE_LEVEL -> "serviceLevel"
        }
    }

    fun getAlertString(alertType: CCAlertType): String {
        return when(alertType) {
            CCAlertType.CALL_WAIT_TIME -> {
                StringUtils.getFormattedStringApplayer(R.string.fuzeloc_alerts_callwaittime)
            }
            // Shares its label with CALL_WAIT_TIME, so the two types show the same name.
            CCAlertType.LONGEST_CALL_WAIT_TIME -> {
                StringUtils.getFormattedStringApplayer(R.string.fuzeloc_alerts_callwaittime)
            }
            CCAlertType.AGENT_TALK_TIME -> {
                StringUtils.getFormattedStringApplayer(R.string.fuzeloc_alerts_agenttalktime)
            }
            CCAlertType.AGENT_IDLE_TIME -> {
                StringUtils.getFormattedStringApplayer(R.string.fuzeloc_alerts_agentidletime)
            }
            CCAlertType.AGENT_PAUSE_TIME -> {
                StringUtils.getFormattedStringApplayer(R.string.fuzeloc_alerts_agentpausetime)
            }
            CCAlertType.ABANDONED_CALLS -> {
                StringUtils.getFormattedStringApplayer(R.string.fuzeloc_alerts_abandonedcalls)
            }
            CCAlertType.ACTIVE_AGENTS -> {
                StringUtils.getFormattedStringApplayer(R.string.fuzeloc_alerts_activeagents)
            }
            CCAlertType.AVERAGE_CALL_WAIT -> {
                StringUtils.getFormattedStringApplayer(R.string.fuzeloc_alerts_currentaveragewait)
            }
            CCAlertType.CALLS_WAITING -> {
                StringUtils.getFormattedStringApplayer(R.string.fuzeloc_alerts_callswaiting)
            }
            CCAlertType.SERVICE_LEVEL -> {
                StringUtils.getFormattedStringApplayer(R.string.fuzeloc_alerts_servicelevel)
            }
        }
    }

    /**
     * Time-based types are measured in seconds, ABANDONED_CALLS and SERVICE_LEVEL in percent, and
     * ACTIVE_AGENTS and CALLS_WAITING in agents and calls.
     */
    fun getAlertUnitDescription(alertType: CCAlertType): String {
        return when(alertType) {
            CCAlertType.CALL_WAIT_TIME,
            CCAlertType.AGENT_TALK_TIME,
            CCAlertType.AGENT_IDLE_TIME,
            CCAlertType.AGENT_PAUSE_TIME,
            CCAlertType.AVERAGE_CALL_WAIT,
            CCAlertType.LONGEST_CALL_WAIT_TIME -> {
                StringUtils.getFormattedStringApplayer(R.string.fuzecc_alert_setup_units_seconds)
            }
            CCAlertType.ABANDONED_CALLS,
            CCAlertType.SERVICE_LEVEL -> {
                StringUtils.getFormattedStringApplayer(R.string.fuzecc_alert_setup_units_percentage)
            }
            CCAlertType.ACTIVE_AGENTS -> {
                StringUtils.getFormattedStringApplayer(R.string.fuzecc_alert_setup_units_agents)
            }
            CCAlertType.CALLS_WAITING -> {
                StringUtils.getFormattedStringApplayer(R.string.fuzecc_alert_setup_units_calls)
            }
        }
    }

    /**
     * Returns round(divisor / quotient * 100) with a percent sign, and "-" if either argument is
     * 0. For example, 3 and 4 give 75, so "75%". 1 and 300 give 0.33, which rounds to 0, so "<1%".
     * 1 and 200 give exactly 0.5, which roundToInt rounds up to 1, so "1%".
     */
    fun getPercentageText(divisor: Int, quotient: Int): String {
        return if(quotient == 0 || divisor == 0) {
            "-"
        } else {
            val percent = ((divisor.toDouble() / quotient.toDouble()) * 100).roundToInt()
            if (percent < 1) "<1%" else "$percent%"
        }
    }

    /**
     * Differs from getPercentageText only for a zero divisor: "-" when both values are 0, but "0%"
     * when quotient is non-zero. For example, 0 and 12 give "0%", while getPercentageText would
     * give "-".
     */
    fun getSLAPercentageText(divisor: Int, quotient: Int): String {
        return if(quotient == 0 && divisor == 0) {
            "-"
        } else if (quotient != 0 && divisor == 0) {
            "0%"
        } else {
            val percent = ((divisor.toDouble() / quotient.toDouble()) * 100).roundToInt()
            if (percent < 1) "<1%" else "$percent%"
        }
    }

    /**
     * Treats value as milliseconds, rounds it to an Int and adds it to midnight, then prints
     * minutes and seconds only. For example, 65400.6 gives 65401 ms, which is 00:01:05.401, so
     * "01:05". From one hour up the hour field is not printed: 3725000 ms prints "02:05".
     */
    fun formatHoldTime(value: Double): String {
        val time = LocalTime(0, 0).plusMillis(value.roundToInt())
        return DateTimeFormat.forPattern("mm:ss").print(time)
    }

    /**
     * Reads the codes produced by getPeerPriority. Code 2 and any unlisted value fall through to
     * "available". pauseReason is passed on only for code 4 and is ignored otherwise.
     */
    fun getAgentPresenceStatus(presence: Int, pauseReason: String): AgentPresenceStatus {
        return when(presence) {
            4 -> {
                AgentPresenceStatus(ResourceUtils.getString(R.string.fuzeloc_generic_paused), pauseReason, R.drawable.away_indicator)
            }
            8 -> {
                AgentPresenceStatus(ResourceUtils.getString(R.string.fuzeloc_generic_signedout), icon = R.drawable.offline_indicator)
            }
            0 -> {
                AgentPresenceStatus(ResourceUtils.getString(R.string.fuzeloc_queues_oncall), icon = R.drawable.busy_indicator)
            }
            6 -> {
                AgentPresenceStatus(ResourceUtils.getString(R.string.fuzeloc_agents_disconnected), icon = R.drawable.disconnected_indicator)
            }
            1 -> {
                AgentPresenceStatus(ResourceUtils.getString(R.string.fuze_recents_active_call_status_ringing), icon = R.drawable.busy_indicator)
            }
            else -> {
                AgentPresenceStatus(ResourceUtils.getString(R.string.kavailable), icon = R.drawable.available_indicator)
            }
        }
    }

    /**
     * value is spliced into the localized template. For ACTIVE_AGENTS and CALLS_WAITING, the
     * singular string is chosen only when value is exactly "1" as text, so "1.0" or " 1" take the
     * plural form.
     */
    fun getTooltipText(alertType: CCAlertType, value: String): String {
        return when(alertType) {
            CCAlertType.CALL_WAIT_TIME -> {
                StringUtils.getFormattedStringApplayer(R.string.fuzecc_alertpopup_waittimeaverage, value)
            }
            CCAlertType.AGENT_TALK_TIME -> {
                StringUtils.getFormattedStringApplayer(R.string.fuzecc_alertpopup_talktime, value)
            }
            CCAlertType.AGENT_IDLE_TIME -> {
                StringUtils.getFormattedStringApplayer(R.string.fuzecc_alertpopup_idletime, value)
            }
            CCAlertType.AGENT_PAUSE_TIME -> {
                StringUtils.getFormattedStringApplayer(R.string.fuzecc_alertpopup_pausetime, value)
            }
            CCAlertType.ABANDONED_CALLS -> {
                StringUtils.getFormattedStringApplayer(R.string.fuzecc_alertpopup_abandonedcalls, value)
            }
            CCAlertType.ACTIVE_AGENTS -> {
                if(value == "1") StringUtils.getFormattedStringApplayer(R.string.fuzecc_alertpopup_activeagents_single)
                else StringUtils.getFormattedStringApplayer(R.string.fuzecc_alertpopup_activeagents_plural, value)
            }
            // Uses the same template as CALL_WAIT_TIME.
            CCAlertType.AVERAGE_CALL_WAIT -> {
                StringUtils.getFormattedStringApplayer(R.string.fuzecc_alertpopup_waittimeaverage, value)
            }
            CCAlertType.CALLS_WAITING -> {
                if(value == "1") StringUtils.getFormattedStringApplayer(R.string.fuzecc_alertpopup_waitingcalls_single)
                else StringUtils.getFormattedStringApplayer(R.string.fuzecc_alertpopup_waitingcalls_plural, value)
            }
            CCAlertType.LONGEST_CALL_WAIT_TIME -> {
                StringUtils.getFormattedStringApplayer(R.string.fuzecc_alertpopup_longestwaittime, value)
            }
            CCAlertType.SERVICE_LEVEL -> {
                StringUtils.getFormattedStringApplayer(R.string.fuzecc_alertpopup_servicelevel, value)
            }
        }
    }

    /**
     * The first matching branch wins. An unavailable or invalid peer gets 6 even if paused, and a
     * paused peer gets 4 even while in use or ringing. INUSE and RINGINUSE both count as on call
     * (0). Other statuses give 2, which getAgentPresenceStatus shows as available.
     */
    fun getPeerPriority(peer: SupervisedPeer?): Int {
        return when {
            peer == null -> 8
            peer.status == Agent.Peer.Status.UNAVAILABLED || peer.status == Agent.Peer.Status.INVALID -> 6
            peer.paused -> 4
            peer.status == Agent.Peer.Status.INUSE || peer.status == Agent.Peer.Status.RINGINUSE -> 0
            peer.status == Agent.Peer.Status.RINGING -> 1
            else -> 2
        }
    }

    /**
     * In the format of m#### - <endpointType>
     * OR x#### - <endpointType>
     */
    fun getAgentExtensionAndEndpoint(peer: SupervisedPeer?): String {
        // A missing peer gives an empty label, not a partial one.
        if (peer == null) {
            return ""
        }
        // Endpoint types other than SP, MOBILE and HS get an empty name, so the result ends with "
        // - ".
        val endpointString = when(peer.endpointType) {
            Agent.Peer.EndpointType.SP -> ResourceUtils.getString(R.string.fuzeloc_agents_sp)
            Agent.Peer.EndpointType.MOBILE -> ResourceUtils.getString(R.string.fuzeloc_agents_mobile)
            Agent.Peer.EndpointType.HS -> ResourceUtils.getString(R.string.fuzeloc_agents_hs)
            else -> ""
        }

        // Only MOBILE endpoints get the "m" prefix; every other type, unknown ones included, gets
        // "x".
        val extType = if (peer.endpointType == Agent.Peer.EndpointType.MOBILE) "m" else "x"

        // padStart only lengthens, so "42" becomes "x0042 - " plus the endpoint name, while
        // "123456" stays six digits.
        return "$extType${peer.extension.padStart(4, '0')} - $endpointString"
    }

    /**
     * Same rules as the SupervisedPeer overload above, applied to Agent.Peer. Changes to the label
     * format need to be made in both.
     */
    fun getAgentExtensionAndEndpoint(peer: Agent.Peer?): String {
        if (peer == null) {
            return ""
        }
        val endpointString = when(peer.endpointType) {
            Agent.Peer.EndpointType.SP -> ResourceUtils.getString(R.string.fuzeloc_agents_sp)
            Agent.Peer.EndpointType.MOBILE -> ResourceUtils.getString(R.string.fuzeloc_agents_mobile)
            Agent.Peer.EndpointType.HS -> ResourceUtils.getString(R.string.fuzeloc_agents_hs)
            else -> ""
        }

        val extType = if (peer.endpointType == Agent.Peer.EndpointType.MOBILE) "m" else "x"

        return "$extType${peer.extension.padStart(4, '0')} - $endpointString"
    }

    @Throws(IOException::class)
    fun getPeerExtensionNumber(peer: UserEndpointsResponse.UserEndpoints.Peer): String {
        // Matches a hyphen, one or more word characters, a digit, then a hyphen or the end of the
        // name. \w also matches digits and underscores, so "-x1234-" matches as a whole.
        val pattern = "-(\\w{1})+(\\d)(-|$)"
        val regex = Pattern.compile(pattern)
        val matchMaker = regex.matcher(peer.peerName)
        // find() takes the first match in peerName, and only its digits are kept. For example,
        // "sip-m2001" matches "-m2001" and returns "2001". With no match, the numeric extension is
        // zero-padded to at least four digits.
        if (matchMaker.find()) {
            return matchMaker.group().filter { it.isDigit() }
        } else {
            return peer.extension.toString().padStart(4, '0')
        }
    }

    fun getPeerExtensionText(peer: UserEndpointsResponse.UserEndpoints.Peer): String {
        // Same pattern as getPeerExtensionNumber, but here the letter prefix is kept. For example,
        // "abc-desk-x12" has no digit after "-desk", so the first match is "-x12".
        val pattern = "-(\\w{1})+(\\d)(-|$)"
        val regex = Pattern.compile(pattern)
        val matchMaker = regex.matcher(peer.peerName)

        // peerType is assigned by getUserEndpoints; the prefix is used only when peerName does not
        // match.
        val extType = if (peer.peerType == UserEndpointsResponse.UserEndpoints.Peer.PeerType.MOBILE) "m" else "x"

        if (matchMaker.find()) {
            // Only the hyphens are removed, so the match "-x12" becomes "x12", with its letters
            // kept as found in the name.
            return matchMaker.group().replace("-", "")
        } else {
            return "$extType${peer.extension.toString().padStart(4, '0')}"
        }
    }

    /**
     * Collects the peers of all of a user's endpoints into one list and hands it to callback. On
     * failure the error is only logged and callback is not called, so callers must not wait on it
     * for a result.
     */
    fun getUserEndpoints(agent: Agent, callback: (peerList: ArrayList<UserEndpointsResponse.UserEndpoints.Peer>) -> Unit) {
        NetworkManager.getInstance().synapseService.getUserEndpoints(agent.userId, object: Callback<FuzeResponse<ArrayList<UserEndpointsResponse>>> {

            override fun onFailure(call: Call<FuzeResponse<ArrayList<UserEndpointsResponse>>>, t: Throwable) {
                FuzeCallQueuesManager.LOGGER.error(FuzeCallQueuesManager.TAG, "failed to fetch endpoints for user")
            }

            override fun onResponse(call: Call<FuzeResponse<ArrayList<UserEndpointsResponse>>>, response: Response<FuzeResponse<ArrayList<UserEndpointsResponse>>>) {
                // A missing body or missing data also skips the callback, without logging.
                val data = response.body()?.data
                data?.let { list ->
                    ArrayList<UserEndpointsResponse.UserEndpoints.Peer>().apply {
                        list.forEach { ep ->
                            val type = when (ep.attributes.type) {
                                UserEndpointsResponse.UserEndpoints.Peer.PeerType.MOBILE.identifier -> UserEndpointsResponse.UserEndpoints.Peer.PeerType.MOBILE
                                UserEndpointsResponse.UserEndpoints.Peer.PeerType.DESKTOP.identifier -> UserEndpointsResponse.UserEndpoints.Peer.PeerType.DESKTOP
                                else -> UserEndpointsResponse.UserEndpoints.Peer.PeerType.PHONE
                            }
                            // Changes the peer objects in the response in place, so the type
                            // travels with each peer into getPeerExtensionText.
                            ep.attributes.peers.forEach {
                                it.peerType = type
                            }
                            // Peers are appended endpoint by endpoint in response order, with no
                            // removal of duplicates.
                            addAll(ep.attributes.peers)
                        }

                        // Passes a new ArrayList with the same peers, not the builder list itself.
                        callback(ArrayList(this))
                    }
                }
            }
        })
    }

    /**
     * Styles one alert cell for levels 1 to 3: level tint, click to run action, level icon, and
     * white text. Any other level sets a transparent tint, removes the click, uses regular text
     * colors and hides the icon. Each branch sets the tint, click state, text colors and icon
     * visibility, so a reused view does not keep the previous level's look. tvTitle and tvDesc are
     * optional and skipped when null.
     */
    fun handleAlert(
        wrapperView: LinearLayout,
        iconView: ImageView,
        alert: Int,
        context: Context,
        textView: TextView,
        tvTitle: TextView? = null,
        tvDesc: TextView? = null,
        action: () -> Unit
    ) {
        when(alert) {
            1 -> {
                wrapperView.backgroundTintList = ColorStateList.valueOf(ResourceUtils.getColor(context, R.color.cc_alert_1))
                wrapperView.setOnClickListener {
                    onAlertLevel1Click(action, it)
                }
                iconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_icon_cc_alert_1))
                textView.setTextColor(ContextCompat.getColor(context, R.color.white))
                tvTitle?.setTextColor(ContextCompat.getColor(context, R.color.white))
                tvDesc?.setTextColor(ContextCompat.getColor(context, R.color.white))
                iconView.show()
            }
            2 -> {
                wrapperView.backgroundTintList = ColorStateList.valueOf(ResourceUtils.getColor(context, R.color.cc_alert_2))
                wrapperView.setOnClickListener {
                    onAlertLevel2Click(action, it)
                }
                iconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_icon_cc_alert_2))
                textView.setTextColor(ContextCompat.getColor(context, R.color.white))
                tvTitle?.setTextColor(ContextCompat.getColor(context, R.color.white))
                tvDesc?.setTextColor(ContextCompat.getColor(context, R.color.white))
                iconView.show()
            }
            3 -> {
                wrapperView.backgroundTintList = ColorStateList.valueOf(ResourceUtils.getColor(context, R.color.cc_alert_3))
                wrapperView.setOnClickListener {
                    onAlertLevel3Click(action, it)
                }
                iconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_icon_cc_alert_3))
                textView.setTextColor(ContextCompat.getColor(context, R.color.white))
                tvTitle?.setTextColor(ContextCompat.getColor(context, R.color.white))
                tvDesc?.setTextColor(ContextCompat.getColor(context, R.color.white))
                iconView.show()
            }
            else -> {
                wrapperView.backgroundTintList = ColorStateList.valueOf(ResourceUtils.getColor(context, R.color.transparent))
                // Removing the listener does not clear clickability, because an earlier non-null
                // setOnClickListener made the view clickable. The next line turns it off
                // explicitly so the row stops reacting to touches.
                wrapperView.setOnClickListener(null)
                wrapperView.isClickable = false
                textView.setTextColor(ContextCompat.getColor(context, R.color.generic_text_color))
                tvTitle?.setTextColor(ContextCompat.getColor(context, R.color.generic_description_color))
                tvDesc?.setTextColor(ContextCompat.getColor(context, R.color.generic_description_color))
                iconView.hide()
            }
        }
    }
    
    /**
     * stripeColor is a color resource id, looked up the same way as the alert colors, not a color
     * value. Levels 1 to 3 replace the stripe with their alert background, and each call sets a
     * new ColorDrawable.
     */
    fun setRowBackgroundColor(view: View, alert: Int, context: Context, stripeColor: Int) {
        when(alert) {
            1 -> {
                view.background = ColorDrawable(ResourceUtils.getColor(context, R.color.cc_alert_background_1))
            }
            2 -> {
                view.background = ColorDrawable(ResourceUtils.getColor(context, R.color.cc_alert_background_2))
            }
            3 -> {
                view.background = ColorDrawable(ResourceUtils.getColor(context, R.color.cc_alert_background_3))
            }
            else -> {
                view.background = ColorDrawable(ResourceUtils.getColor(context, stripeColor))
            }
        }
    }

    /**
     * returns true if the given thresholds are in strictly ascending order, or, when only
     * one threshold is given, if it is positive. Returns false when no threshold is given.
     * @param alert1 the value of the first warning level
     * @param alert2 the value of the second warning level
     * @param alert3 the value of the third and most critical warning level
     */
    fun validateThresholds(alert1: Int?, alert2: Int?, alert3: Int?): Boolean {
        // Branches run from most to fewest thresholds given, so with all three present only the
        // full ascending check counts. Pair checks do not require positive values: (-5, 3, null)
        // returns true. Equal values fail: (5, 5, 9) returns false. A missing middle level still
        // compares the outer two: (10, null, 30) returns true.
        return when {
            alert1 != null && alert2 != null && alert3 != null -> {
                (alert1 < alert2 && alert2 < alert3)
            }
            alert1 != null && alert2 != null -> {
                alert1 < alert2
            }
            alert2 != null && alert3 != null -> {
                alert2 < alert3
            }
            alert1 != null && alert3 != null -> {
                alert1 < alert3
            }
            alert1 != null -> {
                alert1 > 0
            }
            alert2 != null -> {
                alert2 > 0
            }
            alert3 != null -> {
                alert3 > 0
            }
            else -> {
                false
            }
        }
    }

    /**
     * Only invokes action, as the level 2 and 3 handlers below also do. The alert level does not
     * change what a click runs.
     */
    private fun onAlertLevel1Click(action: () -> Unit, view: View) {
        action()
    }

    private fun onAlertLevel2Click(action: () -> Unit, view: View) {
        action()
    }

    private fun onAlertLevel3Click(action: () -> Unit, view: View) {
        action()
    }
}
