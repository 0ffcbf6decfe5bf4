/*
 * Shows business icons in a grid, one per entry of the option list, loaded through the shared
 * AQuery from a resize URL. Each cell's image is sized to mItemHeight, and setItemHeight redraws
 * the grid only when that height changes. Both caption text views are hidden on every bind. The
 * column count is only stored and returned.
 */
package com.zalvitro.dogytales.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.zalvitro.dogytales.R;
import com.zalvitro.dogytales.entity.BusinessCreationEntity;
import com.zalvitro.dogytales.entity.ProfileCreationEntity;

import java.util.List;

public class BusinessAdapter extends ArrayAdapter<ProfileCreationEntity> {

	private Activity context;
	private int layout;
	private AQuery aq;
	/**
	 * Starts at 0, so until setItemHeight is called each image gets 0 by 0 layout params.
	 */
	private int mItemHeight = 0;
	private int mNumColumns = 0;
    private  List<BusinessCreationEntity> optionList;
    
	public BusinessAdapter(Context con, int textViewResourceId,AQuery aq, List<BusinessCreationEntity> optionlist) {
		// No items are given to the superclass. getCount and getView read optionList instead.
		super(con, textViewResourceId);
		
		this.context = (Activity) con;
		this.layout = textViewResourceId;
		this.optionList= optionlist ;
		this.aq = aq;
	}

	public int getCount() {
		
		return optionList.size();
	}

	/**
	 * Sets the height of imageviews and refreshes the list when it changes
	 * @param height
	 */
	public void setItemHeight(int height) 
	{
		// Setting the same height again skips the redraw.
		if (height == mItemHeight)
			return;
		mItemHeight = height;
		notifyDataSetChanged();
	}
	
	/**
	 * Sets the size of the view: image views become square, text views keep
	 * a wrap_content height.
	 */
	public void setImageHeight(View imageView, int height)
	{
		if (imageView instanceof ImageView)
			setMetrics((ImageView) imageView, height,height);
		else if (imageView instanceof TextView)
			setMetrics((TextView) imageView, height, FrameLayout.LayoutParams.WRAP_CONTENT);
	}
	
	/**
	 * Sets number of columns in the grid
	 * @param numColumns
	 */
	public void setNumColumns(int numColumns)
	{
		mNumColumns = numColumns;
	}
	
	public int getNumColumns()
	{
		return mNumColumns;
	}
	
	public void setMetrics(View imageView,int width,int height)
	{
		DisplayMetrics metrics = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
	
		// Every density case, including default, applies the same FrameLayout params, so the
		// result does not depend on screen density.
		switch (metrics.densityDpi) {
		case DisplayMetrics.DENSITY_XHIGH:
			 imageView.setLayoutParams(new FrameLayout.LayoutParams(width,height));
			break;

		case DisplayMetrics.DENSITY_HIGH:

			 imageView.setLayoutParams(new FrameLayout.LayoutParams(width,height));
			break;
		case DisplayMetrics.DENSITY_TV:
			 imageView.setLayoutParams(new FrameLayout.LayoutParams(width,height));
			break;
		case DisplayMetrics.DENSITY_MEDIUM:

			 imageView.setLayoutParams(new FrameLayout.LayoutParams(width,height));
			break;
		case DisplayMetrics.DENSITY_LOW:

			 imageView.setLayoutParams(new FrameLayout.LayoutParams(width,height));
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			 imageView.setLayoutParams(new FrameLayout.LayoutParams(width,height));
			break;

		default:
			 imageView.setLayoutParams(new FrameLayout.LayoutParams(width,height));
			break;
		}
		
	}
	static class ViewHolder
	{
		TextView bottom;
		TextView top;		
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;

		if(convertView == null)
		{
			holder = new ViewHolder();
		
			convertView = context.getLayoutInflater().inflate(layout, null);
			
			holder.top = (TextView)convertView.findViewById(R.id.thumbtextView);
			holder.bottom = (TextView)convertView.findViewById(R.id.thumbtextView1);
			convertView.setTag(holder);
		}
		else
			holder = (ViewHolder)convertView.getTag();
			
		// Both captions are hidden on every bind, so a recycled cell never shows text.
		holder.top.setVisibility(View.GONE);
		holder.bottom.setVisibility(View.GONE);
		
		// Rebinds the shared AQuery to this cell so the image and progress ids are found inside
		// the recycled view.
		AQuery aq1 = aq.recycle(convertView);
		
		
		
		
			ImageView imageView = aq1.id(R.id.thumbimageView).getImageView();
			setImageHeight(imageView, mItemHeight);
			aq1.id(R.id.thumbimageView).progress(R.id.progressBar1).image("http://api.example/webservices/timthumb.php" + "?src="
					+ optionList.get(position).getBusinessIcon() + "&q=75" + "&h=150" + "&w=150" + "&zc=1", true, true, 0, 0, null, 0, 1.0f);

		return convertView;
	}

	public void tobBarButtonClick(View v) {

	}
}
