/*
 * Maps a placement type string to its numeric ad position id. Each type has two ids, and the one
 * returned depends on whether NetworkConfig reports the production environment. HomeAdViewModel
 * uses the result both to build AdRequests and as the key for reading the loaded map, so both
 * sides must pass the same type string. Any type not listed yields 0.
 */
package com.alvevel.phonics.home.v5.viewmodel

import com.alvevel.phonics.base.bridge.NetworkConfig

object AdPositionIds {

    /**
     * 广告id
     * @param type 类型
     * @return 广告位的id，取不到返回0
     */
    fun getAdId(type: String): Long {
        // Matching is exact and case-sensitive. isProductEnv is read again on every call, so the
        // returned id follows the environment at call time and is not cached.
        return when (type) {
            "SYSTEM_COURSE" -> {
                if (NetworkConfig.isProductEnv()) {
                    1215049L
                } else {
                    990026L
                }
            }
            "ME_JINGANG" -> {
                if (NetworkConfig.isProductEnv()) {
                    1170075L
                } else {
                    720054L
                }
            }
            "HOME_TOP_RECT_3" -> {
                if (NetworkConfig.isProductEnv()) {
                    1260258L
                } else {
                    1440008L
                }
            }
            "FIRST_OPEN_URL" -> {
                if (NetworkConfig.isProductEnv()) {
                    1215149L
                } else {
                    990063L
                }
            }
            "SPLASH_IMAGE" -> {
                if (NetworkConfig.isProductEnv()) {
                    1215081L
                } else {
                    990039L
                }
            }
            "NAV_RECOMMEND" -> {
                if (NetworkConfig.isProductEnv()) {
                    1260058L
                } else {
                    720037L
                }
            }
            "TAB_COURSE_BOTTOM_BAR" -> {
                if (NetworkConfig.isProductEnv()) {
                    1125019L
                } else {
                    1170146L
                }
            }
            "HOME_JINGANG" -> {
                if (NetworkConfig.isProductEnv()) {
                    1170054L
                } else {
                    720035L
                }
            }
            "HOME_BANNER" -> {
                if (NetworkConfig.isProductEnv()) {
                    1170052L
                } else {
                    720034L
                }
            }
            "MAIN_DLG" -> {
                // HomeAdViewModel.loadAds writes this same pair of ids inline as dlgId instead of
                // calling getAdId, so a change here must be made there too.
                if (NetworkConfig.isProductEnv()) {
                    1260156L
                } else {
                    1125021L
                }
            }
            "MAIN_POPUP_UP" -> {
                if (NetworkConfig.isProductEnv()) {
                    1215147L
                } else {
                    990056L
                }
            }
            "TRIAL_RECOMMEND" -> {
                if (NetworkConfig.isProductEnv()) {
                    1170053L
                } else {
                    990013L
                }
            }
            "RECOMMEND_COURSE" -> {
                if (NetworkConfig.isProductEnv()) {
                    1170055L
                } else {
                    720036L
                }
            }
            else -> {
                // The literal 0 becomes a Long from the return type. Callers in HomeAdViewModel do
                // not test for 0, so an unknown type is passed on as id 0.
                0
            }
        }
    }
}
