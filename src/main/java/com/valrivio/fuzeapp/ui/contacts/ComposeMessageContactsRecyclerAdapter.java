package com.valrivio.fuzeapp.ui.contacts;

import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.ui.base.rvadapters.ListAdapterListener;
import com.valrivio.fuzeapp.ui.contacts.model.ContactsItem;
import com.valrivio.fuzeapp.ui.contacts.viewholders.ContactSubtitleViewHolder;
import com.valrivio.fuzeapp.util.StringUtils;
import com.valrivio.fuzeapp.util.ViewBinderUtil;
import com.valrivio.fuzeapp.util.image.ImageLoader;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The rows of an invitee search (FuzeDatabase.Tables.EMAIL_INVITEE_PROJECTION): a contact with its
 * e-mail address or number; a typed address that matches nobody shows as an invitation. People
 * already in the conversation show as such and take no tap.
 */
public class ComposeMessageContactsRecyclerAdapter extends RecyclerView.Adapter<ContactSubtitleViewHolder> {

    private final AppCompatActivity mActivity;
    private final ImageLoader mImageLoader;
    private ListAdapterListener<ContactsItem> mListener;
    private List<String> mParticipants = Collections.emptyList();
    private String mUnknownContact;
    private Cursor mCursor;

    public ComposeMessageContactsRecyclerAdapter(AppCompatActivity activity) {
        mActivity = activity;
        mImageLoader = new ImageLoader(activity);
    }

    public void setListAdapterListener(ListAdapterListener<ContactsItem> listener) {
        mListener = listener;
    }

    /** The entity ids of the conversation's participants. */
    public void setParticipantsList(String[] participants) {
        mParticipants = Arrays.asList(participants);
    }

    /** Whether a typed address that matches nobody may be offered as an invitation. */
    public boolean shouldDisplayUnknownContact() {
        return mListener != null;
    }

    /** The typed address the "email.unknown" row invites. */
    public void setUnknownContactViewHolder(String email) {
        mUnknownContact = email;
    }

    /** Shows the rows of this cursor for the query; the cursor is not closed here. */
    public void swap(Cursor cursor, String query, String idColumn) {
        swap(cursor);
    }

    public void swap(Cursor cursor) {
        mCursor = cursor;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mCursor == null || mCursor.isClosed() ? 0 : mCursor.getCount();
    }

    @NonNull
    @Override
    public ContactSubtitleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ContactSubtitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ContactSubtitleViewHolder holder, int position) {
        mCursor.moveToPosition(position);
        final ContactsItem item = new ContactsItem();
        item.setContactId(mCursor.getLong(mCursor.getColumnIndexOrThrow("data_contacts__id")));
        item.setMimeType(string("data_type_id"));
        item.setEmail(string("contact_email"));
        item.setPhoneNumber(string("contact_phone"));
        item.setPicture(string("contact_picture"));
        item.setIMAccount(string("contact_messaging_account"));
        item.setNGAccount(string("contact_messaging_ng_account"));
        boolean unknown = "email.unknown".equals(item.getMimeType());
        item.setDisplayName(unknown ? mUnknownContact : StringUtils.cascadePick(string("Name"), item.getEmail()));
        boolean participant = item.getNGAccount() != null && mParticipants.contains(item.getNGAccount());
        item.setDescription(unknown ? mActivity.getString(R.string.add_members_invite_guest)
                : participant ? mActivity.getString(R.string.add_members_already_member)
                : StringUtils.cascadePick(item.getEmail(), item.getPhoneNumber()));
        ViewBinderUtil.bindViewHolder(holder, item, mImageLoader);
        holder.itemView.setOnClickListener(participant || mListener == null ? null : v -> mListener.onItemClick(item));
    }

    /** The column's text in the current row; null for a missing column or the text "null". */
    private String string(String column) {
        int index = mCursor.getColumnIndex(column);
        String value = index < 0 ? null : mCursor.getString(index);
        return TextUtils.isEmpty(value) || "null".equals(value) ? null : value;
    }
}
