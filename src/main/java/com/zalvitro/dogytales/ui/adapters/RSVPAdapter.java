/*
 * Lists RSVP entries, showing each one's decoded name and raw email in bold Helvetica on an
 * `rsvb_list_row` row. The entries live in `rsvpList`, apart from `ArrayAdapter`'s own storage.
 * Child views are found once per inflated row and reused through a `ViewHolder` tag.
 */
package com.zalvitro.dogytales.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalvitro.dogytales.R;
import com.zalvitro.dogytales.entity.ProfileCreationEntity;
import com.zalvitro.dogytales.entity.RSVPList;
import com.zalvitro.dogytales.util.GlobalMethods;
import com.zalvitro.dogytales.util.TypefaceSingleton;

import java.util.ArrayList;

/**
 * The Class RSVPAdapter.
 */
public class RSVPAdapter extends ArrayAdapter<ProfileCreationEntity> {

	/** The context. */
	private Activity mContext;

	/** The rsvp list. */
	private ArrayList<RSVPList> rsvpList;

	/**
	 * Instantiates a new RSVP adapter.
	 * 
	 * @param context
	 *            the context
	 * @param layout
	 *            the layout
	 * @param rsvplist
	 *            the rsvplist
	 */
	public RSVPAdapter(Context context, int layout,
			ArrayList<RSVPList> rsvplist) {

		// Only the layout goes to `super`; the rows are read from `rsvpList` alone.
		super(context, layout);
		mContext = (Activity) context;
		this.rsvpList = rsvplist;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.ArrayAdapter#getCount()
	 */
	@Override
	public int getCount() {

		// The row count follows `rsvpList`, so changes to it appear after `notifyDataSetChanged`.
		return rsvpList.size();
	}

	/**
	 * The Class ViewHolder.
	 */
	static class ViewHolder {

		/** The name. */
		TextView name;

		/** The email. */
		TextView email;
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
		// Inflates only when no recycled row is offered. Otherwise the holder comes back from the
		// tag below.
		if (row == null) {

			holder = new ViewHolder();
			LayoutInflater inflater = mContext.getLayoutInflater();
			row = inflater.inflate(R.layout.rsvb_list_row, null);

			holder.name = (TextView) row.findViewById(R.id.name);
			holder.email = (TextView) row.findViewById(R.id.email);

			row.setTag(holder);

		}
		if (rsvpList != null) {
			// Any exception while binding is printed, and the row is returned as it stands. A
			// recycled row may then still hold the text it had before.
			try {
				holder = (ViewHolder) row.getTag();
				holder.name.setTypeface(TypefaceSingleton.getInstance()
						.getHelvetica(mContext), Typeface.BOLD);
				// The name is decoded first; the email below is set exactly as stored.
				holder.name.setText(GlobalMethods.decodeChar(rsvpList.get(
						position).getName()));
				holder.email.setTypeface(TypefaceSingleton.getInstance()
						.getHelvetica(mContext), Typeface.BOLD);
				holder.email.setText(rsvpList.get(position).getEmail());

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return row;
	}

}
