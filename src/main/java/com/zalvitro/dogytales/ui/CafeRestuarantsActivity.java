/*
 * Lets the user switch six yes/no options on and off, each shown as an ImageView that swaps
 * between an on and an off drawable, and hands the chosen values back to the calling activity.
 * onCreate binds the views and header labels, then registers this activity as the single click
 * listener for all six switches. onClick flips the flag and image of whichever switch was tapped.
 * headerRightButtonClick packs all six flags into a result Intent with RESULT_OK, while
 * headerLeftButtonClick returns RESULT_CANCELED with no extras.
 */
package com.zalvitro.dogytales.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zalvitro.dogytales.R;

public class CafeRestuarantsActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView permittedInside, outSideOnly, enclosedArea, dogBowls,
			shadedArea, underCoverArea;

	/**
	 * Each flag mirrors the drawable that onClick last set on its view; all start false, so the
	 * first tap on any switch sets switch_on.
	 */
	private boolean onOff_permittedInside = false, onOff_underCoverArea = false,
			onOff_shadedArea = false, onOff_dogBowls = false,
			onOff_enclosedArea = false, onOff_outSideOnly = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cafe_resturants);

		// initComponents must run before setListener, because setListener dereferences the views
		// it assigns; reversed, the first setOnClickListener call would throw a
		// NullPointerException.
		initComponents();
		setListener();
	}

	private void setListener() {

		permittedInside.setOnClickListener(this);
		outSideOnly.setOnClickListener(this);
		dogBowls.setOnClickListener(this);
		shadedArea.setOnClickListener(this);
		enclosedArea.setOnClickListener(this);
		underCoverArea.setOnClickListener(this);

	}

	private void initComponents() {

		permittedInside = (ImageView) findViewById(R.id.permit_inside_cafe);
		outSideOnly = (ImageView) findViewById(R.id.ouside_only);
		enclosedArea = (ImageView) findViewById(R.id.enclosed_area);
		dogBowls = (ImageView) findViewById(R.id.dog_bowls);
		shadedArea = (ImageView) findViewById(R.id.shaded_areas_cafe);
		underCoverArea = (ImageView) findViewById(R.id.undercover_area);

		// Sets the text and visibility of the header title and of the back and settings buttons
		// through the AQuery helper from BaseActivity.
		aq().id(R.id.screen_title)
				.text(getResources().getString(R.string.opening_hour)).visible();
		aq().id(R.id.backBtn)
				.text(getResources().getString(R.string.cancel)).visible();

		aq().id(R.id.settingsBtn).text(getResources().getString(R.string.save))
				.visible();
	}

	public void headerLeftButtonClick(View v) {
		// The Intent carries no extras, so a cancelling caller receives none of the switch values.
		Intent returnIntent = new Intent();

		setResult(RESULT_CANCELED, returnIntent);

		finish();
	}

	public void headerRightButtonClick(View v) {
		Intent returnIntent = new Intent();
		// Extras are keyed by switch name; for example, tapping dogBowls once and then saving
		// returns dogBowls=true and the other five false.
		returnIntent.putExtra("permittedInside", onOff_permittedInside);
		returnIntent.putExtra("outSideOnly", onOff_outSideOnly);
		returnIntent.putExtra("enclosedArea", onOff_enclosedArea);
		returnIntent.putExtra("dogBowls", onOff_dogBowls);
		returnIntent.putExtra("shadedArea", onOff_shadedArea);
		returnIntent.putExtra("underCoverArea", onOff_underCoverArea);

		setResult(RESULT_OK, returnIntent);

		finish();
	}

	@Override
	public void onClick(View v) {

		// These are separate ifs rather than else-ifs, but the six views are distinct objects, so
		// at most one block runs per click.
		if (v == permittedInside) {

			if (onOff_permittedInside == false) {
				permittedInside.setImageResource(R.drawable.switch_on);
				onOff_permittedInside = true;
			} else {
				permittedInside.setImageResource(R.drawable.switch_off);
				onOff_permittedInside = false;
			}

		}

		if (v == outSideOnly) {

			if (onOff_outSideOnly == false) {
				outSideOnly.setImageResource(R.drawable.switch_on);
				onOff_outSideOnly = true;
			} else {
				outSideOnly.setImageResource(R.drawable.switch_off);
				onOff_outSideOnly = false;
			}

		}

		if (v == enclosedArea) {

			if (onOff_enclosedArea == false) {
				enclosedArea.setImageResource(R.drawable.switch_on);
				onOff_enclosedArea = true;
			} else {
				enclosedArea.setImageResource(R.drawable.switch_off);
				onOff_enclosedArea = false;
			}
		}
		if (v == dogBowls) {

			if (onOff_dogBowls == false) {
				dogBowls.setImageResource(R.drawable.switch_on);
				onOff_dogBowls = true;
			} else {
				dogBowls.setImageResource(R.drawable.switch_off);
				onOff_dogBowls = false;
			}
		}
		if (v == shadedArea) {
			if (onOff_shadedArea == false) {
				shadedArea.setImageResource(R.drawable.switch_on);
				onOff_shadedArea = true;
			} else {
				shadedArea.setImageResource(R.drawable.switch_off);
				onOff_shadedArea = false;
			}
		}

		if (v == underCoverArea) {

			if (onOff_underCoverArea == false) {
				underCoverArea.setImageResource(R.drawable.switch_on);
				onOff_underCoverArea = true;
			} else {
				underCoverArea.setImageResource(R.drawable.switch_off);
				onOff_underCoverArea = false;
			}

		}
	}

}
