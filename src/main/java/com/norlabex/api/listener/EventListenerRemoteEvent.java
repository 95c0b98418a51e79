/*
 * Pairs an event name with an integer id in two public, mutable fields that the constructor sets.
 */
package com.norlabex.api.listener;

/**
 * NorlaBex equivalent 'event' struct definition
 */
public class EventListenerRemoteEvent {
    public String eventName;
    public int id;

    public EventListenerRemoteEvent(String eventName, int id) {
        this.eventName = eventName;
        this.id = id;
    }
}
