/*
 * Empty subclass of SettingsActivityV2; all behaviour is inherited, only the class differs.
 */
package com.alvevel.phonics.setting.view

class SettingsActivityV2Land  : SettingsActivityV2()
