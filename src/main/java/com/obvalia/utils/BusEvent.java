package com.obvalia.utils;

public class BusEvent extends EventMessage {
    public BusEvent(Object type) {
        super(type);
    }
}
