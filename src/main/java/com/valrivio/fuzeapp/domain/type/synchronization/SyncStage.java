package com.valrivio.fuzeapp.domain.type.synchronization;

/** Stages of a data synchronization, posted with SyncProgressEvent. */
public enum SyncStage {
    SYNCING_VOICEMAILS_REVISIONS,
    IMPORTING_CONTACTS,
    SYNCING_CONTACTS_REVISIONS,
    SYNC_COMPLETED
}
