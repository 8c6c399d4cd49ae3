/*
 * Keeps a list of label/value pairs and binds each one to a file_details_row, turning the value
 * into text according to its label or its type. update replaces every row and records the sharer's
 * contact id and accounts. When the "shared by" row is tapped, those values go to the profile
 * screen. Each update redraws all rows.
 */
package com.valrivio.fuzeapp.ui.chatsearch;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.util.IntentUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The rows of a file's details: label and value (the size in bytes and the share time as
 * numbers, shown readable). The "shared by" row opens the author's profile.
 */
public class FileDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;
    /**
     * The order of this list is the order on screen, and update replaces it wholesale, so callers
     * pass the complete set each time.
     */
    private final List<Pair<String, Object>> mRows = new ArrayList<>();
    /**
     * These contact fields are read only when the "shared by" row is tapped, so they hold the
     * values from the latest update.
     */
    private long mContactId;
    private String mImAccount;
    private String mNgAccount;
    private String mPhone;

    public FileDetailsAdapter(Context context) {
        mContext = context;
    }

    /**
     * The rows, then who shared the file (for its profile).
     */
    public void update(List<Pair<String, Object>> rows, long contactId, String imAccount, String ngAccount, String phone) {
        // The rows go into the adapter's own list, so later adds or removes on the caller's list
        // have no effect until the next update.
        mRows.clear();
        mRows.addAll(rows);
        mContactId = contactId;
        mImAccount = imAccount;
        mNgAccount = ngAccount;
        mPhone = phone;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mRows.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.file_details_row, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Pair<String, Object> row = mRows.get(position);
        ((TextView) holder.itemView.findViewById(R.id.file_details_label)).setText(row.first);
        String value;
        // The size row is found by comparing its label with the localized size string, and its
        // value must be a Long byte count; for example, 1536 shows as roughly 1.5 kB.
        if (row.first.equals(mContext.getString(R.string.lkid_size))) {
            value = Formatter.formatShortFileSize(mContext, (Long) row.second);
        } else if (row.second instanceof Long) {
            value = DateFormat.getMediumDateFormat(mContext).format(new Date((Long) row.second)) + " "
                    + DateFormat.getTimeFormat(mContext).format(new Date((Long) row.second));
        } else {
            // Anything else goes through String.valueOf, so a null value shows as the text "null".
            value = String.valueOf(row.second);
        }
        ((TextView) holder.itemView.findViewById(R.id.file_details_value)).setText(value);
        // The label decides which row opens the profile. The listener is set or cleared on every
        // bind because holders are reused, and a recycled holder must not keep the profile action.
        boolean sharedBy = row.first.equals(mContext.getString(R.string.fuzeloc_chat_search_file_details_shared_by));
        // The shown value, which is the sharer's name, is passed along with the contact id and
        // accounts stored by update.
        holder.itemView.setOnClickListener(!sharedBy ? null : v -> mContext.startActivity(
                IntentUtils.buildIntentContactProfileView(mContactId, value, mPhone, mImAccount, mNgAccount, null, false)));
    }
}
