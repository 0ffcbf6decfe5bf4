/*
 * Shows CafeEntity records as rows, each with a cafe name and an on/off switch image chosen from
 * the entity's isenabled string. Tapping the switch flips that string in the shared list and
 * redraws the list. The list passed to the constructor drives the count and the binding, not the
 * ArrayAdapter's own storage.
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
import com.zalvitro.dogytales.entity.CafeEntity;

import java.util.List;

public class CafeAdapter extends ArrayAdapter<List<CafeEntity>>  {
	
	Context context;
	int layout;
	private List<CafeEntity> cafList;
	 /**
	  * Shared by every getView call, so it only holds the row currently being bound.
	  */
	 Holder holder=null;
	 CafeEntity caff=new CafeEntity();
	public CafeAdapter(Context context, int resourceId, List<CafeEntity> acc) {
		super(context, resourceId);
		this.context = context;
		this.layout = resourceId;
		this.cafList=acc;

	}
	@Override
	public int getCount() {
		return cafList.size();
	}
	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View row = convertView;
		    
		    if(row==null)
		    {
		        holder = new Holder();
		        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		        row = inflater.inflate(layout, parent,false);
		        
		        holder.cafName = (TextView)row.findViewById(R.id.cafe_text);
		        holder.on_off = (ImageView) row.findViewById(R.id.on_off_switch);
		       
		        row.setTag(holder);
		    }
		    else
		    {
		        holder = (Holder)row.getTag();
		    }
		    
		    holder.cafName.setText(cafList.get(position).getCafe());
		    
		    // Only "false", compared without regard to case, shows the off image; "true" or any
		    // other value shows the on image.
		    if(cafList.get(position).getIsenabled().equalsIgnoreCase("false"))
		    {
		    	holder.on_off.setImageResource(R.drawable.switch_off);
		    	
		    }else{
		    	holder.on_off.setImageResource(R.drawable.switch_on);
		    	
			    }
		    // The position goes on the switch's tag, and a new listener replaces the old one on
		    // each bind, so a recycled switch always acts on the row it currently shows.
		    holder.on_off.setTag(position);
		    holder.on_off.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int pos = Integer.parseInt(v.getTag().toString());
					onListItemClick(pos);
					
				}
			});
		
		return row;
	}
	static class Holder
	{
	    TextView cafName;
	    ImageView on_off;
	}
	/**
	 * Works in the same way as the check in getView: "false" or "FALSE" becomes "true", and any
	 * other value becomes "false". notifyDataSetChanged then rebinds the rows so the switch image
	 * matches the new value. The change stays in the in-memory entity.
	 */
	private void onListItemClick(int pos) {

		if(cafList.get(pos).getIsenabled().equalsIgnoreCase("false"))
		{
			cafList.get(pos).setIsenabled("true");
		}else
		{
			cafList.get(pos).setIsenabled("false");
		}
		notifyDataSetChanged();
	}
	
}
