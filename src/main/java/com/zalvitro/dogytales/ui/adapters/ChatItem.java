/*
 * Marks a chat list entry as either a section or an ordinary entry.
 */
package com.zalvitro.dogytales.ui.adapters;

public interface ChatItem {
	public boolean isSection();
}
