/*
 * Enum holding a single discovery event, RANDOM_LISTEN.
 */
package com.alvevel.phonics.discovery.model;

public enum  DiscoveryEvent {
    RANDOM_LISTEN;
}
