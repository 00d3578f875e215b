/*
 * Extension lookups for the NavigationBar's child views by fixed ViewIds, each returning null when
 * the bar has no such child. setRightIcon uses them to show or hide the right-hand group.
 */
package com.alvevel.phonics.base.view

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.alvevel.business.widget.NavigationBar
import com.alvevel.phonics.base.ViewIds

fun NavigationBar.findBackIcon(): ImageView?{
  return findViewById<ImageView>(ViewIds.ivBack)
}

fun NavigationBar.findRightIcon(): ImageView?{
  return findViewById<ImageView>(ViewIds.ivRight)
}

fun NavigationBar.findRightIcon2(): ImageView? {
  return findViewById<ImageView>(ViewIds.ivRight2)
}

fun NavigationBar.findCenterText():TextView?{
  return findViewById<TextView>(ViewIds.tvCenter)
}

fun NavigationBar.findLeftText():TextView?{
  return findViewById<TextView>(ViewIds.tvLeft)
}

fun NavigationBar.findRightText():TextView?{
  return findViewById<TextView>(ViewIds.tvRight)
}

fun NavigationBar.findRightGroup(): ViewGroup? {
  return findViewById(ViewIds.vgRight)
}


fun NavigationBar.setRightIcon(drawable: Drawable?) {
  val rightGroup = findRightGroup()
  rightGroup?.run {
    // A null drawable hides the whole right group, and the return exits setRightIcon because run
    // is inline. If the group exists but has no right icon, the group is still made visible.
    if (drawable == null) {
      visibility = View.GONE
      return
    }

    this@setRightIcon.findRightIcon()?.also {
      it.setImageDrawable(drawable)
      it.visibility = View.VISIBLE
    }

    visibility = View.VISIBLE
  }
}
