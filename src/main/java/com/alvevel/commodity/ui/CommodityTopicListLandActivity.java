/*
 * Subclass that adds nothing, so it behaves exactly like CommodityTopicListActivity.
 */
package com.alvevel.commodity.ui;

public class CommodityTopicListLandActivity extends CommodityTopicListActivity {
}
