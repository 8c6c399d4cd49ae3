/*
 * Shows the user's mobile number as a settings row and opens a dialog to enter a new one. The
 * number is supplied through setNumber and formatted with the platform phone number utilities when
 * the row is bound. A number entered in the dialog replaces it and is reported to the change
 * listener, and the central service is stopped and then restarted after a delay. setContext must
 * be given a hosting fragment before a click, because the dialog is shown through that fragment's
 * manager.
 */
package com.valrivio.fuzeapp.ui.settings;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.communication.connection.FuzeCentralServiceProxy;
import com.valrivio.fuzeapp.ui.widget.FuzeTextView;
import com.valrivio.fuzeapp.util.ExecuteUtils;
import com.valrivio.fuzeapp.util.ResourceUtils;

public class MobileNumberPreference extends Preference implements AddNewNumberDialogFragment.Callback {

    private FuzeTextView titleView;

    private FuzeTextView summaryView;

    private FuzeTextView numberView;

    private String number;

    private Fragment fragment;

    public MobileNumberPreference(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        setWidgetLayoutResource(R.layout.mp_preference_number_row);
    }

    private void showAddNumberDialog() {
        FragmentTransaction ft = fragment.requireFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // Any fragment already shown under the shared tag is removed in the same transaction, so
        // only one number dialog is on screen.
        Fragment prev = fragment.requireFragmentManager().findFragmentByTag("dialogfrag");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        // A new dialog instance is created on each click and given this preference as its
        // callback.
        AddNewNumberDialogFragment pinDialog = AddNewNumberDialogFragment.newInstance();
        pinDialog.setCallback(this);
        pinDialog.show(ft, "dialogfrag");
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        titleView = (FuzeTextView) holder.itemView.findViewById(R.id.number_preference_title);
        summaryView = (FuzeTextView) holder.itemView.findViewById(R.id.number_preference_summary);
        numberView = (FuzeTextView) holder.itemView.findViewById(R.id.number_preference_number);

        titleView.setText(R.string.fuzeloc_settings_redesign_callnetwork_mobilenumber);
        summaryView.setText(R.string.fuzeloc_settings_redesign_callnetwork_mobilenumber_description);
        // A null or empty number shows a blank field and is not passed to the formatter.
        numberView.setText(TextUtils.isEmpty(number) ? "" : PhoneNumberUtils.formatNumber(number));
        setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference pref) {
                if (pref != MobileNumberPreference.this) {
                    return false;
                }
                launchNumberDialog(MobileNumberPreference.this);
                return true;
            }
        });

        // The custom background and the description text color apply only after setBackgroundColor
        // has been given a non-null color.
        if (backgroundColor != null) {
            holder.itemView.setBackgroundColor(backgroundColor);
            summaryView.setTextColor(ResourceUtils.getColor(getContext(), R.color.generic_description_color));
        }

        holder.setDividerAllowedAbove(true);
        holder.setDividerAllowedBelow(true);
    }

    @Override
    public void onPhoneNumberDoneInputted(String number) {
        this.number = number;
        numberView.setText(TextUtils.isEmpty(number) ? "" : PhoneNumberUtils.formatNumber(this.number));
        getOnPreferenceChangeListener().onPreferenceChange(this, number);
        // The service is stopped at once and started again by a task handed to ExecuteUtils.exec
        // with a delay of 2000.
        FuzeCentralServiceProxy.getInstance().stop();
        ExecuteUtils.exec(new Runnable() {
            @Override
            public void run() {
                // restart the central service after the delay
                FuzeCentralServiceProxy.getInstance().start();
            }
        }, 2000);
    }

    static void launchNumberDialog(MobileNumberPreference preference) {
        preference.showAddNumberDialog();
    }

    private Integer backgroundColor = null;

    /**
     * notifyChanged triggers a re-bind, so the new color is applied to the row.
     */
    public void setBackgroundColor(Integer backgroundColor) {
        this.backgroundColor = backgroundColor;
        notifyChanged();
    }

    public void setContext(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Stores the number without notifying, so it appears only when the row is next bound.
     */
    public void setNumber(String number) {
        this.number = number;
    }
}
