// Stand-in for rxfirebase's RxFirebaseChildEvent: one child event of a database location.
package com.kelvinapps.rxfirebase;

public class RxFirebaseChildEvent<T> {
    /**
     * There is no MOVED type here, unlike in rxfirebase's enum.
     */
    public enum EventType {
        ADDED, CHANGED, REMOVED
    }

    private final String key;
    private final T value;
    private final EventType eventType;

    public RxFirebaseChildEvent(String key, T value, EventType eventType) {
        this.key = key;
        this.value = value;
        this.eventType = eventType;
    }

    public String getKey() {
        return key;
    }

    public T getValue() {
        return value;
    }

    public EventType getEventType() {
        return eventType;
    }
}
