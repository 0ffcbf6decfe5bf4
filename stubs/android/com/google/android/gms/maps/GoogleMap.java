// Stand-in for Google Play services maps' com.google.android.gms.maps.GoogleMap (not served here):
// a plain map that draws nothing. It keeps its markers and its camera (target and zoom, moved at
// once, without animation), and performClick hands a tap at a point to the click listener.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface CancelableCallback {
		void onFinish();
	}

	private final List<Marker> markers = new ArrayList<Marker>();
	private LatLng cameraTarget = new LatLng(0, 0);
	private float cameraZoom = 2;
	private OnMapClickListener onMapClickListener;

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(markers, options);
		markers.add(marker);
		return marker;
	}

	public void moveCamera(CameraUpdate update) {
		if (update.target != null)
			cameraTarget = update.target;
		if (!Float.isNaN(update.zoom))
			cameraZoom = update.zoom;
	}

	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
		moveCamera(update);
		// Called at once here; the real map calls it when the animation ends.
		if (callback != null)
			callback.onFinish();
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		onMapClickListener = listener;
	}

	/** The markers on the map, oldest first. */
	public List<Marker> getMarkers() {
		return new ArrayList<Marker>(markers);
	}

	public LatLng getCameraTarget() {
		return cameraTarget;
	}

	/** A tap on the map at point: the click listener, if any, gets it. */
	public void performClick(LatLng point) {
		if (onMapClickListener != null)
			onMapClickListener.onMapClick(point);
	}
}
