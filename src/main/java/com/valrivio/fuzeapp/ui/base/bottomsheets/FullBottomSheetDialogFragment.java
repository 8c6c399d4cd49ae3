/*
 * Sizes a bottom sheet dialog's container to the subclass's height and opens it fully expanded.
 * The work is posted from onStart so that layout has finished when getPeekHeight is asked. The
 * container is taken to be the parent of the fragment's view.
 */
package com.valrivio.fuzeapp.ui.base.bottomsheets;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * A bottom sheet that opens expanded to {@link #getPeekHeight()} once its view is laid out.
 */
public abstract class FullBottomSheetDialogFragment extends BottomSheetDialogFragment {

    /** Height in pixels the sheet opens at; called after layout. */
    public abstract int getPeekHeight();

    @Override
    public void onStart() {
        super.onStart();
        View view = getView();
        // With no view, or with a dialog that is not a BottomSheetDialog, there is no behavior to
        // set, so the sheet keeps its defaults.
        if (view == null || !(getDialog() instanceof BottomSheetDialog)) {
            return;
        }
        BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
        view.post(() -> {
            // The view can be gone by the time the posted task runs, for example after a quick
            // dismissal.
            if (getView() == null) {
                return;
            }
            int height = getPeekHeight();
            View sheet = (View) getView().getParent();
            ViewGroup.LayoutParams params = sheet.getLayoutParams();
            params.height = height;
            sheet.setLayoutParams(params);
            BottomSheetBehavior<?> behavior = dialog.getBehavior();
            behavior.setPeekHeight(height);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        });
    }
}
