package com.valrivio.fuzeapp.ui.welcome;

import com.valrivio.fuzeapp.ui.widget.FuzeButton;

/**
 * Shared look of the "next" buttons on the first-time screens.
 */
public final class FtueUiUtils {

    private static final float DISABLED_ALPHA = 0.5f;

    private FtueUiUtils() {
    }

    public static void setNextButtonEnabled(FuzeButton button) {
        button.setEnabled(true);
        button.setAlpha(1f);
    }

    /**
     * A disabled button stays visible but dimmed and ignores taps.
     */
    public static void setNextButtonDisabled(FuzeButton button) {
        button.setEnabled(false);
        button.setAlpha(DISABLED_ALPHA);
    }
}
