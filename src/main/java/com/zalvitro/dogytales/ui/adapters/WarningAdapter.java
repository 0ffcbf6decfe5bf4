/*
 * Grid adapter for warnings. Entries live only in optionList, which getCount and getView read
 * directly. getView reuses rows through ViewHolder. It writes the warning type text, sizes the
 * text and image to mItemHeight and hides the progress bar. It then maps the type id to an icon,
 * decoded down to about 150 by 150 pixels. setItemHeight redraws the grid only when the height
 * changes. setNumColumns just stores the value for the caller.
 */
package com.zalvitro.dogytales.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.zalvitro.dogytales.entity.WarningCreationEntity;
import com.zalvitro.dogytales.util.TypefaceSingleton;

import java.util.List;

/**
 * Same grid adapter as LostdogAdapter; the tile shows the icon of the warning type, since
 * warnings have no photos.
 */
public class WarningAdapter extends ArrayAdapter<WarningCreationEntity> {

	/**
	 * Stays 0 until setItemHeight is called, and getView applies it as the tile size.
	 */
	private int mItemHeight = 0;
	private int mNumColumns = 0;

	private AQuery aq;

	private Activity context;

	private int layout;

	private List<WarningCreationEntity> optionList;

	public WarningAdapter(Context context, int layout, AQuery aq,
			List<WarningCreationEntity> optionList) {

		// The list is not passed to super, so ArrayAdapter's own storage stays empty and getCount
		// is overridden to count optionList.
		super(context, layout);
		// The context must be an Activity, because getWindowManager and getLayoutInflater are
		// called on it.
		this.context = (Activity) context;
		this.layout = layout;
		this.optionList = optionList;
		this.aq = aq;
	}

	@Override
	public int getCount() {

		return optionList.size();
	}

	public void setItemHeight(int height) {
		// An unchanged height returns early, so the grid is not redrawn for nothing.
		if (height == mItemHeight) {
			return;
		}
		mItemHeight = height;
		notifyDataSetChanged();
	}

	public void setImageHeight(View img, int height) {

		// Images become square, height by height. A text view gets the same width and wraps its
		// own height.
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
	 * Every listed density applies the same FrameLayout size. A density that is not listed leaves
	 * the view's layout params unchanged.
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
		// Only a newly inflated row looks up its views and hides the bottom text. A recycled row
		// keeps the holder set here.
		if (row == null) {

			holder = new ViewHolder();
			LayoutInflater inflater = context.getLayoutInflater();
			row = inflater.inflate(layout, null);

			holder.top = (TextView) row.findViewById(R.id.thumbtextView);
			holder.bottom = (TextView) row.findViewById(R.id.thumbtextView1);
			holder.bottom.setVisibility(View.GONE);

			row.setTag(holder);

		}

		// The holder is read from the tag for both new and recycled rows.
		holder = (ViewHolder) row.getTag();

		holder.top.setTypeface(TypefaceSingleton.getInstance().getHelvetica(
				context));

		holder.top.setText(optionList.get(position).getWarningType());

		setImageHeight(holder.top, mItemHeight);
		setImageHeight(holder.bottom, mItemHeight);

		// Clears any compound drawable left on a recycled text view.
		holder.top.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

		final AQuery ad = aq.recycle(row);

		ImageView img = ad.id(R.id.thumbimageView).getImageView();
		setImageHeight(img, mItemHeight);
		ad.id(R.id.progressBar1).getProgressBar().setVisibility(View.GONE);

		int warningIcon;
		// The id is a string parsed as an int. Ids 1 to 8 each have an icon, and any other number,
		// such as 9, shows war_other. A non-numeric id makes parseInt throw.
		switch (Integer.parseInt(optionList.get(position).getWarningTypeId())) {
		case 1:
			warningIcon = R.drawable.war_attack_by_dog;
			break;
		case 2:
			warningIcon = R.drawable.war_attack_by_people;
			break;
		case 3:
			warningIcon = R.drawable.war_poison;
			break;
		case 4:
			warningIcon = R.drawable.war_dog_knappers;
			break;
		case 5:
			warningIcon = R.drawable.war_dog_unfriend;
			break;
		case 6:
			warningIcon = R.drawable.war_local_council;
			break;
		case 7:
			warningIcon = R.drawable.war_dog_pound_issue;
			break;
		case 8:
			warningIcon = R.drawable.war_snake;
			break;
		default:
			warningIcon = R.drawable.war_other;
			break;
		}
		// The icon is decoded again on every getView call, at a 150 by 150 target.
		img.setImageBitmap(decodeSampledBitmapFromResource(
				context.getResources(), warningIcon, 150, 150));

		return row;
	}

	/**
	 * Decodes a drawable at the largest power-of-two reduction that still covers reqWidth by
	 * reqHeight.
	 */
	public static Bitmap decodeSampledBitmapFromResource(Resources res,
			int resId, int reqWidth, int reqHeight) {

		final BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the image size, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);

		// Example: a 600 by 400 image with a 150 by 150 target gives halves of 300 and 200. The
		// loop doubles the sample size to 2, then stops because 200 / 2 = 100 is not over 150. The
		// image decodes at 300 by 200.
		int inSampleSize = 1;
		if (options.outHeight > reqHeight || options.outWidth > reqWidth) {
			final int halfHeight = options.outHeight / 2;
			final int halfWidth = options.outWidth / 2;
			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}
		options.inSampleSize = inSampleSize;

		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resId, options);
	}

	public void tobBarButtonClick(View view) {
	}

}
