// Stand-in for Google Play services maps' com.google.android.gms.maps.SupportMapFragment (not served here):
// a support Fragment that shows a plain View for the map; tapping that View taps the map at its
// camera target. getMap() returns the fragment's one GoogleMap.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

	private GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = new View(getActivity());
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getMap().performClick(getMap().getCameraTarget());
			}
		});
		return view;
	}

	/**
	 * Never null here; the library's getMap can return null.
	 */
	public final GoogleMap getMap() {
		if (map == null)
			map = new GoogleMap();
		return map;
	}
}
