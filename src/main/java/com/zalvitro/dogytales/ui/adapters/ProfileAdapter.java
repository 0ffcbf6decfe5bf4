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
import com.zalvitro.dogytales.entity.ProfileCreationEntity;
import com.zalvitro.dogytales.util.GlobalMethods;
import com.zalvitro.dogytales.util.TypefaceSingleton;

import java.util.List;

/**
 * Grid adapter for profiles showing online state, unread message count, favourite mark and a
 * supporter overlay.
 */
public class ProfileAdapter extends ArrayAdapter<ProfileCreationEntity> {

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
	private List<ProfileCreationEntity> optionList;

	/**
	 * Instantiates a new profile adapter.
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
	public ProfileAdapter(Context context, int layout, AQuery aq,
			List<ProfileCreationEntity> optionList) {

		// The superclass holds no items; optionList backs getCount and getView.
		super(context, layout);
		// Requires an Activity for the window manager and inflater.
		this.context = (Activity) context;
		this.layout = layout;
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
		// Returning on an unchanged height avoids rebinding every row.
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

		// Image views are sized as squares; text views take height as width and wrap their height.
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
		DisplayMetrics displayMetrics = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);

		// On densities not listed, the view's params are left as they were.
		switch (displayMetrics.densityDpi) {
		case DisplayMetrics.DENSITY_HIGH:
			imgView.setLayoutParams(new FrameLayout.LayoutParams(width,
					height));
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			imgView.setLayoutParams(new FrameLayout.LayoutParams(width,
					height));
			break;
		case DisplayMetrics.DENSITY_MEDIUM:

			imgView.setLayoutParams(new FrameLayout.LayoutParams(width,
					height));
			break;
		case DisplayMetrics.DENSITY_LOW:
			imgView.setLayoutParams(new FrameLayout.LayoutParams(width,
					height));
			break;

		case DisplayMetrics.DENSITY_TV:

			imgView.setLayoutParams(new FrameLayout.LayoutParams(width,
					height));
			break;
		case DisplayMetrics.DENSITY_XXHIGH:

			imgView.setLayoutParams(new FrameLayout.LayoutParams(width,
					height));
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
		/**
		 * Overlay view whose drawable is chosen by supporter type.
		 */
		ImageView glow;
		/**
		 * Shown for favourites and kept INVISIBLE otherwise, so the row layout does not shift.
		 */
		ImageView smily;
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
		if (row == null || optionList.get(position) == null) {

			holder = new ViewHolder();
			LayoutInflater inflater =  context.getLayoutInflater();
			row = inflater
					.inflate(layout, null);

			holder.top = (TextView) row.findViewById(R.id.thumbtextView);
			holder.bottom = (TextView) row.findViewById(R.id.thumbtextView1);
			holder.smily = (ImageView) row.findViewById(R.id.smilyIcon);
			holder.glow = (ImageView) row.findViewById(R.id.glowimageView);
			row.setTag(holder);

		}
		// A null entry gets a fresh row, returned unbound, so no previous item's content shows.
		if (optionList.get(position) != null) {
			holder = (ViewHolder) row.getTag();

			holder.top
					.setTypeface(TypefaceSingleton.getInstance().getHelvetica(
							context));
			holder.bottom
			.setTypeface(TypefaceSingleton.getInstance().getHelvetica(
					context));

			holder.top.setText(GlobalMethods.decodeChar(optionList.get(position)
					.getName()));
			
			// Only the exact string "1" counts as online; a missing status shows offline.
			if("1".equals(optionList.get(position).getLogin_status()))
			{
				holder.top.setCompoundDrawablesWithIntrinsicBounds(
						0, 0,
						R.drawable.home_bottom_image_online, 0);
			}
			else
				holder.top.setCompoundDrawablesWithIntrinsicBounds(
						0, 0,
						R.drawable.home_bottom_image_offline, 0);
			
			int img =0;
			// Any value other than the string "0", including an empty string, shows the count and
			// the message icon; a null count throws.
			if (!optionList.get(position).getMessageCount().equals("0")) {
				img = com.zalvitro.dogytales.R.drawable.home_message;
				holder.bottom.setText(optionList.get(position).getMessageCount());
				holder.bottom.setCompoundDrawablesWithIntrinsicBounds(
						0,
						0,
						img,
						0);
			}else{
				// Text and icon are cleared explicitly so a recycled row does not keep an old
				// count.
				holder.bottom.setText("");
				holder.bottom.setCompoundDrawablesWithIntrinsicBounds(
						0,
						0,
						0,
						0);
			}
			// Only the exact string "0" hides the mark; null throws.
			if (!optionList.get(position).getIsFavorite().equals("0"))
				holder.smily.setVisibility(View.VISIBLE);
			else
				holder.smily.setVisibility(View.INVISIBLE);

			setImageHeight(holder.top, mItemHeight);
			// Binds AQuery to this row so the loads hit the reused views.
			final AQuery ad = aq.recycle(row);

			ImageView thumbImage = ad.id(R.id.thumbimageView).getImageView();
			setImageHeight(thumbImage, mItemHeight);

			ad.id(R.id.thumbimageView)
					.progress(R.id.progressBar1)
					.image("http://images.example/webservices/timthumb.php?src="
							+ (optionList.get(position).getMain_image())
							+ "&q=75&h=150&w=150&zc=1", true, true, 0, 0, null, 0, 1.0F);
			ImageView glowImage = ad.id(R.id.glowimageView).getImageView();

			setImageHeight(glowImage, mItemHeight);
			// Supporter type picks the overlay: none, glow, or stroke for 6 and above
			try {
				// A missing or non-numeric supporter type falls into the catch and shows no
				// overlay, like id 0.
				int id = Integer.parseInt(optionList.get(position)
						.getSupporter_type_id());
				if (id == 0) {
					ad.id(R.id.glowimageView).image(0);
				} else if(id >= 6){
					ad.id(R.id.glowimageView).image(R.drawable.stroke);
				}else{
					ad.id(R.id.glowimageView).image(
							R.drawable.glow);
					
				}
			} catch (Exception e) {
				ad.id(R.id.glowimageView).image(0);

			}
		}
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
