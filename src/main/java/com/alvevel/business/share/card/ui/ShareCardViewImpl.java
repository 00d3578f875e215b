/*
 * Declares a final, empty class that implements ShareCardView and adds nothing.
 */
package com.alvevel.business.share.card.ui;

public final class ShareCardViewImpl implements ShareCardView {
}
