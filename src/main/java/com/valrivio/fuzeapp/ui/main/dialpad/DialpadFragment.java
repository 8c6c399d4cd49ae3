package com.valrivio.fuzeapp.ui.main.dialpad;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.valrivio.fuzeapp.R;

/**
 * The dialer board: the number being dialled.
 */
public class DialpadFragment extends Fragment {

    private EditText mQueryView;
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
        if (savedInstanceState == null) {
            mQueryView.setText(mQueryString);
        }
    }

    @Override
    public void onDestroyView() {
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
            mQueryView.setSelection(mQueryString.length());
        }
    }
}
