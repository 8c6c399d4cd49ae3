package com.valrivio.fuzeapp.ui.ngchat.holder;

/** A chat row that listens to updates of its item while it is on screen. */
public interface NGChatItemSubscription {

    void subscribe();

    void unsubscribe();
}
