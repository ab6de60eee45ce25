/*
 * Pairs a display string with an enabled flag; the flag is only stored here.
 */
package com.bradenia.app.bean;

/**
 * 用于SPINNER 选择
 */
public class SpinnerItem {
	private String item;
	private boolean enabled;

	public String getItem() {
		return item;
	}

	public void setItem(String item) {
		this.item = item;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public SpinnerItem() {

	}

	public SpinnerItem(String item, boolean enabled) {
		this.item = item;
		this.enabled = enabled;
	}

	/**
	 * Returns just the item text, or null if unset, so toString-based display shows that text.
	 */
	@Override
	public String toString() {
		return item;
	}
}
