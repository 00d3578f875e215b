/*
 * Subclass of LoginVerifyCodeActivity that adds nothing and overrides nothing.
 */
package com.alvevel.phonics.account.account

class LoginVerifyCodeActivityLand : LoginVerifyCodeActivity() {

}
