/*
 * Holds one course block read from JSON (heading, practice entrance, course cards, default
 * display) and turns it into a ParsedCourseItem through toParsedCourseItem. The entrance url
 * decides whether practice is offered. Each card becomes a CourseItemModel whose state and
 * purchase flag come from the status string in the card's nested objectBean.
 */
package com.alvevel.phonics.base.gsonparsemodel

import com.alvevel.phonics.base.contract.UrlProvider
import com.google.gson.annotations.SerializedName
import org.json.JSONObject

class CourseBlock {
    var heading: HeadingBean? = null
    var entrance: EntranceBean? = null
    var cards: List<CardsBean>? = null
    var default_display: DefaultDisplayBean? = null

    fun toParsedCourseItem(): ParsedCourseItem? {
        val parsedCourseItem = ParsedCourseItem()
        // True only when the entrance url is non-null and not blank; with no entrance this is
        // false while practiseurl below stays null.
        parsedCourseItem.haspractise = !entrance?.url.isNullOrBlank()
        parsedCourseItem.practiseurl = entrance?.url
        val courseTitleModel = CourseTitleModel(heading?.name, entrance?.text, entrance?.icon, entrance?.url)
        parsedCourseItem.courseTitleModel = courseTitleModel
        parsedCourseItem.name = heading?.name
        parsedCourseItem.defaultDisplay = default_display

        val itemModels = mutableListOf<CourseItemModel>()
        // A null or empty cards list leaves items as an empty list, not null; the mapped result is
        // discarded because add does the work.
        cards?.takeIf { it.isNotEmpty() }?.map {
            val courseModel = CourseItemModel(it.image, it.url, it.statusInt, it.buyStatus)
            // courseid stays null unless objectBean, course and id are all present.
            it.objectBean?.course?.courseid?.let { courseid ->
                courseModel.courseid = courseid
            }
            courseModel.can_lock = it.can_lock
            itemModels.add(courseModel)
        }

        parsedCourseItem.items = itemModels
        return parsedCourseItem
    }

    class HeadingBean {
        var name: String? = null
        var image: String? = null
        var url: String? = null
    }

    class EntranceBean {
        var text: String? = null
        var icon: String? = null
        var url: String? = null
    }

    class CardsBean {
        var type: String? = null
        var image: String? = null
        var url: String? = null
        var `object`: JSONObject? = null
        var objectBean: ObjectBean? = null
        var can_lock: Boolean? = null

        /**
         * 0 means the card needs buying ("need_buy"); any other status, null included, gives 1,
         * which CourseItemModel.isBuy treats as bought.
         */
        val buyStatus: Int
            get() {
                return if (objectBean?.status == "need_buy") 0 else 1
            }

        /**
         * Turns the status string into a CourseState code, e.g. "is_preparing" gives 99; a missing
         * or unknown status falls back to the visitable code 11.
         */
        val statusInt: Int
            get() {
                return when (objectBean?.status) {
                    "normal" -> CourseState.COURSE_CAN_VISIT.state
                    "is_locked" -> CourseState.COURSE_LOCKED.state
                    "need_buy" -> CourseState.COURSE_NEED_BUY.state
                    "is_preparing" -> CourseState.COURSE_NOT_OPEN.state
                    else -> CourseState.COURSE_CAN_VISIT.state
                }
            }

        class ObjectBean {
            var course: CourseBean? = null
            var status: String? = null
        }

        class CourseBean {
            /**
             * Gson fills this from the JSON key "id".
             */
            @SerializedName("id")
            var courseid: Long? = null
        }

        companion object {
            enum class TYPE(val value: String) {
                COURSE("course"),
            }
        }
    }

    class DefaultDisplayBean : UrlProvider {
        var image: String? = null
        var button: BtnBean? = null

        /**
         * The link comes from the button's "url" key and is null when there is no button.
         */
        override fun getUrl(): String? {
            return button?.jumpUrl
        }

        class BtnBean {
            var text: String? = null

            @SerializedName(value = "url")
            var jumpUrl: String? = null
        }
    }
}
