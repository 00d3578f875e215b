/*
 * Subclass of DiscoveryDetailActivity that adds nothing and overrides nothing.
 */
package com.alvevel.phonics.discovery

class DiscoveryDetailActivityLand : DiscoveryDetailActivity() {

}
