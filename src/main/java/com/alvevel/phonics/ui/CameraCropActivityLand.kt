/*
 * Subclasses CameraCropActivity without overrides, so all behavior comes from the parent.
 */
package com.alvevel.phonics.ui

class CameraCropActivityLand : CameraCropActivity()
