/*
 * Empty subclass of PrivateSettingActivity; all behaviour is inherited, only the class differs.
 */
package com.alvevel.phonics.setting.view

class PrivateSettingActivityLand : PrivateSettingActivity()
