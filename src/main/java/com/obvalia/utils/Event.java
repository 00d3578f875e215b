package com.obvalia.utils;

/**
 * An EventBus event under its older name: a type and an optional payload.
 */
public class Event extends EventMessage {
    public Event(Object type) {
        super(type);
    }
}
