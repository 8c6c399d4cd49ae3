/*
 * Spinner adapter over alert types that draws each type as its display name from SITHelpers and
 * bolds the position set through setSelection, in the open list only.
 */
package com.valrivio.fuzeapp.ui.fuzecc.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valrivio.fuzeapp.domain.model.fuzecc.CCAlert.CCAlertType;
import com.valrivio.fuzeapp.ui.fuzecc.utils.SITHelpers;

import java.util.ArrayList;
import java.util.List;

/** The alert types a new rule can take, by their display names; the selected one shows in bold in the list. */
public class AlertsSelectorAdapter extends ArrayAdapter<CCAlertType> {

    /**
     * Starts at 0; changing it doesn't redraw anything by itself.
     */
    private int mSelection;

    public AlertsSelectorAdapter(Context context, int layoutRes, List<CCAlertType> items) {
        // Copies the list, so clear and addAll in setItems don't change the caller's list.
        super(context, layoutRes, new ArrayList<>(items));
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    public void setItems(List<CCAlertType> items) {
        // Stops clear and addAll from each notifying; the closing notifyDataSetChanged redraws
        // once and, as ArrayAdapter does, turns auto-notify back on.
        setNotifyOnChange(false);
        clear();
        addAll(items);
        notifyDataSetChanged();
    }

    public void setSelection(int position) {
        mSelection = position;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        return label((TextView) super.getView(position, convertView, parent), position, false);
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return label((TextView) super.getDropDownView(position, convertView, parent), position, true);
    }

    private TextView label(TextView view, int position, boolean markSelection) {
        view.setText(SITHelpers.INSTANCE.getAlertString(getItem(position)));
        // getView passes false, so the closed spinner shows the normal face.
        view.setTypeface(null, markSelection && position == mSelection ? Typeface.BOLD : Typeface.NORMAL);
        return view;
    }
}
