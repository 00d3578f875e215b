/*
 * Mutable holder that pairs a selected flag with a list index; both start from the constructor and
 * can be changed through the setters.
 */
package com.alvevel.phonics.base.advert;

/**
 * 列表选中状态封装
 */
public final class SelectionState {
	private boolean selected;
	private int index;

	public SelectionState(boolean selected, int index) {
		this.selected = selected;
		this.index = index;
	}

	public final int getIndex() {
		return index;
	}

	public final boolean getSelected() {
		return selected;
	}

	public final void setSelected(boolean selected) {
		this.selected = selected;
	}

	public final void setIndex(int index) {
		this.index = index;
	}
}
