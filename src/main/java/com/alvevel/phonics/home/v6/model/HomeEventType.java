/*
 * Enum of home-screen events, holding only kGoTop.
 */
package com.alvevel.phonics.home.v6.model;

public enum  HomeEventType {
    kGoTop;
}
