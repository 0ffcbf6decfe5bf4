/*
 * Container for two event lists, current and featured, and not itself Serializable. Each setter
 * stores the given list reference and each getter returns it, so changes made through either side
 * are shared; both lists stay null until set.
 */
package com.zalvitro.dogytales.entity;

import java.util.LinkedList;

public class EventsEntity {
	private LinkedList<Events> currentEvents;
	private LinkedList<Events> featuredEvents;

	public LinkedList<Events> getCurrentEvents() {
		return currentEvents;
	}

	public void setCurrentEvents(LinkedList<Events> currentEvents) {
		this.currentEvents = currentEvents;
	}

	public LinkedList<Events> getFeaturedEvents() {
		return featuredEvents;
	}

	public void setFeaturedEvents(LinkedList<Events> featuredEvents) {
		this.featuredEvents = featuredEvents;
	}
}
