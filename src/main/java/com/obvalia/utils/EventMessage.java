package com.obvalia.utils;

/**
 * An event posted on the EventBus: a type (usually an enum constant, compared by reference) and
 * an optional payload.
 */
public class EventMessage {
    private final Object type;
    private Object data;

    public EventMessage(Object type) {
        this.type = type;
    }

    public Object getType() {
        return type;
    }

    public Object getEventType() {
        return type;
    }

    public Object getCode() {
        return type;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Object getPayload() {
        return data;
    }

    public void setPayload(Object data) {
        this.data = data;
    }

    public Object getValue() {
        return data;
    }
}
