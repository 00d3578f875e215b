package com.alvevel.phonics.discovery

/**
 * Subclass of DiscoveryUnlockedActivity that adds nothing and overrides nothing.
 */
class DiscoveryUnlockedActivityLand : DiscoveryUnlockedActivity() {

}
