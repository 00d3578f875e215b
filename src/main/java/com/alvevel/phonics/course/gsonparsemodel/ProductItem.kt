/*
 * Holds one product's course, purchase and display fields, all nullable, and turns them into an
 * AdLinkData through toImage.
 */
package com.alvevel.phonics.course.gsonparsemodel

import com.alvevel.phonics.base.ad.AdLinkData

class ProductItem {
    //课程ID
    var courseid: Long? = null
    //课程状态
    var coursestatus: Int? = null
    //购买状态
    var buystat: Int? = null
    //创建时间
    var ct: Number? = null
    //更新时间
    var ut: Number? = null
    //商品ID
    var id: Long? = null
    //家校群配置ID
    var groupconfid: Long? = null
    //进度
    var courseindex: Int? = null
    // 封面
    var cover: String? = null

    // 路由
    var route: String? = null

    /**
     * 转换为Image对象
     * @return AdLinkData广告模型
    */
    fun toImage(): AdLinkData? {
        val adLinkData = AdLinkData()
        // A null buystat leaves state at whatever AdLinkData starts with, while cover and route
        // are assigned even when null.
        buystat?.let {
            adLinkData.state = it
        }
        adLinkData.url = cover
        adLinkData.route = route
        return adLinkData
    }
}
