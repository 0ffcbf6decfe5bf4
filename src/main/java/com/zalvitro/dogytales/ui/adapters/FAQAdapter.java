/*
 * Shows FAQEntity records as rows with a bold question, prefixed by its numeric id, above a
 * normal-weight answer. Both texts pass through decodeChar, and a null list is treated as empty.
 */
package com.zalvitro.dogytales.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvitro.dogytales.R;
import com.zalvitro.dogytales.entity.FAQEntity;
import com.zalvitro.dogytales.util.GlobalMethods;
import com.zalvitro.dogytales.util.TypefaceSingleton;

import java.util.ArrayList;

public class FAQAdapter extends BaseAdapter
{

	private Activity context;
	private ArrayList<FAQEntity> faqList;

	public FAQAdapter(Context context, ArrayList<FAQEntity> faqList)
	{
		this.context = (Activity) context;
		this.faqList = faqList;
	}

	@Override
	public int getCount()
	{
		// A null list yields a count of 0, so the list shows no rows instead of failing.
		return (faqList != null) ? faqList.size() : 0;
	}

	@Override
	public Object getItem(int index)
	{
		return faqList.get(index);
	}

	@Override
	public long getItemId(int position)
	{
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup)
	{
		// The entity is read before the view is recycled, and it is the only data source for this
		// row.
		FAQEntity questions = (FAQEntity) getItem(position);

		ViewHolder holder;

		if (view == null)
		{
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.help_question_row, viewGroup, false);

			holder.questionTitle = (TextView) view.findViewById(R.id.questionTitle);
			holder.answerTitle = (TextView) view.findViewById(R.id.answerTitle);

			view.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) view.getTag();
		}

		//adding bold font
		holder.questionTitle.setTypeface(TypefaceSingleton.getInstance().getHelvetica(context), Typeface.BOLD);

		//set questions
		holder.questionTitle.setText(String.valueOf(questions.getId()) + "." + GlobalMethods.decodeChar(questions.getQuestions()));
		// The style is set explicitly, so a recycled row never keeps the bold style.
		holder.answerTitle.setTypeface(TypefaceSingleton.getInstance().getHelvetica(context), Typeface.NORMAL);

		//set answers
		holder.answerTitle.setText(GlobalMethods.decodeChar(questions.getAnswers()));

		return view;
	}

	private static class ViewHolder
	{

		TextView questionTitle, answerTitle;
	}

}
