// Stand-in for Google Play services maps' com.google.android.gms.maps.model.Marker (not served here):
// a marker on the plain map; remove() takes it off the map's list.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

	private final List<Marker> markers;
	private final LatLng position;

	public Marker(List<Marker> markers, MarkerOptions options) {
		this.markers = markers;
		this.position = options.getPosition();
	}

	public LatLng getPosition() {
		return position;
	}

	public void remove() {
		markers.remove(this);
	}
}
