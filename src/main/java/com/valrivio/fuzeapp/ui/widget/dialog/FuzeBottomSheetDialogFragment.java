package com.valrivio.fuzeapp.ui.widget.dialog;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Base of the app's bottom sheets: a material bottom sheet dialog fragment that subclasses give
 * their own layout and, where needed, their own theme through getTheme().
 */
public class FuzeBottomSheetDialogFragment extends BottomSheetDialogFragment {
}
