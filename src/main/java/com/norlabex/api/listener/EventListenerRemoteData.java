/*
 * Pairs a field name with an integer length in two public, mutable fields that the constructor
 * sets.
 */
package com.norlabex.api.listener;

/**
 * NorlaBex equivalent 'data' struct definition
 */
public class EventListenerRemoteData {
    public String fieldName;
    public int length;

    public EventListenerRemoteData(String fieldName, int length) {
        this.fieldName = fieldName;
        this.length = length;
    }
}
