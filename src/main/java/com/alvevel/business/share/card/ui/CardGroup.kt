/*
 * A list item type that wraps one shared group for the share-card list.
 */
package com.alvevel.business.share.card.ui

import im.core.model.group.ShareClassBean

data class CardGroup(val group: ShareClassBean): ShareCardView
