/*
 * Keeps a list of Address objects and the editor rows showing them in step, writing each edit
 * straight into its Address. onCreateViewHolder wires every row once: a text watcher per field, a
 * type spinner and a remove click, all acting on holder.item. onBindViewHolder fills the row from
 * an item, giving a missing type the first AddressType, and sets holder.item only after filling,
 * so the listeners never write while a row is being filled. Adding and removing rows notifies both
 * the RecyclerView and the Listener.
 */
package com.valrivio.fuzeapp.ui.profile.details;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.domain.model.contact.content.Address;
import com.valrivio.fuzeapp.domain.type.contact.AddressType;

import java.util.List;
import java.util.function.BiConsumer;

/**
 * The address rows of the contact editor: street lines, city, zip, country and type, with a remove
 * button. The listener shows the "add address" row again once none is left, and hides it while
 * there is one.
 */
public class AddressContactInfoAdapter extends RecyclerView.Adapter<AddressContactInfoAdapter.Holder> {

    /** Shows or hides the editor's "add address" row. */
    public interface Listener {
        void setAddressRowVisibility(boolean visibility);
    }

    /**
     * Field ids in the order the five street-to-country values are read and written: FIELDS[i],
     * SETTERS[i] and values[i] in onBindViewHolder must name the same part of the address, so a
     * new field has to go at the same index in all three.
     */
    private static final int[] FIELDS = {R.id.address_line1, R.id.address_line2, R.id.address_city, R.id.address_zip, R.id.address_country};
    @SuppressWarnings("unchecked")
    private static final BiConsumer<Address, String>[] SETTERS = new BiConsumer[]{
            (BiConsumer<Address, String>) Address::setAddress1, (BiConsumer<Address, String>) Address::setAddress2,
            (BiConsumer<Address, String>) Address::setCity, (BiConsumer<Address, String>) Address::setZip,
            (BiConsumer<Address, String>) Address::setCountry};

    /**
     * The caller's own list, not a copy: rows add, change and remove its Address objects in place,
     * and getItems hands that same list back.
     */
    private final List<Address> mItems;
    private final Listener mListener;

    public AddressContactInfoAdapter(Context context, List<Address> addresses, Listener listener) {
        mItems = addresses;
        mListener = listener;
    }

    public List<Address> getItems() {
        return mItems;
    }

    public void addItem(Address address) {
        mItems.add(address);
        // The new item is last, so the inserted position is size - 1 after the add; for example,
        // two rows become three and position 2 is inserted.
        notifyItemInserted(mItems.size() - 1);
        mListener.setAddressRowVisibility(false);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Holder holder = new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_address_row, parent, false));
        // Each setter is captured per field, so the watcher of field i calls SETTERS[i] on
        // whatever Address the holder shows when the text changes.
        for (int i = 0; i < FIELDS.length; i++) {
            BiConsumer<Address, String> setter = SETTERS[i];
            holder.fields[i].addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // holder.item is null while onBindViewHolder calls setText, so filling the row
                    // is not taken as an edit.
                    if (holder.item != null) {
                        setter.accept(holder.item, s.toString());
                    }
                }
            });
        }
        holder.type.setAdapter(new ArrayAdapter<>(parent.getContext(), android.R.layout.simple_spinner_dropdown_item, AddressType.values()));
        holder.type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (holder.item != null) {
                    // Spinner positions match AddressType ordinals because the spinner's entries
                    // are AddressType.values() in order.
                    holder.item.setType(AddressType.values()[position]);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        holder.itemView.findViewById(R.id.info_remove).setOnClickListener(v -> {
            // NO_POSITION while the row is not bound to an item, such as during its removal;
            // skipping then keeps a second tap from removing another item.
            int position = holder.getBindingAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                mItems.remove(position);
                notifyItemRemoved(position);
                // True only when the last address was removed, which shows the add row again.
                mListener.setAddressRowVisibility(mItems.isEmpty());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Address address = mItems.get(position);
        // Cleared first so the watchers and spinner listener of a recycled holder neither write
        // the new values into the old item nor count them as edits.
        holder.item = null;
        // A missing type is stored into the item itself as the first AddressType, so the selection
        // below always has an ordinal.
        if (address.getType() == null) {
            address.setType(AddressType.values()[0]);
        }
        String[] values = {address.getAddress1(), address.getAddress2(), address.getCity(), address.getZip(), address.getCountry()};
        for (int i = 0; i < FIELDS.length; i++) {
            holder.fields[i].setText(values[i]);
        }
        holder.type.setSelection(address.getType().ordinal());
        holder.item = address;
    }

    static class Holder extends RecyclerView.ViewHolder {
        /**
         * fields[i] is the EditText with id FIELDS[i]; item is the Address shown, or null while
         * the row is being bound.
         */
        final EditText[] fields = new EditText[FIELDS.length];
        final Spinner type;
        Address item;

        Holder(View itemView) {
            super(itemView);
            for (int i = 0; i < FIELDS.length; i++) {
                fields[i] = itemView.findViewById(FIELDS[i]);
            }
            type = itemView.findViewById(R.id.info_type);
        }
    }
}
