/*
 * Subclass of LandingActivityPh that adds nothing and overrides nothing.
 */
package com.alvevel.phonics.account.landing

class LandingActivityPhLand : LandingActivityPh() {

}
