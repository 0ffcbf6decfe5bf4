/*
 * Shows Events as cells, each with a decoded event name, a date in white over a translucent strip,
 * and a square remote thumbnail with a progress bar. The image size comes from mItemHeight, which
 * the caller sets through setItemHeight, usually once the column width is known; a change there
 * redraws the cells. The column count is only stored and returned for the caller. The list passed
 * to the constructor drives the count and the binding.
 */
package com.zalvitro.dogytales.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.zalvitro.dogytales.R;
import com.zalvitro.dogytales.entity.Events;
import com.zalvitro.dogytales.util.GlobalMethods;
import com.zalvitro.dogytales.util.TypefaceSingleton;

import java.util.LinkedList;

public class EventsAdapter extends ArrayAdapter<Events> {



	/**
	 * Kept as an Activity for its layout inflater and window manager; the constructor's cast fails
	 * for any other Context.
	 */
	private Activity context;
	private int layout;
	private LinkedList<Events> optionList;
	private AQuery aq;
	/**
	 * Starts at 0, so images are laid out 0×0 until setItemHeight gives a real size.
	 */
	private int mItemHeight = 0;
	private int mNumColumns = 0;


	public EventsAdapter(Context context, int resourceId, AQuery aq,
			LinkedList<Events> optionlist) {
		super(context, resourceId);
		this.context = (Activity) context;
		layout = resourceId;
		this.optionList = optionlist;
		this.aq = aq;
	}



	@Override
	public int getCount() {
		return optionList.size();
	}

	/**
	 * Sets the item height. Useful for when we know the column width so the
	 * height can be set to match.
	 * 
	 * @param height
	 */
	public void setItemHeight(int height) {
		// Repeating the current height returns early and avoids a needless redraw.
		if (height == mItemHeight) {
			return;
		}
		mItemHeight = height;
		notifyDataSetChanged();
	}

	/**
	 * override set image height
	 * 
	 * @param imageView
	 * @param height
	 */
	public void setImageHeight(View imageView, int height) {
		if (imageView instanceof ImageView)
			setMetrics((ImageView) imageView, height, height);
		else if (imageView instanceof TextView)
			setMetrics((TextView) imageView, height,
					FrameLayout.LayoutParams.WRAP_CONTENT);

	}

	/**
	 * Only stored for getNumColumns; binding in this adapter depends on mItemHeight alone.
	 */
	public void setNumColumns(int numColumns) {
		mNumColumns = numColumns;
	}

	public int getNumColumns() {
		return mNumColumns;
	}

	/**
	 * All six listed densities apply the same FrameLayout parameters; a density not among them
	 * leaves the view as it is.
	 */
	public void setMetrics(View imageView, int width, int height) {

		DisplayMetrics metrics = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		switch (metrics.densityDpi) {

		case DisplayMetrics.DENSITY_LOW:
			imageView.setLayoutParams(new FrameLayout.LayoutParams(width,
					height));
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			imageView.setLayoutParams(new FrameLayout.LayoutParams(width,
					height));
			break;
		case DisplayMetrics.DENSITY_HIGH:
			imageView.setLayoutParams(new FrameLayout.LayoutParams(width,
					height));
			break;
		case DisplayMetrics.DENSITY_TV:
			imageView.setLayoutParams(new FrameLayout.LayoutParams(width,
					height));
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			imageView.setLayoutParams(new FrameLayout.LayoutParams(width,
					height));
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			imageView.setLayoutParams(new FrameLayout.LayoutParams(width,
					height));
			break;
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// An exception while binding is printed and the row is returned as far as it was bound.
		View view = null;
		try {

			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				// Inflated without a parent, so the root layout parameters of the row layout are
				// not applied.
				convertView = context.getLayoutInflater().inflate(layout, null);
				holder.top = (TextView) convertView
						.findViewById(R.id.thumbtextView);

				holder.bottom = (TextView) convertView
						.findViewById(R.id.thumbtextView1);
				convertView.setTag(holder);
			}
			holder = (ViewHolder) convertView.getTag();
			holder.top.setTypeface(TypefaceSingleton.getInstance()
					.getHelvetica(context));
			holder.bottom.setTypeface(TypefaceSingleton.getInstance()
					.getHelvetica(context));
			// A null or empty event name clears the recycled view's old text.
			if (optionList.get(position).getEventName() != null
					&& !optionList.get(position).getEventName()
							.equalsIgnoreCase("")) {
				// Non-empty names are run through decodeChar before display.
				holder.top.setText(GlobalMethods.decodeChar(optionList.get(
						position).getEventName()));
			} else {
				holder.top.setText("");
			}
			// The date string is shown as given, without formatting.
			holder.bottom.setText(optionList.get(position).getDate());
			holder.bottom.setTextColor(Color.WHITE);
			holder.bottom.setBackgroundResource(R.drawable.home_bottom_image_trans);
			AQuery aq1 = aq.recycle(convertView);
			// The image view is resized to mItemHeight square on each bind, so a later height
			// change reaches recycled cells too.
			ImageView imageView = aq1.id(R.id.thumbimageView).getImageView();
			setImageHeight(imageView, mItemHeight);
			// Memory and file caching are on and no target width is given, so the image is not
			// downsampled. The ratio of 1.0 keeps it square.
			aq1.id(R.id.thumbimageView)
					.progress(R.id.progressBar1)
					.image("http://media.sample-host.example/webservices/timthumb.php?src="
							+ optionList.get(position).getImageUrl()
							+ "&q=75&h=150&w=150&zc=1", true, true, 0, 0,
							null, 0, 1.0f);
			view = convertView;
		} catch (Exception e) {
			e.printStackTrace();
			view = convertView;
		}
		return view;

	}

	public void tobBarButtonClick(View v) {

	}

	static class ViewHolder {
		TextView top;
		TextView bottom;
	}

}
