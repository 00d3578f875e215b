/*
 * Subclass of ModifyNickNameActivityV2 that adds nothing and overrides nothing.
 */
package com.alvevel.phonics.account.account

class ModifyNickNameActivityV2Land : ModifyNickNameActivityV2() {

}
