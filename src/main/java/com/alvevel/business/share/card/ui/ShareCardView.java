/*
 * Declares an empty interface with no methods, implemented by ShareCardViewImpl.
 */
package com.alvevel.business.share.card.ui;

public interface ShareCardView {
}
