/*
 * An ordinary chat entry that holds one message string and is never a section.
 */
package com.zalvitro.dogytales.ui.adapters;

public class EntryItem implements ChatItem {
 
	public final String message;
 
	public EntryItem(String message) {
		this.message = message;
	}
 
	@Override
	public boolean isSection() {
		return false;
	}
 
}
