/*
 * Wraps a data value and the view class that displays it into a fixed BindItem; create takes the
 * data first and the view class second.
 */
package com.obvalia.widget.recyclerview

/***
 * 数据封装
 */
class BindItemFactory{
    private class BindItemImpl(private val viewClass: Class<*>, private val data: Any?) : BindItem {
        override fun getData(): Any? {
            return data
        }
        override fun getViewClass(): Class<*> {
            return viewClass
        }
    }

    companion object{
       fun create(data:Any?, view:Class<*>):BindItem{
           return BindItemImpl(view,data)
       }
    }
}
