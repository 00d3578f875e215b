/*
 * Extends HomeActivityV5, overriding isPortraitOnly to return false; everything else is inherited.
 */
package com.alvevel.phonics.home.v5

class HomeActivityV5Land : HomeActivityV5() {
    /**
     * 禁止Activity只能竖屏显示
     */
    override fun isPortraitOnly(): Boolean {
        return false
    }
}
