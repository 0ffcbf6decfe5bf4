/*
 * Builds rows for a list of users, each showing distance, a relation phrase, elapsed time, user
 * name and a profile thumbnail. The type passed to the constructor picks the phrase, for example
 * "barked at you " for 1 or "viewed by you " for 4. Distance is shown in km unless the "type"
 * preference is "imperial", in which case it is shown in miles. Thumbnails come from a resize URL
 * and are loaded through the shared AQuery, which is rebound to each row before use.
 */
package com.zalvitro.dogytales.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.zalvitro.dogytales.R;
import com.zalvitro.dogytales.entity.BarkersEntity;
import com.zalvitro.dogytales.util.GlobalMethods;
import com.zalvitro.dogytales.util.TypefaceSingleton;

import java.util.ArrayList;

public class BarkersAdapter extends BaseAdapter {
	private Activity context;
	private ArrayList<BarkersEntity> barkers;
	private AQuery aq;
	int viewType;
	String barksMessage;

	public BarkersAdapter(Context context,
			ArrayList<BarkersEntity> barkers, AQuery aq, int type) {
		super();
		this.context = (Activity) context;
		this.barkers = barkers;
		this.aq = aq;
		viewType = type;

		// Types 1 to 4 choose the phrase shown after the distance. Any other type leaves
		// barksMessage unassigned.
		switch (viewType) {
		case 1:
			barksMessage = "barked at you ";
			break;
		case 2:
			barksMessage = "barked by you ";
			break;
		case 3:
			barksMessage = "viewed you ";
			break;
		case 4:
			barksMessage = "viewed by you ";
			break;
		default:
			break;
		}

	}

	/**
	 * Sets the size of the view: image views become square, text views keep
	 * a wrap_content height.
	 */
	public void setImageHeight(View imageView, int height) {
		// Views that are neither ImageView nor TextView are left unchanged.
		if (imageView instanceof ImageView)
			setMetrics((ImageView) imageView, height, height);
		else if (imageView instanceof TextView)
			setMetrics((TextView) imageView, height, ViewGroup.LayoutParams.WRAP_CONTENT);

	}

	public int getCount() {
		// A null list is treated as empty.
		return null != barkers ? barkers.size() : 0;
	}

	public Object getItem(int position) {
		return barkers.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	private static class ViewHolder {
		TextView barksDescription;
		TextView userName;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		BarkersEntity barks = (BarkersEntity) getItem(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.barks_row, parent, false);
			holder.barksDescription = (TextView) convertView
					.findViewById(R.id.bark_description);
			holder.userName = (TextView) convertView
					.findViewById(R.id.profile_name);
			
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.barksDescription.setTypeface(TypefaceSingleton.getInstance()
				.getHelvetica(context), Typeface.NORMAL);

		// Get distance in km or miles
		String message = "";
		// Rounds the km distance to one decimal, for example 2.46 * 10 = 24.6, which rounds to 25
		// and becomes 2.5.
		float distance = Math.round(Float.parseFloat(barks.getDistance()) * 10.0F) / 10.0F;
		// This km text is kept if reading the unit preference throws.
		message = distance + " Km away, ";
		try {
			String unite = (String) GlobalMethods.getValueFromPreference(
					context, GlobalMethods.STRING_PREFERENCE, "type");

			if (unite.equalsIgnoreCase("imperial")) {
				

				// Converts the already-rounded km value to miles and rounds that to two decimals.
				distance = (float) (Math.round(GlobalMethods.kmToMiles(distance) * 100.0) / 100.0);
				message = distance + " miles away, ";
			} else {
				
				message = distance + " km away, ";
			}
		} catch (Exception e) {

		}

		holder.barksDescription.setText(message + barksMessage + barks.getTime() + " ago");
		holder.userName.setTypeface(TypefaceSingleton.getInstance()
				.getHelvetica(context), Typeface.BOLD);
		holder.userName.setText(GlobalMethods.decodeChar(barks.getUserName()));
		// Rebinds the shared AQuery to this row so the ids below resolve inside the recycled view.
		AQuery aq1 = aq.recycle(convertView);
		String url = "http://api.example/webservices/timthumb.php" + "?src="
				+ barks.getProfileImage() + "&q=75" + "&h=150" + "&w=150"
				+ "&zc=1";
		System.out.println("Url" + url);
		int pixels = GlobalMethods.dpToPx(context, 100);

		// The image is loaded with memory and file caching, a target width of 100dp (200 px at
		// density 2) and a 1.0 height-to-width ratio, which keeps it square.
		aq1.id(R.id.barkImage).progress(R.id.progressBar)
				.image(url, true, true
						, pixels, 0, null, 0,
						1.0f);

		return convertView;
	}

	public void setMetrics(View imageView, int width, int height) {
		DisplayMetrics metrics = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);

		// Only the six listed densities get new LinearLayout params. A density outside the list,
		// such as 420 dpi, falls to default and keeps its current layout params.
		switch (metrics.densityDpi) {
		case DisplayMetrics.DENSITY_XHIGH:
			 imageView.setLayoutParams(new
			 LinearLayout.LayoutParams(width,height));
			break;

		case DisplayMetrics.DENSITY_HIGH:
			 imageView.setLayoutParams(new
			 LinearLayout.LayoutParams(width,height));
			break;
		case DisplayMetrics.DENSITY_TV:
			 imageView.setLayoutParams(new
			 LinearLayout.LayoutParams(width,height));
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			 imageView.setLayoutParams(new
			 LinearLayout.LayoutParams(width,height));
			break;
		case DisplayMetrics.DENSITY_LOW:
			 imageView.setLayoutParams(new
			 LinearLayout.LayoutParams(width,height));
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			 imageView.setLayoutParams(new
			 LinearLayout.LayoutParams(width,height));
			break;

		default:
			break;
		}
	}

}
