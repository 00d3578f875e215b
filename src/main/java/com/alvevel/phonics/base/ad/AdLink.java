/*
 * Exposes the url and route strings of an ad link.
 */
package com.alvevel.phonics.base.ad;

public interface AdLink {
    String getUrl();

    String getRoute();
}
