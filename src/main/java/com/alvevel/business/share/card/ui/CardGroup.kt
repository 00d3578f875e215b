package com.alvevel.business.share.card.ui

import app.share.data.bean.ShareClassBean

/**
 * List item wrapping one ShareClassBean; equality follows the wrapped bean.
 */
data class CardGroup(val group: ShareClassBean): ShareCardItem
