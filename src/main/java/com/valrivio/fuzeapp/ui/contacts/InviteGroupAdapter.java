/*
 * Builds an expandable list whose groups are department names read from a cursor and whose
 * children are each department's contacts, all loaded at once through RosterDBUtils.getChildren.
 * setGroups reads the group cursor forward and fetches each department's children with the search
 * text. It then drops contacts whose messaging account is in the participant list and stores
 * departments and contact lists in two parallel lists with matching indexes. Every group and child
 * view is inflated anew, and convertView is never reused. setParticipants only affects the next
 * setGroups call.
 */
package com.valrivio.fuzeapp.ui.contacts;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.data.io.manager.RosterDBUtils;
import com.valrivio.fuzeapp.ui.contacts.model.ContactsItem;
import com.valrivio.fuzeapp.ui.contacts.viewholders.ContactSubtitleViewHolder;
import com.valrivio.fuzeapp.util.ViewBinderUtil;
import com.valrivio.fuzeapp.util.image.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The stored contacts by department (RosterDBUtils: the departments of the contacts matching the
 * search, and each department's contacts), less the conversation's participants.
 */
public class InviteGroupAdapter extends BaseExpandableListAdapter {

    private final ImageLoader mImageLoader;
    /**
     * mDepartments.get(i) and mContacts.get(i) describe the same department, since setGroups
     * always adds to both together.
     */
    private final List<String> mDepartments = new ArrayList<>();
    private final List<List<ContactsItem>> mContacts = new ArrayList<>();
    /**
     * Compared with each contact's messaging account. It stays empty until setParticipants is
     * called, so by default no contact is filtered out.
     */
    private List<String> mParticipants = Collections.emptyList();

    /** groups: a RosterDBUtils.get cursor, or null for none yet. */
    public InviteGroupAdapter(Cursor groups, Context context) {
        mImageLoader = new ImageLoader(context);
        // The constructor passes a null query, so the first children are fetched without a search
        // text.
        setGroups(groups, null);
    }

    public void setParticipants(String[] participants) {
        // A null array resets the filter to empty instead of failing.
        mParticipants = participants == null ? Collections.emptyList() : Arrays.asList(participants);
    }

    /** Shows the departments of the cursor (column contact_distinct_group), with their contacts. */
    public void setGroups(Cursor groups, String query) {
        // Both lists are cleared first, so each call replaces all previous groups, and a null
        // cursor leaves the list empty.
        mDepartments.clear();
        mContacts.clear();
        // Reading starts from the cursor's current position, so a cursor already moved past its
        // last row yields no groups.
        while (groups != null && groups.moveToNext()) {
            String department = groups.getString(groups.getColumnIndexOrThrow("contact_distinct_group"));
            List<ContactsItem> contacts = new ArrayList<>();
            // try-with-resources closes each child cursor after reading, while the group cursor
            // stays open for its owner.
            try (Cursor children = RosterDBUtils.INSTANCE.getChildren(query, department)) {
                while (children.moveToNext()) {
                    ContactsItem item = new ContactsItem();
                    item.setContactId(children.getLong(children.getColumnIndexOrThrow("_id")));
                    item.setDisplayName(children.getString(children.getColumnIndexOrThrow("contact_displayname")));
                    item.setNGAccount(children.getString(children.getColumnIndexOrThrow("contact_messaging_ng_account")));
                    // Filtering happens before counting; for example, a department with 3
                    // contacts, 1 of them a participant, keeps 2. A department whose contacts are
                    // all participants is still added, with 0 children.
                    if (!mParticipants.contains(item.getNGAccount())) {
                        contacts.add(item);
                    }
                }
            }
            mDepartments.add(department);
            mContacts.add(contacts);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return mDepartments.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // This is the filtered count, and the header shows it as its subtitle.
        return mContacts.get(groupPosition).size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return mDepartments.get(groupPosition);
    }

    @Override
    public ContactsItem getChild(int groupPosition, int childPosition) {
        return mContacts.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, so after setGroups the same id can name another department,
        // which is why hasStableIds returns false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // convertView is ignored and a fresh header is inflated on every call.
        View header = LayoutInflater.from(parent.getContext()).inflate(R.layout.groups_header, parent, false);
        ((TextView) header.findViewById(R.id.group_title)).setText(getGroup(groupPosition));
        ((TextView) header.findViewById(R.id.group_subtitle)).setText(String.valueOf(getChildrenCount(groupPosition)));
        return header;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_item, parent, false);
        // A new ContactSubtitleViewHolder wraps each fresh row so the same binder the RecyclerView
        // adapters use can fill it.
        ViewBinderUtil.bindViewHolder(new ContactSubtitleViewHolder(row), getChild(groupPosition, childPosition), mImageLoader);
        return row;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every contact row can be selected, so the list's child clicks reach its listener.
        return true;
    }
}
