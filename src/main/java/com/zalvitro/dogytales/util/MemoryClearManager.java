package com.zalvitro.dogytales.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

public class MemoryClearManager {

	/**
	 * Detaches background drawables from the tree under view and empties its groups (not
	 * AdapterViews, which do not allow it), so a finished screen's bitmaps can be collected.
	 */
	public static void unbindDrawables(View view) {
		if (view == null)
			return;
		// Without a callback the drawable no longer holds the view, so a drawable that outlives
		// the screen does not keep it alive.
		if (view.getBackground() != null)
			view.getBackground().setCallback(null);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// Children are visited before the group is emptied; emptying first would leave them
			// unvisited.
			for (int i = 0; i < group.getChildCount(); i++)
				unbindDrawables(group.getChildAt(i));
			if (!(view instanceof AdapterView))
				group.removeAllViews();
		}
	}
}
