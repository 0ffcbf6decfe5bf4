/*
 * Lists questions in a `BaseAdapter`. Each row from the `question_preview` layout shows the
 * decoded question text, the poster's bolded name, the raw date and a notification badge. Views
 * are looked up once per inflated row and kept in a `ViewHolder` tag. Every bind attaches a click
 * listener to the row's clickable area that opens `PostQuestionView` for that question. The list
 * passed to the constructor is read directly for the count and the items.
 */
package com.zalvitro.dogytales.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.zalvitro.dogytales.R;
import com.zalvitro.dogytales.entity.QuestionDetails;
import com.zalvitro.dogytales.ui.PostQuestionView;
import com.zalvitro.dogytales.util.GlobalMethods;
import com.zalvitro.dogytales.util.TypefaceSingleton;

import java.util.ArrayList;

/**
 * The Class QuestionAdapter.
 */
public class QuestionAdapter extends BaseAdapter {

	int viewType;

	/** The context. */
	private Activity context;
	String barksMessage;

	/** The option list. */
	private ArrayList<QuestionDetails> quest;
	private AQuery aq;

	/**
	 * The context must be an `Activity`, since it is cast and later used to start the detail
	 * screen.
	 */
	public QuestionAdapter(Context context,
			ArrayList<QuestionDetails> optionList, AQuery aquery, int viewType) {

		this.context = (Activity) context;
		this.quest = optionList;
		this.aq = aquery;
		this.viewType = viewType;
	}

	/**
	 * Same sizing rule as the grid adapters: an `ImageView` becomes a square, and a `TextView`
	 * gets width = height with wrapped height. Here the params are `LinearLayout` params.
	 */
	public void setImageHeight(View img, int height) {

		if (img instanceof ImageView) {
			setMetrics((ImageView) img, height, height);
		} else if (img instanceof TextView) {
			setMetrics((TextView) img, height, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}

	@Override
	public int getCount() {

		// A null list counts as zero rows, so `getView` is never asked for an item.
		if (quest != null)
			return quest.size();
		else
			return 0;

	}

	@Override
	public Object getItem(int position) {

		// There is no bounds check; positions come from the list view and stay below `getCount`.
		return quest.get(position);
	}

	@Override
	public long getItemId(int position) {

		return 0;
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

		switch (displayMetrics.densityDpi) {
		case DisplayMetrics.DENSITY_HIGH:
			imgView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			imgView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
			break;
		case DisplayMetrics.DENSITY_MEDIUM:

			imgView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
			break;
		case DisplayMetrics.DENSITY_LOW:
			imgView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
			break;
		case DisplayMetrics.DENSITY_TV:

			imgView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
			break;
		case DisplayMetrics.DENSITY_XXHIGH:

			imgView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
			break;
		}
	}

	// ViewHolder class to maintain the data
	private static class ViewHolder {
		TextView question, userName, date, notification;
		RelativeLayout click;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		// Final because the click listener below captures it.
		final QuestionDetails question = (QuestionDetails) getItem(position);
		ViewHolder holder;

		if (view == null) {
			holder = new ViewHolder();
			LayoutInflater mInflater = LayoutInflater.from(context);
			// Passing the parent with `false` lets the layout's root params be resolved against
			// the parent without attaching the row twice.
			view = mInflater.inflate(R.layout.question_preview, parent, false);
			holder.question = (TextView) view
					.findViewById(R.id.quest_questions);
			holder.userName = (TextView) view
					.findViewById(R.id.quest_profile_name);
			holder.date = (TextView) view.findViewById(R.id.quest_date);
			holder.notification = (TextView) view.findViewById(R.id.quest_notification);
			
			holder.click = (RelativeLayout)view.findViewById(R.id.question_click);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Reapplied on every bind, so recycled rows keep the same font and weight.
		holder.question.setTypeface(TypefaceSingleton.getInstance()
				.getHelvetica(context), Typeface.NORMAL);
		holder.question.setText(GlobalMethods.decodeChar(question
				.getQuestion()));
		holder.userName.setTypeface(TypefaceSingleton.getInstance()
				.getHelvetica(context), Typeface.BOLD);
		holder.userName.setText(GlobalMethods.decodeChar(question
				.getUsername()));
		
		// Shown exactly as stored, with no formatting.
		holder.date.setText(question.getDate_time());
		
		String notify  = question.getNotification();
		
		
		// "0" or "" hides the badge while keeping its space, so the row does not shift. Any other
		// value, for example "3", shows as text. A null value takes the else branch: the badge is
		// visible with empty text.
		if(notify != null && (notify.equalsIgnoreCase("0") || notify.equalsIgnoreCase(""))){
			holder.notification.setVisibility(View.INVISIBLE);
		}else{
			holder.notification.setVisibility(View.VISIBLE);
			holder.notification.setText(question.getNotification());
		}
		
		final AQuery ad = aq.recycle(view);
		String url =  "http://images.example/webservices/timthumb.php?src="
						+ question.getProfile_image() + "&q=75&h=150&w=150&zc=1";
		System.out.println("Url" + url);

		
		// A new listener replaces the old one on each bind, so a recycled row opens the question
		// now shown, not the one it first held.
		holder.click.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent i = new Intent(context,PostQuestionView.class);
				// The detail screen receives the question under the key `question_id`.
				i.putExtra("question_id", question.getQuestion_id());
				context.startActivity(i);
				
			}
		});
		return view;
	}

}
