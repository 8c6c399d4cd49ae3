package com.valrivio.fuzeapp.data.bus.event.synchronization;

import com.valrivio.fuzeapp.domain.type.synchronization.SyncStage;

/**
 * Posted as the sync moves to a new stage, with the progress within it.
 */
public class SyncProgressEvent {
    private final SyncStage syncStage;
    private final int progress;

    public SyncProgressEvent(SyncStage syncStage, int progress) {
        this.syncStage = syncStage;
        this.progress = progress;
    }

    public SyncStage getSyncStage() {
        return syncStage;
    }
}
