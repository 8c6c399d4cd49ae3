/*
 * Holds the shared row logic for contact values that have a text and an enum type; subclasses only
 * say how to read and write both on T. Rows are wired once in onCreateViewHolder and act on
 * holder.item, which onBindViewHolder sets only after filling the row. The type spinner lists
 * mTypes by name, and its position is taken as the index into mTypes.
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

import java.util.List;

/**
 * Rows of a contact's phones or emails being edited: the value, its type (a row without one takes
 * the first) and a remove button. Edits go straight into the items.
 */
abstract class ContactInfoAdapter<T, E extends Enum<E>> extends RecyclerView.Adapter<ContactInfoAdapter.Holder> {

    private final List<T> mItems;
    /**
     * Must be the enum's values() in declaration order: binding selects getType(item).ordinal()
     * and a selection maps back through mTypes[position], so for example ordinal 2 and mTypes[2]
     * must be the same constant.
     */
    private final E[] mTypes;
    /**
     * InputType flags given to every row's value field, which decide for instance which keyboard
     * is shown.
     */
    private final int mInputType;

    ContactInfoAdapter(List<T> items, E[] types, int inputType) {
        mItems = items;
        mTypes = types;
        mInputType = inputType;
    }

    abstract String getValue(T item);

    abstract void setValue(T item, String value);

    abstract E getType(T item);

    abstract void setType(T item, E type);

    public List<T> getItems() {
        return mItems;
    }

    /**
     * Unlike the address rows, adding or removing here tells no listener; only the RecyclerView is
     * notified.
     */
    public void addItem(T item) {
        mItems.add(item);
        notifyItemInserted(mItems.size() - 1);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        Holder holder = new Holder(LayoutInflater.from(context).inflate(R.layout.contact_info_row, parent, false));
        holder.value.setInputType(mInputType);
        String[] names = new String[mTypes.length];
        for (int i = 0; i < mTypes.length; i++) {
            names[i] = mTypes[i].name();
        }
        holder.type.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, names));
        holder.value.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Holder.item is an Object, hence the unchecked cast; null means the row is being
                // bound.
                if (holder.item != null) {
                    setValue((T) holder.item, s.toString());
                }
            }
        });
        holder.type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (holder.item != null) {
                    setType((T) holder.item, mTypes[position]);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        holder.remove.setOnClickListener(v -> {
            // Skipped when the row has no bound position, such as while it is being removed.
            int position = holder.getBindingAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                mItems.remove(position);
                notifyItemRemoved(position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        T item = mItems.get(position);
        // Cleared so setText and setSelection below don't write into any item; it is set again as
        // the last step.
        holder.item = null;
        // A row without a type takes mTypes[0], stored into the item, so the ordinal below is
        // never taken on null.
        if (getType(item) == null) {
            setType(item, mTypes[0]);
        }
        holder.value.setText(getValue(item));
        holder.type.setSelection(getType(item).ordinal());
        holder.item = item;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final EditText value;
        final Spinner type;
        final View remove;
        Object item;

        Holder(View itemView) {
            super(itemView);
            value = itemView.findViewById(R.id.info_value);
            type = itemView.findViewById(R.id.info_type);
            remove = itemView.findViewById(R.id.info_remove);
        }
    }
}
