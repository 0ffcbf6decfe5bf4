/*
 * Shows OptionsList records as rows, each with a business name in bold Helvetica and a remote
 * thumbnail icon loaded through AQuery with a progress bar. The constructor takes the list, and
 * both getCount and getView read that list rather than the ArrayAdapter's own item storage.
 */
package com.zalvitro.dogytales.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.zalvitro.dogytales.R;
import com.zalvitro.dogytales.entity.OptionsList;
import com.zalvitro.dogytales.entity.ProfileCreationEntity;
import com.zalvitro.dogytales.util.GlobalMethods;
import com.zalvitro.dogytales.util.TypefaceSingleton;

import java.util.List;

public class BusinessHelpAdapter extends ArrayAdapter<ProfileCreationEntity> {

	private Activity mContext;
	private AQuery aq;
	List<OptionsList> list;

	public BusinessHelpAdapter(Context context, int resourceId, AQuery aq, List<OptionsList> list) {
		super(context, resourceId);
		// The context must be an Activity, because getView uses its layout inflater; any other
		// Context fails this cast when the adapter is built.
		mContext = (Activity) context;
		this.aq = aq;
		this.list = list;
	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated without a parent, so the root layout parameters in business_help_row are
			// not applied.
			convertView = mContext.getLayoutInflater().inflate(R.layout.business_help_row, null);

			holder.businessName = (TextView) convertView.findViewById(R.id.business_name);
			holder.businessIcon = (ImageView) convertView.findViewById(R.id.businessIcon);
			convertView.setTag(holder);
		}
		// A new row and a recycled row both get their holder back from the tag here.
		holder = (ViewHolder) convertView.getTag();
		// recycle points the shared AQuery at this row, so the id() lookups below find views
		// inside this row only.
		AQuery aq1 = aq.recycle(convertView);
		aq1.id(R.id.business_name).text(list.get(position).getBusinesstype());
		System.out.println("Result+" + list.get(position).getBusinesstype());
		holder.businessName.setTypeface(TypefaceSingleton.getInstance().getHelvetica(mContext), Typeface.BOLD);
		// 130 dp converted to pixels is passed as the target width, so AQuery scales the fetched
		// image down to about that width.
		int size = GlobalMethods.dpToPx(mContext, 130);
		// Memory and file caching are on, there is no fallback image or preset bitmap, and the
		// ratio of 1.0 makes the image view square.
		aq1.id(R.id.businessIcon).progress(R.id.progressBar)
				.image("http://media.sample-host.example/webservices/timthumb.php?src=" + list.get(position).getBusinessIcon() + "&q=75&h=150&w=150&zc=1", true, true, size, 0, null, 0, 1.0f);
		return convertView;
	}

	static class ViewHolder {
		TextView businessName;
		ImageView businessIcon;
	}
}
