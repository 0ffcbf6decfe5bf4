/*
 * Lists accommodation options, each with an on/off switch image. Tapping a switch flips the
 * entity's isenabled string between "true" and "false" in the list and redraws the rows. The rows
 * come from the list given to the constructor rather than from ArrayAdapter's own storage, so
 * getCount reads that list. Because the list reference is kept, the caller sees the toggled
 * values.
 */
package com.zalvitro.dogytales.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvitro.dogytales.R;
import com.zalvitro.dogytales.entity.AccommodationEntity;

import java.util.List;

public class AccommodationAdapter extends ArrayAdapter<List<AccommodationEntity>> {

	Context context;

	int layout;
	Holder holder = null;

	private List<AccommodationEntity> accommodationList;
	AccommodationEntity acco = new AccommodationEntity();

	public AccommodationAdapter(Context context, int textViewResourceId,

	List<AccommodationEntity> acc)

	{
		// No items are passed to the superclass. The rows live only in accommodationList.
		super(context, textViewResourceId);
		this.context = context;
		this.layout = textViewResourceId;
		this.accommodationList = acc;

	}

	static class Holder {
		TextView accommodationName;
		ImageView on_off;

	}

	public int getCount() {

		return accommodationList.size();
	}

	/**
	 * Every row reports id 0.
	 */
	public long getItemId(int position) {
		return 0;
	}

	
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;

		if (view == null) {
			holder = new Holder();

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			view = inflater.inflate(layout, parent, false);

			holder.accommodationName = ((TextView) view
					.findViewById(R.id.accommodation_text));
			holder.on_off = ((ImageView) view.findViewById(R.id.on_off_switch));

			view.setTag(holder);
		}

		// The holder is read back from the tag both for new and for recycled views.
		holder = (Holder) view.getTag();
		holder.accommodationName.setText(accommodationList.get(position)
				.getAccommodation());
		
		// Only "false", compared without regard to case, shows the off switch. Any other value,
		// such as "true" or "yes", shows the on switch.
		if (accommodationList.get(position)
				.getIsenabled().equalsIgnoreCase("false")) {

			holder.on_off
					.setImageResource(R.drawable.switch_off);
		} else {

			holder.on_off
					.setImageResource(R.drawable.switch_on);
		}

		// The row position is stored on the switch so the listener acts on the row the view
		// currently shows, even after the view is recycled.
		holder.on_off.setTag(position);

		holder.on_off.setOnClickListener(new View.OnClickListener() {

			
			public void onClick(View v) {

				int Pos = Integer.parseInt(v.getTag().toString());
				onListItemClick(Pos);

			}

			
		});
		return view;
	}

	// Use To Set Enable Or Disable According To User Choice
	private void onListItemClick(int Pos) {

		// Any value other than "false" becomes "false", and "false" becomes "true". The refresh
		// then redraws the switch image.
		if (accommodationList.get(Pos)
				.getIsenabled().equalsIgnoreCase("false")) {

			accommodationList.get(Pos)
			.setIsenabled("true");
		} else {

			accommodationList.get(Pos)
			.setIsenabled("false");
			
		}
		notifyDataSetChanged();

	}
}
