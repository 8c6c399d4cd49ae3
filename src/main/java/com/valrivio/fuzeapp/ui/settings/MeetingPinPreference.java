/*
 * Shows the host meeting PIN as a settings row and lets the user change it through a PIN dialog.
 * Each bind reads the PIN from the loaded user preferences, caches it in the global settings and
 * writes it into the row. A new PIN entered in the dialog is sent as a user update, then shown,
 * cached and reported to the change listener. The preference listens on the event bus while
 * attached and re-binds when user preferences finish loading. setContext must be given a hosting
 * fragment before a click, because the dialog is shown through that fragment's manager.
 */
package com.valrivio.fuzeapp.ui.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.controller.FuzeManager;
import com.valrivio.fuzeapp.data.bus.BusProvider;
import com.valrivio.fuzeapp.data.preference.SettingManager;
import com.valrivio.fuzeapp.domain.model.meetings.User;
import com.valrivio.fuzeapp.ui.meetings.bus.UserPreferencesLoadedEvent;
import com.valrivio.fuzeapp.ui.widget.FuzeTextView;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.Map;

public class MeetingPinPreference extends Preference implements AddMeetingPinFragment.Callback {

    private AddMeetingPinFragment pinDialog;

    private FuzeTextView titleView;

    private FuzeTextView summaryView;

    private FuzeTextView numberView;
    private String pin;
    private Fragment fragment;

    public MeetingPinPreference(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        setWidgetLayoutResource(R.layout.mp_preference_number_row);
        // Index 0 of the styleable array is read as an optional custom title; when it is absent,
        // the default host PIN string is used.
        TypedArray ta = ctx.obtainStyledAttributes(attrs, R.styleable.MeetingPinPreference);
        String title = ta.getString(0);
        setTitle((title != null) ? ta.getString(0) : ctx.getString(R.string.lkid_host_pin));
        ta.recycle();
    }

    @Override
    public void onAttached() {
        super.onAttached();
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onDetached() {
        BusProvider.getInstance().unregister(this);
        super.onDetached();
    }

    /**
     * Installed as the click listener in onBindViewHolder. Only a click on this preference opens
     * the dialog and consumes the event.
     */
    private boolean handlePreferenceClick(Preference p) {
        if (p != this) {
            return false;
        } else {
            showPinDialog();
            return true;
        }
    }

    private void refreshPin() {
        User p = FuzeManager.getInstance().getFuzeMeetingsManager().getUserPreferences();
        if (p != null && p.getAudioContext() != null) {
            pin = p.getAudioContext().getPin();
            SettingManager.getInstance().getGlobalSettings().setMeetingPin(pin);
        }
        // When no user preferences or audio context are loaded, pin keeps its earlier value. If
        // that value is null or empty, the PIN cached in the global settings is shown instead.
        setPin(TextUtils.isEmpty(pin) ? SettingManager.getInstance().getGlobalSettings().getMeetingPin() : pin);
    }

    private void showPinDialog() {
        // The dialog fragment is created once and reused on later clicks.
        if (pinDialog == null) {
            pinDialog = AddMeetingPinFragment.newInstance();
        }
        FragmentTransaction ft = fragment.requireFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.addToBackStack(null);
        pinDialog.setCallback(this);
        pinDialog.show(ft, "dialogfrag");
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        titleView = (FuzeTextView) holder.itemView.findViewById(R.id.number_preference_title);
        summaryView = (FuzeTextView) holder.itemView.findViewById(R.id.number_preference_summary);
        numberView = (FuzeTextView) holder.itemView.findViewById(R.id.number_preference_number);

        titleView.setText(getTitle());
        summaryView.setText(R.string.fuzeloc_settingsmeetings_hostpindetails);
        // refreshPin writes through numberView, so it has to run after the views are looked up
        // above.
        refreshPin();
        setOnPreferenceClickListener(this::handlePreferenceClick);
        holder.setDividerAllowedAbove(true);
        holder.setDividerAllowedBelow(true);
    }

    @Override
    public void onPinNumberDoneInputted(String data) {
        // Only a PIN that differs from the current one, ignoring case, triggers a server update
        // and a cache write. The change listener is called in either case.
        if (!data.equalsIgnoreCase(this.pin)) {
            Map<String, Object> fields = new HashMap();
            fields.put("audio_context.host_audio_pin", data);
            FuzeManager.getInstance().getFuzeMeetingsManager().updateMeetingsUser(fields);
            pin = data;
            numberView.setText(TextUtils.isEmpty(data) ? "" : pin);
            SettingManager.getInstance().getGlobalSettings().setMeetingPin(pin);
        }
        getOnPreferenceChangeListener().onPreferenceChange(this, this.pin);
    }

    @Subscribe
    public void onUserPreferencesLoaded(UserPreferencesLoadedEvent unused) {
        // notifyChanged makes the list re-bind this row, which runs refreshPin against the newly
        // loaded preferences.
        notifyChanged();
    }

    public void setContext(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setPin(String pin) {
        numberView.setText(pin);
    }
}
