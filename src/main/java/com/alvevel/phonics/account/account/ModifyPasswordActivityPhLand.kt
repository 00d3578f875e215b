/*
 * Subclass of ModifyPasswordActivityPh that adds nothing and overrides nothing.
 */
package com.alvevel.phonics.account.account

class ModifyPasswordActivityPhLand : ModifyPasswordActivityPh() {

}
