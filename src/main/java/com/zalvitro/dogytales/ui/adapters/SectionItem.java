package com.zalvitro.dogytales.ui.adapters;

/**
 * The SectionItem.
 */
public class SectionItem implements ChatItem {

	/** The message time. */
	private final String messageTime;

	/**
	 * Instantiates a new section item.
	 * 
	 * @param sectionTitle
	 *            the section title
	 */
	public SectionItem(String sectionTitle) {

		// The title is stored as the message time, so section headers are labelled by time text.
		this.messageTime = sectionTitle;
	}

	/**
	 * Gets the message time.
	 * 
	 * @return the message time
	 */
	public String getMessageTime() {

		return messageTime;
	}

	
	@Override
	public boolean isSection() {

		// Always true, so list code can tell this header apart from chat message items.
		return true;
	}
}
