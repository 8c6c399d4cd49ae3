/*
 * Bottom sheet dialog fragment showing a caller-chosen layout that fills nearly the whole screen.
 * newInstance stores the layout id in the arguments, onCreate reads it back, onCreateView inflates
 * it and binds click handlers through ButterKnife, and onDestroyView releases that binding. Both
 * the close button and the optional OK button just dismiss the sheet.
 */
package com.valrivio.fuzeapp.ui.base.bottomsheets;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;
import butterknife.Unbinder;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.util.ResourceUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class CommonFullBottomSheetDialogFragment extends FullBottomSheetDialogFragment {

    private Unbinder unbinder;
    private int layoutId;

    public static CommonFullBottomSheetDialogFragment newInstance(int layoutId) {
        CommonFullBottomSheetDialogFragment fragment = new CommonFullBottomSheetDialogFragment();
        Bundle args = new Bundle();
        args.putInt("layout.id", layoutId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments layoutId stays 0, so the fragment should be built through newInstance.
        if (getArguments() != null) {
            layoutId = getArguments().getInt("layout.id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(layoutId, container);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Needs the view attached to a parent; e.g. a parent measured at 1920 px with a 168 px toolbar
     * gives a peek height of 1752.
     */
    @Override
    public int getPeekHeight() {
        // parent height minus the toolbar height
        return (int) (((View) getView().getParent()).getMeasuredHeight() - ResourceUtils.getDimensionPixelSize(R.dimen.toolbar_height));
    }

    @Override
    public int getTheme() {
        return R.style.FuzeRoundedBottomSheetDialog;
    }

    @OnClick(R.id.close)
    public void onCloseClicked() {
        dismiss();
    }

    @OnClick(R.id.ok_button)
    @Optional
    public void onOkClicked() {
        dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog uses the same rounded theme that getTheme returns.
        return new BottomSheetDialog(requireContext(), getTheme());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

}
