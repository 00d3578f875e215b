/*
 * Subclass of MainActivity that adds nothing and overrides nothing.
 */
package com.alvevel.phonics.activity.main

class MainLandscapeActivity: MainActivity()
