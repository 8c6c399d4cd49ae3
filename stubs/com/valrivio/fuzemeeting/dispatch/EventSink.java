// Stand-in for the meeting engine's event dispatch (native libFuzeJni, not rebuilt): receives the events an
// engine object raises once the sink is subscribed to it.
package com.valrivio.fuzemeeting.dispatch;

public abstract class EventSink {

    public abstract void onEvent(long sourceId, int eventType, long objectId, int objectType, long categoryId,
                                 Object payload);
}
