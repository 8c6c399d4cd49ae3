package com.valrivio.fuzeapp.ui.meetings;

/**
 * Posted when the user becomes a presenter (or host) of the meeting in progress, or stops being
 * one; presenters may edit the meeting's shared note.
 */
public class PresenterStatusEvent {

    private final boolean mPresenter;

    public PresenterStatusEvent(boolean presenter) {
        mPresenter = presenter;
    }

    public boolean isPresenter() {
        return mPresenter;
    }
}
