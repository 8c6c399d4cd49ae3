/*
 * Shows a queue's alert rules as rows and turns switch toggles, saves and delete taps into
 * AlertRules passed to the AlertsCallback; mAlerts itself changes only through setAlerts. Which
 * rows are open for editing is kept by rule id in mInEdit, and each bind reads it to show either
 * the edit form or the edit button. Edit, cancel and save change that set and redraw the row, and
 * save does so only after its levels pass validation. anyAlertInEdit lets the screen ask whether
 * any row is open.
 */
package com.valrivio.fuzeapp.ui.fuzecc.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.domain.model.fuzecc.CCAlert.CCAlertType;
import com.valrivio.fuzeapp.domain.model.sit.AlertRules;
import com.valrivio.fuzeapp.domain.model.sit.QueueAlerts;
import com.valrivio.fuzeapp.ui.fuzecc.utils.SITHelpers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The alert rules of a queue, one row each: the measure, its three levels, an on/off switch, and
 * edit and delete actions. A row in edit shows the three levels as fields until saved or cancelled.
 */
public class AlertsListAdapter extends RecyclerView.Adapter<AlertsListAdapter.AlertViewHolder> {

    /** What the screen does with a changed or deleted rule. */
    public interface AlertsCallback {
        void onAlertEdited(AlertRules alert);

        void onDeleteClicked(AlertRules alert);
    }

    private final AlertsCallback mCallback;
    private final List<QueueAlerts> mAlerts = new ArrayList<>();
    /**
     * Ids of the rules open for editing; ids rather than positions, so the state follows a rule
     * when the list is reordered.
     */
    private final Set<String> mInEdit = new HashSet<>();

    public AlertsListAdapter(AlertsCallback callback) {
        mCallback = callback;
    }

    public void setAlerts(List<QueueAlerts> alerts) {
        mAlerts.clear();
        mAlerts.addAll(alerts);
        Set<String> ids = new HashSet<>();
        for (QueueAlerts alert : alerts) {
            ids.add(alert.getId());
        }
        // Drops edit state for rules no longer in the list, so anyAlertInEdit can't stay true for
        // a removed rule.
        mInEdit.retainAll(ids);
        notifyDataSetChanged();
    }

    /** True while any row is being edited. */
    public boolean anyAlertInEdit() {
        return !mInEdit.isEmpty();
    }

    @Override
    public int getItemCount() {
        return mAlerts.size();
    }

    @NonNull
    @Override
    public AlertViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AlertViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.contactcenter_alert_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AlertViewHolder holder, int position) {
        QueueAlerts alert = mAlerts.get(position);
        AlertRules.AlertsThresholds levels = alert.getThresholds();
        holder.name.setText(SITHelpers.INSTANCE.getAlertString(alert.getType()));
        // A missing thresholds object, or a missing level, shows as an empty string in its place.
        holder.levels.setText(holder.itemView.getContext().getString(R.string.fuzecc_alert_setup_levels,
                text(levels == null ? null : levels.getAlert1()), text(levels == null ? null : levels.getAlert2()),
                text(levels == null ? null : levels.getAlert3())));
        // Detached before setChecked so restoring the switch on a recycled row doesn't report a
        // toggle to the callback.
        holder.enabled.setOnCheckedChangeListener(null);
        holder.enabled.setChecked(alert.isEnabled());
        // A toggle sends a copy with the same levels and the new on/off state.
        holder.enabled.setOnCheckedChangeListener((CompoundButton button, boolean checked) ->
                mCallback.onAlertEdited(copy(alert, levels, checked)));
        holder.delete.setOnClickListener(v -> mCallback.onDeleteClicked(alert));

        boolean inEdit = mInEdit.contains(alert.getId());
        holder.editForm.setVisibility(inEdit ? View.VISIBLE : View.GONE);
        holder.edit.setVisibility(inEdit ? View.GONE : View.VISIBLE);
        // Fills the fields from the bound levels, then redraws the row so the form shows; a
        // missing level gives an empty field.
        holder.edit.setOnClickListener(v -> {
            mInEdit.add(alert.getId());
            holder.level1.setText(text(levels == null ? null : levels.getAlert1()));
            holder.level2.setText(text(levels == null ? null : levels.getAlert2()));
            holder.level3.setText(text(levels == null ? null : levels.getAlert3()));
            // The position is read at click time, since the one passed to the bind may be stale
            // after inserts or removals.
            notifyItemChanged(holder.getBindingAdapterPosition());
        });
        holder.cancel.setOnClickListener(v -> {
            mInEdit.remove(alert.getId());
            notifyItemChanged(holder.getBindingAdapterPosition());
        });
        holder.save.setOnClickListener(v -> {
            Integer v1 = number(holder.level1);
            Integer v2 = number(holder.level2);
            Integer v3 = number(holder.level3);
            // As on the add form: the two "lower is worse" measures take their levels in falling order.
            boolean lowerValues = alert.getType() == CCAlertType.SERVICE_LEVEL
                    || alert.getType() == CCAlertType.ACTIVE_AGENTS;
            // For SERVICE_LEVEL, entries 90, 80, 70 reach validateThresholds as 70, 80, 90, the
            // same order in which a rising measure's 10, 20, 30 arrive.
            boolean valid = lowerValues ? SITHelpers.INSTANCE.validateThresholds(v3, v2, v1)
                    : SITHelpers.INSTANCE.validateThresholds(v1, v2, v3);
            if (!valid) {
                // The error goes on the first field only, with the measure's info text, and the
                // row stays in edit.
                holder.level1.setError(SITHelpers.INSTANCE.getAlertMeasureInfoString(alert.getType()));
                return;
            }
            // Leaves edit mode and redraws before the callback; the shown levels stay the bound
            // ones until setAlerts brings new data.
            mInEdit.remove(alert.getId());
            notifyItemChanged(holder.getBindingAdapterPosition());
            mCallback.onAlertEdited(copy(alert, new AlertRules.AlertsThresholds(v1, v2, v3), alert.isEnabled()));
        });
    }

    /**
     * Builds the rule sent to the callback from the bound row's id, type, name and queue, with the
     * given levels and state.
     */
    private static AlertRules copy(QueueAlerts alert, AlertRules.AlertsThresholds levels, boolean enabled) {
        return new AlertRules(alert.getId(), alert.getType(), alert.getName(), alert.getQueueName(), levels, enabled);
    }

    private static String text(Integer value) {
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * Parses the trimmed text: " 12 " gives 12, while blank or non-integer text such as "1.5"
     * gives null.
     */
    private static Integer number(EditText field) {
        try {
            return Integer.valueOf(field.getText().toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Holds the row's views; the edit form, the three fields, save and cancel belong to the edit
     * state.
     */
    static final class AlertViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView levels;
        final CompoundButton enabled;
        final View edit;
        final View delete;
        final View editForm;
        final EditText level1;
        final EditText level2;
        final EditText level3;
        final View save;
        final View cancel;

        AlertViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.alert_name);
            levels = view.findViewById(R.id.alert_levels);
            enabled = view.findViewById(R.id.alert_enabled);
            edit = view.findViewById(R.id.alert_edit);
            delete = view.findViewById(R.id.alert_delete);
            editForm = view.findViewById(R.id.alert_edit_form);
            level1 = view.findViewById(R.id.alert_edit_level1);
            level2 = view.findViewById(R.id.alert_edit_level2);
            level3 = view.findViewById(R.id.alert_edit_level3);
            save = view.findViewById(R.id.alert_edit_save);
            cancel = view.findViewById(R.id.alert_edit_cancel);
        }
    }
}
