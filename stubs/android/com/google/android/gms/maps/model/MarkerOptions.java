// Stand-in for Google Play services maps' com.google.android.gms.maps.model.MarkerOptions (not served here):
// where a marker goes. The plain map shows no titles, so title() keeps nothing.
package com.google.android.gms.maps.model;

public final class MarkerOptions {

	private LatLng position;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		return this;
	}

	public LatLng getPosition() {
		return position;
	}
}
