/*
 * Pager adapter over the featured events list passed in by the caller. Its size sets the page
 * count, so after the list changes notifyDataSetChanged must be called. instantiateItem builds
 * each page from its event: it decodes the name, loads a resized thumbnail and sets a click
 * listener. The pager then identifies each page by its own view.
 */
package com.zalvitro.dogytales.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.zalvitro.dogytales.R;
import com.zalvitro.dogytales.entity.Events;
import com.zalvitro.dogytales.util.GlobalMethods;

import java.util.LinkedList;

/**
 * Pages of the featured events strip in EventsActivity; a tapped page opens the event.
 */
public class ViewPagerAdapter extends PagerAdapter {

	private Activity context;
	private LinkedList<Events> featuredEvents;
	/**
	 * A single AQuery shared by all pages, rebound to each page with recycle.
	 */
	private AQuery aq;

	public ViewPagerAdapter(Activity context, LinkedList<Events> featuredEvents,
			AQuery aq) {
		this.context = context;
		this.featuredEvents = featuredEvents;
		this.aq = aq;
	}

	@Override
	public int getCount() {
		return featuredEvents.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// The view is inflated without attaching it, because the pager expects instantiateItem
		// itself to add the page (see addView below).
		View page = context.getLayoutInflater().inflate(
				R.layout.featured_event_page, container, false);
		// recycle points the shared AQuery at this page, so the ids below are looked up inside it.
		AQuery ad = aq.recycle(page);
		ad.id(R.id.featured_name).text(
				GlobalMethods.decodeChar(featuredEvents.get(position)
						.getEventName()));
		// The thumbnail service is asked for a 500 by 150 image at quality 75. The two true flags
		// turn on AQuery's memory and file caches.
		ad.id(R.id.featured_image)
				.progress(R.id.featured_progress)
				.image("http://media.sample-host.example/webservices/timthumb.php?src="
						+ featuredEvents.get(position).getImageUrl()
						+ "&q=75&h=150&w=500&zc=1", true, true, 0, 0, null,
						0, 1.0f);
		page.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, EventsViewActivity.class);
				// The position is captured when the page is built, so the click opens the event at
				// that index in the list at click time.
				intent.putExtra("event", featuredEvents.get(position));
				context.startActivity(intent);
				context.overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			}
		});
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The page view is itself the key returned by instantiateItem, which is why the cast and
		// the identity check in isViewFromObject work.
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
