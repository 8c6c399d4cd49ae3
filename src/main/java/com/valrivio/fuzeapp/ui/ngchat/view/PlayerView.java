package com.valrivio.fuzeapp.ui.ngchat.view;

/**
 * The audio message player of a chat list; a list hosting it says whether playing switches to the
 * earpiece when the phone is held to the ear.
 */
public final class PlayerView {

    private PlayerView() {
    }

    public interface ProximitySensorListener {
        boolean isSensorEnabled();

        void setSensorStatus(boolean isEnabled);
    }
}
