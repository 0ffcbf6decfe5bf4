package com.zalvitro.dogytales.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.zalvitro.dogytales.R;
import com.zalvitro.dogytales.entity.LostDogCreationEntity;
import com.zalvitro.dogytales.util.GlobalMethods;
import com.zalvitro.dogytales.util.TypefaceSingleton;

import java.util.List;

/**
 * The Class LostdogAdapter.
 */
public class LostdogAdapter extends ArrayAdapter<LostDogCreationEntity> {

	/** The item height and the number of columns. */
	private int mItemHeight = 0;
	private int mNumColumns = 0;

	/** The aq. */
	private AQuery aq;

	/** The context. */
	private Activity context;

	/** The layout. */
	private int layout;

	/** The option list. */
	private List<LostDogCreationEntity> optionList;

	/**
	 * Instantiates a new lostdog adapter.
	 * 
	 * @param context
	 *            the context
	 * @param layout
	 *            the layout
	 * @param aq
	 *            the aq
	 * @param optionList
	 *            the option list
	 */
	public LostdogAdapter(Context context, int layout, AQuery aq,
			List<LostDogCreationEntity> optionList) {

		// The superclass gets no list, so its own storage stays empty; getCount and getView read
		// optionList instead, and ArrayAdapter.getItem would not find these entries.
		super(context, layout);
		// The cast requires an Activity; any other Context throws ClassCastException here, and
		// setMetrics and getView need its window manager and inflater.
		this.context = (Activity) context;
		this.layout = layout;
		// The list is held by reference, so the caller must call notifyDataSetChanged after
		// changing it.
		this.optionList = optionList;
		this.aq = aq;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.ArrayAdapter#getCount()
	 */
	@Override
	public int getCount() {

		return optionList.size();
	}

	/**
	 * Sets the item height.
	 * 
	 * @param height
	 *            the new item height
	 */
	public void setItemHeight(int height) {
		// Skipping an unchanged height avoids a needless full rebind of every visible row.
		if (height == mItemHeight) {
			return;
		}
		mItemHeight = height;
		notifyDataSetChanged();
	}

	/**
	 * Sets the image height.
	 * 
	 * @param img
	 *            the img
	 * @param height
	 *            the height
	 */
	public void setImageHeight(View img, int height) {

		// An ImageView gets a square of height by height; a TextView gets the height as its width
		// and wraps its own height.
		if (img instanceof ImageView) {
			setMetrics((ImageView) img, height, height);
		} else if (img instanceof TextView) {
			setMetrics((TextView) img, height, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}

	/**
	 * Sets the num columns.
	 * 
	 * @param numColumns
	 *            the new num columns
	 */
	public void setNumColumns(int numColumns) {

		mNumColumns = numColumns;
	}

	/**
	 * Gets the num columns.
	 * 
	 * @return the num columns
	 */
	public int getNumColumns() {

		return mNumColumns;
	}

	/**
	 * Sets the metrics.
	 * 
	 * @param imgView
	 *            the img view
	 * @param width
	 *            the width
	 * @param height
	 *            the height
	 */
	public void setMetrics(View imgView, int width, int height) {
		// Every densityDpi, listed below or not, gets the new layout params.
		DisplayMetrics displayMetrics = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);

		switch (displayMetrics.densityDpi) {
		// Every case applies the same FrameLayout params, so the row's parent must be a
		// FrameLayout for them to take effect.
		case DisplayMetrics.DENSITY_HIGH:
			imgView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			imgView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
			break;
		case DisplayMetrics.DENSITY_MEDIUM:

			imgView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
			break;
		case DisplayMetrics.DENSITY_LOW:
			imgView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
			break;

		case DisplayMetrics.DENSITY_TV:

			imgView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
		default:

			imgView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
			break;
		}
	}

	/**
	 * The Class ViewHolder.
	 */
	static class ViewHolder {

		/** The top. */
		TextView top;

		/** The bottom. */
		TextView bottom;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.ArrayAdapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View row = convertView;
		ViewHolder holder = null;
		if (row == null) {

			holder = new ViewHolder();
			LayoutInflater inflater = context.getLayoutInflater();
			// Inflating with a null parent drops the root layout params from the XML; setMetrics
			// sets the children's params directly instead.
			row = inflater.inflate(layout, null);

			holder.top = (TextView) row.findViewById(R.id.thumbtextView);
			holder.bottom = (TextView) row.findViewById(R.id.thumbtextView1);
			// The second text line is hidden when the row is created and never shown again by this
			// adapter.
			holder.bottom.setVisibility(View.GONE);

			row.setTag(holder);

		}

		holder = (ViewHolder) row.getTag();

		holder.top.setTypeface(TypefaceSingleton.getInstance().getHelvetica(
				context));

		// Null name handling depends on GlobalMethods.decodeChar.
		holder.top.setText(GlobalMethods.decodeChar(optionList.get(position)
				.getName()));

		setImageHeight(holder.top, mItemHeight);
		setImageHeight(holder.bottom, mItemHeight);

		// Clears any compound drawables left on a recycled row.
		holder.top.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

		// recycle binds AQuery to this row so the image load below targets the reused view, not
		// one from another position.
		final AQuery ad = aq.recycle(row);

		ImageView img = ad.id(R.id.thumbimageView).getImageView();
		setImageHeight(img, mItemHeight);

		// The raw image URL is concatenated without encoding into a 150 by 150 thumbnail request
		// at quality 75; the two true flags ask AQuery to use its memory and file caches.
		ad.id(R.id.thumbimageView)
				.progress(R.id.progressBar1)
				.image("http://images.example/webservices/timthumb.php?src="
						+ (optionList.get(position).getImageUrl())
						+ "&q=75&h=150&w=150&zc=1", true, true, 0, 0, null, 0, 1.0F);
		return row;
	}

	/**
	 * Tob bar button click.
	 * 
	 * @param view
	 *            the view
	 */
	public void tobBarButtonClick(View view) {
	}

}
