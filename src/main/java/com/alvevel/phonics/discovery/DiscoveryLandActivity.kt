package com.alvevel.phonics.discovery

/**
 * Subclass of DiscoveryActivity that adds nothing and overrides nothing.
 */
class DiscoveryLandActivity : DiscoveryActivity() {

}
