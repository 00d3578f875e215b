/*
 * Subclass of PhInputVerifyCodeActivity that adds nothing and overrides nothing.
 */
package com.alvevel.phonics.account.account

class PhInputVerifyCodeActivityLand : PhInputVerifyCodeActivity() {

}
