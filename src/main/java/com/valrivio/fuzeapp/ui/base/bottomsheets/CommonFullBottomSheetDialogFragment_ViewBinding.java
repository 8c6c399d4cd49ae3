/*
 * Wires the bottom sheet's click handlers: the close view must exist and gets a debounced listener
 * calling onCloseClicked, while the OK button is wired to onOkClicked only when the layout
 * contains it. unbind detaches both listeners and may run only once.
 */
package com.valrivio.fuzeapp.ui.base.bottomsheets;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrivio.fuzeapp.R;

public class CommonFullBottomSheetDialogFragment_ViewBinding implements Unbinder {

    private CommonFullBottomSheetDialogFragment target;

    private View closeView;
    private View okView;

    public CommonFullBottomSheetDialogFragment_ViewBinding(final CommonFullBottomSheetDialogFragment fragment, View view) {
        this.target = fragment;

        View view1;
        // findRequiredView throws if the layout lacks the close id, naming the bound method in the
        // message.
        view1 = Utils.findRequiredView(view, R.id.close, "method 'onCloseClicked'");
        closeView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                fragment.onCloseClicked();
            }
        });

        view1 = view.findViewById(R.id.ok_button);
        if (view1 != null) {
            okView = view1;
            view1.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    fragment.onOkClicked();
                }
            });
        }
    }

    @Override
    public void unbind() {
        CommonFullBottomSheetDialogFragment target = this.target;
        // A second unbind finds target already cleared and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        closeView.setOnClickListener(null);
        closeView = null;
        // okView is null whenever the layout had no OK button, so it is checked before clearing.
        if (okView != null) {
            okView.setOnClickListener(null);
            okView = null;
        }
    }
}
