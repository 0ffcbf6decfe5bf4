/*
 * Lists parks in a grid or list. Each row shows the park's decoded name in Helvetica above a
 * thumbnail that AQuery loads from a thumbnail service, or a grey park drawable when no real image
 * exists. `setItemHeight` stores one pixel size, and each `getView` call passes it through
 * `setImageHeight` and `setMetrics` to size both the text and the image. The rows come from
 * `optionList`, not from `ArrayAdapter`'s own storage, and recycled rows keep their child views in
 * a `ViewHolder` tag.
 */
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
import com.zalvitro.dogytales.entity.ParksEntity;
import com.zalvitro.dogytales.util.GlobalMethods;
import com.zalvitro.dogytales.util.TypefaceSingleton;

import java.util.List;

public class ParksAdapter extends ArrayAdapter<ParksEntity> {

	/**
	 * Pixel size for the square thumbnail and the width of the name text. It stays 0 until
	 * `setItemHeight` is called.
	 */
	private int mItemHeight = 0;
	/**
	 * Only stored and handed back by `getNumColumns`; the adapter's own binding never reads it.
	 */
	private int mNumColumns = 0;

	private AQuery aq;

	private Activity context;

	private int layout;
	private List<ParksEntity> optionList;

	/**
	 * The context must be an `Activity`, since it is cast for `getLayoutInflater` and
	 * `getWindowManager`. The list is not passed to `super`, so `ArrayAdapter`'s own add and
	 * remove methods do not change the rows shown.
	 */
	public ParksAdapter(Context context, int layout, AQuery aq,
			List<ParksEntity> optionList) {

		super(context, layout);
		this.context = (Activity) context;
		this.layout = layout;
		this.optionList = optionList;
		this.aq = aq;
	}

	@Override
	public int getCount() {

		// The count comes from the caller's list, so any change to that list shows only after
		// `notifyDataSetChanged`.
		return optionList.size();
	}

	/**
	 * An unchanged value returns early and skips a redraw. A new value makes the visible rows
	 * rebind through `getView` at the new size.
	 */
	public void setItemHeight(int height) {
		if (height == mItemHeight) {
			return;
		}
		mItemHeight = height;
		notifyDataSetChanged();
	}

	/**
	 * An `ImageView` becomes a height×height square. A `TextView` gets width = height and wraps
	 * its own height, so the name is as wide as the thumbnail. Any other view type is left as it
	 * is.
	 */
	public void setImageHeight(View img, int height) {

		if (img instanceof ImageView) {
			setMetrics((ImageView) img, height, height);
		} else if (img instanceof TextView) {
			setMetrics((TextView) img, height, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}

	public void setNumColumns(int numColumns) {

		mNumColumns = numColumns;
	}

	public int getNumColumns() {

		return mNumColumns;
	}

	/**
	 * Every density branch below builds the same `FrameLayout` params.
	 */
	public void setMetrics(View imgView, int width, int height) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);

		switch (displayMetrics.densityDpi) {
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

			imgView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
			break;
		}
	}

	static class ViewHolder {

		TextView top;

		TextView bottom;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View row = convertView;
		ViewHolder holder = null;
		// Inflates and looks up the child views only when no recycled row is offered; later binds
		// read them back from the tag.
		if (row == null) {

			holder = new ViewHolder();
			LayoutInflater inflater = context.getLayoutInflater();
			row = inflater.inflate(layout, null);

			holder.top = (TextView) row.findViewById(R.id.thumbtextView);
			holder.bottom = (TextView) row.findViewById(R.id.thumbtextView1);
			// Set only on creation. A recycled row stays hidden because nothing here shows it
			// again.
			holder.bottom.setVisibility(View.GONE);

			row.setTag(holder);

		}

		holder = (ViewHolder) row.getTag();

		holder.top.setTypeface(TypefaceSingleton.getInstance().getHelvetica(
				context));

		holder.top.setText(GlobalMethods.decodeChar(optionList.get(position)
				.getName()));

		setImageHeight(holder.top, mItemHeight);
		setImageHeight(holder.bottom, mItemHeight);

		// Removes any compound drawable, so the name carries no icon.
		holder.top.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

		// Points AQuery at this row, so the `id()` lookups below find this row's views.
		final AQuery ad = aq.recycle(row);

		ImageView img = ad.id(R.id.thumbimageView).getImageView();
		setImageHeight(img, mItemHeight);
		String image = optionList.get(position).getImage1();
		// Missing or placeholder images fall back to the grey park drawable
		if (image == null
				|| image.equals("")
				|| image.equalsIgnoreCase("https://s3-us-west-2.amazonaws.com/")
						|| image.contains("defaultpark.png")) {
			// No download runs in this branch, so nothing else would hide the spinner.
			ad.id(R.id.progressBar1).getProgressBar()
					.setVisibility(View.GONE);
			ad.id(R.id.thumbimageView).image(R.drawable.grey_park);
		}else{
			// The raw image value is appended without encoding, for a 150×150 crop at quality 75.
			// In order, the flags mean memory cache, file cache, no target width, no fallback, no
			// preset, no animation, and aspect ratio 1.0, which keeps the image square.
			ad.id(R.id.thumbimageView)
			.progress(R.id.progressBar1)
			.image("http://images.example/webservices/timthumb.php?src="
					+ (image) + "&q=75&h=150&w=150&zc=1", true, true, 0, 0, null, 0, 1.0F);
		}
		
		return row;
	}

	public void tobBarButtonClick(View view) {
	}

}
