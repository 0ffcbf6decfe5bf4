package com.zalvitro.dogytales.ui;

import com.zalvitro.dogytales.R;

/**
 * The share screen of FacebookActivity under Twitter's name.
 */
public class TwitterActivity extends FacebookActivity {

	/**
	 * Only the title resource differs from FacebookActivity.
	 */
	@Override
	protected int networkName() {
		return R.string.twitter_title;
	}
}
