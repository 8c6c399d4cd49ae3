/*
 * Keeps the number being dialled in an EditText and mirrors it in a string field, so the number
 * outlives the fragment's view. While the view exists it holds the number; after onDestroyView the
 * field does, and setQueryString writes to both. The key grid is built in code from the key
 * string, and each tap appends through type. Delete, call and add-contact all read getQueryString,
 * and call and add-contact do nothing when it is empty.
 */
package com.valrivio.fuzeapp.ui.main.dialpad;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.valrivio.fuzeapp.base.FuzeApplication;
import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.ui.profile.details.ManageContactActivity;
import com.valrivio.fuzeapp.util.CallUtil;

/**
 * The dialer board: the number being dialled, the dial pad keys (each with its letters; a long
 * press on 0 types "+"), delete, the call button, and adding the number as a new contact
 * (ManageContactActivity, request 54, which the main screen answers).
 */
public class DialpadFragment extends Fragment {

    /**
     * Keys in the order they are added to the grid. Each digit is also used as an index into the
     * letters array, while '*' and '#' never are.
     */
    private static final String KEYS = "123456789*0#";

    private EditText mQueryView;
    /**
     * Starts empty and is never null, since setQueryString maps null to "". It holds the number
     * whenever the view does not exist.
     */
    private String mQueryString = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialpad_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mQueryView = view.findViewById(R.id.dialpad_query);
        // Only a fresh view gets the kept string. When state was saved, the code relies on the
        // EditText's own saved text, and writing here would overwrite it.
        if (savedInstanceState == null) {
            mQueryView.setText(mQueryString);
        }
        final String[] letters = getResources().getStringArray(FuzeApplication.KEYPAD_STRINGS_REF);
        final GridLayout keys = view.findViewById(R.id.dialpad_keys);
        for (final char key : KEYS.toCharArray()) {
            final Button button = new Button(requireContext());
            final boolean digit = Character.isDigit(key);
            // A digit with letters shows both on two lines: '2' reads letters[2] and shows "2", a
            // line break, then those letters. A digit with empty letters, '*' and '#' show only
            // the key.
            button.setText(digit && !letters[key - '0'].isEmpty() ? key + "\n" + letters[key - '0'] : String.valueOf(key));
            button.setOnClickListener(v -> type(String.valueOf(key)));
            if (key == '0') {
                // A long press on 0 appends letters[0], the first entry of the letters array,
                // instead of the digit. Returning true consumes the long press, so the click does
                // not also type 0.
                button.setOnLongClickListener(v -> {
                    type(letters[0]);
                    return true;
                });
            }
            keys.addView(button);
        }
        view.findViewById(R.id.dialpad_delete).setOnClickListener(v -> {
            final String query = getQueryString();
            // Drops the last character, so "123" becomes "12"; on an empty number nothing happens.
            if (!query.isEmpty()) {
                setQueryString(query.substring(0, query.length() - 1));
            }
        });
        view.findViewById(R.id.dialpad_call).setOnClickListener(v -> {
            if (!TextUtils.isEmpty(getQueryString())) {
                CallUtil.call(getQueryString(), "dialpad");
            }
        });
        view.findViewById(R.id.dialpad_add_contact).setOnClickListener(v -> {
            if (!TextUtils.isEmpty(getQueryString())) {
                final Intent intent = new Intent(requireContext(), ManageContactActivity.class)
                        .putExtra(ManageContactActivity.PHONE_NUMBER_QUERY, getQueryString())
                        .putExtra(ManageContactActivity.IS_NEW_CONTACT, true)
                        .putExtra(ManageContactActivity.SOURCE, "dialpad");
                // Started on the activity rather than the fragment, so the result arrives in the
                // activity's onActivityResult under this request code.
                requireActivity().startActivityForResult(intent, ManageContactActivity.DIALPAD_ADD_CONTACT);
            }
        });
    }

    private void type(String text) {
        setQueryString(getQueryString() + text);
    }

    @Override
    public void onDestroyView() {
        // Copied before the view is dropped, because getQueryString reads the view while it
        // exists; from here on it returns this copy.
        mQueryString = getQueryString();
        mQueryView = null;
        super.onDestroyView();
    }

    /**
     * The number typed in the dialpad.
     */
    public String getQueryString() {
        return mQueryView != null ? mQueryView.getText().toString() : mQueryString;
    }

    public void setQueryString(String queryString) {
        mQueryString = queryString != null ? queryString : "";
        if (mQueryView != null) {
            mQueryView.setText(mQueryString);
            // Moves the cursor after the last character, so further typing into the field appends.
            mQueryView.setSelection(mQueryString.length());
        }
    }
}
