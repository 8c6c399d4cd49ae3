/*
 * Groups rolodex contacts by department and shows them as an expandable list, with one header per
 * department and that department's contacts as its children. setContacts turns each contact into a
 * ContactsItem, collects the items into Department objects keyed by department name, replaces
 * departments, notifies the list, and then asks the expand listener to open or close groups.
 * Header and child rows are built on each call from departments. When a filter query is set, the
 * matching parts of each child's display name are highlighted. The expand state is only applied if
 * setExpandListener was called before setContacts.
 */
package com.valrivio.fuzeapp.ui.contacts

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter

import com.valrivio.fuzeapp.R
import com.valrivio.fuzeapp.data.util.PresenceFIFOCache
import com.valrivio.fuzeapp.domain.model.rolodex.RolodexContact
import com.valrivio.fuzeapp.ui.contacts.model.ContactsItem
import com.valrivio.fuzeapp.ui.contacts.viewholders.ContactSubtitleViewHolder
import com.valrivio.fuzeapp.ui.ngchat.helper.TextFormatter
import com.valrivio.fuzeapp.ui.presence.NGPresenceCache
import com.valrivio.fuzeapp.ui.widget.FuzeTextView
import com.valrivio.fuzeapp.util.ResourceUtils
import com.valrivio.fuzeapp.util.StringHighlighter
import com.valrivio.fuzeapp.util.ViewBinderUtil
import com.valrivio.fuzeapp.util.image.ImageLoader

import java.util.Locale

class ContactDepartmentsAdapter constructor(val context: Context) : BaseExpandableListAdapter() {

    /**
     * With fewer departments than this, every group is expanded; otherwise only the first is. For
     * example, 3 departments expand groups 0 to 2, while 4 departments expand group 0 and collapse
     * groups 1 to 3.
     */
    private val expandThreshold = 4
    /**
     * While this is null, applyExpandState has no effect.
     */
    private var expandListener: BaseGroupsAdapter.ExpandListener? = null
    /**
     * An empty query turns off highlighting in child rows.
     */
    private var filterQuery = ""

    var departments = arrayListOf<Department>()

    val mImageLoader = ImageLoader(context)
    private var presenceCache: NGPresenceCache = NGPresenceCache.getInstance()
    private var presenceFifoCache: PresenceFIFOCache = PresenceFIFOCache(20)
    private val textFormatter = TextFormatter(context)

    /**
     * Runs after notifyDataSetChanged, so the listener acts on the new group count.
     */
    private fun applyExpandState() {
        if (departments.isEmpty()) return

        if (departments.size < expandThreshold) {
            for (index in departments.indices) {
                expandListener?.expand(index)
            }
        } else {
            expandListener?.expand(0)
            for (index in 1 until departments.size) {
                expandListener?.collapse(index)
            }
        }
    }

    override fun getChild(groupPosition: Int, childPosition: Int): ContactsItem {
        return departments[groupPosition].contacts[childPosition]
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        // A new row is inflated on every call and convertView is never reused, so nothing carries
        // over from an earlier row.
        val itemView: View = LayoutInflater.from(parent?.context).inflate(
            R.layout.contact_select_with_header,
            parent,
            false
        )
        val item: ContactsItem = getChild(groupPosition, childPosition)

        val holder = ContactSubtitleViewHolder(itemView)
        ViewBinderUtil.bindViewHolder(
            parent?.context,
            holder,
            item,
            mImageLoader,
            presenceCache,
            presenceFifoCache,
            item.isGroup,
            textFormatter
        )

        // Replaces the name text that bindViewHolder just set, so it has to run after binding.
        if (!TextUtils.isEmpty(filterQuery) && holder.displayNameView != null) {
            val highlightedDisplayName =
                StringHighlighter.highlight(
                    item.displayText,
                    filterQuery,
                    ResourceUtils.getColor(context, R.color.fuchsia),
                    StringHighlighter.HighlightType.ANY,
                    StringHighlighter.HighlightValidation.NAME
                )

            holder.displayNameView!!.text = highlightedDisplayName
        }

        itemView.tag = item
        return itemView
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // Returns 0 for an empty list instead of indexing into it.
        if (departments.isEmpty()) {
            return 0
        }
        return getGroup(groupPosition).contacts.size
    }

    override fun getGroup(groupPosition: Int): Department {
        return departments[groupPosition]
    }

    override fun getGroupCount(): Int {
        return departments.size
    }

    override fun getGroupId(groupPosition: Int): Long {
        // Both group and child IDs are positions: groups by list index, children by index within
        // their group.
        return groupPosition.toLong()
    }

    override fun getGroupView(
        groupPosition: Int,
        isExpanded: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        val headerView: View = LayoutInflater.from(parent?.context)
            .inflate(R.layout.groups_header, parent, false)
        val group_title = headerView.findViewById<View>(R.id.group_title) as FuzeTextView
        val group_subtitle = headerView.findViewById<View>(R.id.group_subtitle) as FuzeTextView

        group_title.text = getGroup(groupPosition).name
        val childCount: Int = getChildrenCount(groupPosition)
        // Uses the singular resource only when the count is exactly 1, so 0 and 2 or more use the
        // plural.
        var subtitle: String = ResourceUtils.getString(R.string.kcontacts).lowercase(Locale.ROOT)
        if (childCount == 1) {
            subtitle = ResourceUtils.getString(R.string.kcontact).lowercase(Locale.ROOT)
        }
        // The count digits at the start of the subtitle are highlighted.
        group_subtitle.text = StringHighlighter.highlight(
            "$childCount $subtitle",
            childCount.toString(),
            ResourceUtils.getColor(context, R.color.generic_text_color),
            StringHighlighter.HighlightType.BEGIN,
            null
        )

        return headerView
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    /**
     * Holds the department name and its contacts, which keep the order they arrived in.
     */
    class Department {
        var name: String = ""
        val contacts: ArrayList<ContactsItem> = arrayListOf()
    }

    fun setContacts(query: String, contacts : List<RolodexContact>) {
        filterQuery = query
        // Keyed by department name, so the order of departments comes from HashMap iteration, not
        // from the input order.
        var groupedContacts = HashMap<String, Department>()
        contacts.forEach {
            val item = ContactsItem()
            item.ngAccount = it.ngChatId
            item.displayName =
                it.name?.fullName
            item.phoneNumberFormatted = it.phoneNumber
            // The phone number fills both the formatted number and the description.
            item.description = it.phoneNumber
            item.displayNameTextColor = ResourceUtils.getColor(context, R.color.generic_text_color)
            item.subtitleTextColor =
                ResourceUtils.getColor(context, R.color.generic_description_color)
            // The first contact with a given department string creates the Department, and later
            // contacts with the same string are appended to it.
            if (groupedContacts.containsKey(it.department)) {
                groupedContacts.getValue(it.department).contacts.add(item)
            } else {
                val department = Department()
                department.contacts.add(item)
                department.name = it.department
                groupedContacts[it.department] = department
            }
        }

        // Replaces the previous list entirely, so groups from an earlier call do not remain.
        departments = ArrayList(groupedContacts.values)

        notifyDataSetChanged()
        applyExpandState()
    }

    fun setExpandListener(listener: BaseGroupsAdapter.ExpandListener) {
        expandListener = listener
    }
}
