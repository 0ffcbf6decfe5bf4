package com.zalvitro.dogytales.ui;

import android.content.Context;
import android.widget.ImageView;

/**
 * Image page of the full-screen chat image pager (ChatImageViewFullScreen).
 */
public class TouchImageView extends ImageView {

	/**
	 * Code-only constructor; inflating from XML needs the (Context, AttributeSet) one.
	 */
	public TouchImageView(Context context) {
		super(context);
	}
}
