package com.valrivio.fuzeapp.data.bus.event;

/** A user's action on a contact (e.g. calling it), for the screens that react to it. */
public class ContactActionEvent {

    public enum ContactAction {
        CALL_CONTACT
    }

    private final ContactAction mContactAction;

    public ContactActionEvent(ContactAction contactAction) {
        mContactAction = contactAction;
    }

    public ContactAction getContactAction() {
        return mContactAction;
    }
}
