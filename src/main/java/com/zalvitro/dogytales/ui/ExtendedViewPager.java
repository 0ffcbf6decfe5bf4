package com.zalvitro.dogytales.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the chat_imageview layout (ChatImageViewFullScreen), inflated from XML.
 */
public class ExtendedViewPager extends ViewPager {

	/**
	 * Layout inflation calls this (Context, AttributeSet) constructor. Without it, chat_imageview
	 * cannot be inflated.
	 */
	public ExtendedViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
