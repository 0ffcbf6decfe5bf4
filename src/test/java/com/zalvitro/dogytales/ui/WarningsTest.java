package com.zalvitro.dogytales.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.zalvitro.dogytales.R;
import com.zalvitro.dogytales.util.GlobalMethods;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import webservices.Db;

@RunWith(RobolectricTestRunner.class)
public class WarningsTest {

	@Before
	public void setUp() {
		Jobs.serverUp();
	}

	/** Seeds an account and stores the session as Login does; the device stands at lat,lng. */
	private String logIn(String email, double lat, double lng) throws Exception {
		String id = Jobs.user(email, "pw");
		Context c = RuntimeEnvironment.getApplication();
		GlobalMethods.storeValuetoPreference(c, GlobalMethods.STRING_PREFERENCE, "PROFILE_ID", id);
		GlobalMethods.storeValuetoPreference(c, GlobalMethods.BOOLEAN_PREFERENCE, "ISLOGIN", true);
		GlobalMethods.storeValuetoPreference(c, GlobalMethods.STRING_PREFERENCE, "LOGINSTATUS", "1");
		GlobalMethods.storeValuetoPreference(c, GlobalMethods.STRING_PREFERENCE, "accountType", "personal");
		LocationManager lm = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
		Location l = new Location(LocationManager.NETWORK_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, l);
		return id;
	}

	private static View withText(View v, String text) {
		if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = withText(((ViewGroup) v).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	private static void click(Activity a, String text) {
		withText(a.getWindow().getDecorView(), text).performClick();
	}

	private static String dialogAfter(Runnable action) throws Exception {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		action.run();
		return Jobs.dialogAfter(before);
	}

	private static void ok() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The map on the screen: a tap on it is a performClick there. */
	private static GoogleMap map(FragmentActivity a) {
		return ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.fragment1)).getMap();
	}

	/** The warning grid once the service has answered. */
	private static GridView warnings(WarningProfile screen) throws Exception {
		final GridView grid = ((PullToRefreshGridView) screen.findViewById(R.id.gridView1)).getRefreshableView();
		Jobs.await(() -> grid.getAdapter() != null);
		return grid;
	}

	/** The texts on the grid's tiles, in order. */
	private static String tiles(GridView grid) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			names.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.thumbtextView)).getText()
					.toString());
		return names.toString();
	}

	/** The editor once warninglisting.php has filled the warning types. */
	private static WarningEditor openEditor(Intent intent) throws Exception {
		final WarningEditor editor = Jobs.open(intent);
		final Spinner types = (Spinner) editor.findViewById(R.id.warning_opt);
		Jobs.await(() -> types.getAdapter() != null);
		return editor;
	}

	private static String save(final WarningEditor editor) throws Exception {
		return dialogAfter(() -> click(editor, editor.getString(R.string.save)));
	}

	@Test
	public void warningsFromHealthListViewCreateEditAndFlag() throws Exception {
		logIn("rex@warnings.example", -33.8615, 151.2125);
		HealthScreen health = Robolectric.buildActivity(HealthScreen.class).setup().get();
		health.findViewById(R.id.warnings_button).performClick();
		WarningProfile list = Jobs.open(Jobs.started(health));
		assertEquals(0, warnings(list).getAdapter().getCount());

		list.findViewById(R.id.settingsBtn).performClick();
		WarningEditor editor = openEditor(Jobs.started(list));
		Spinner types = (Spinner) editor.findViewById(R.id.warning_opt);
		assertEquals("Poison", types.getAdapter().getItem(3));
		types.setSelection(3);
		((EditText) editor.findViewById(R.id.war_desc)).setText("Baits along the path");
		((EditText) editor.findViewById(R.id.war_suburb)).setText("Glebe");
		((EditText) editor.findViewById(R.id.war_phone)).setText("0299990000");
		((CheckBox) editor.findViewById(R.id.warning_check)).setChecked(true);
		assertEquals(editor.getString(R.string.warning_created), save(editor));
		ok();
		JSONObject warning = Db.table("warnings").get(0);
		assertEquals("3", warning.getString("warningTypeId"));
		assertEquals("-33.8615", warning.getString("latitude"));

		list = Jobs.open(Jobs.started(editor));
		GridView grid = warnings(list);
		assertEquals("[Poison]", tiles(grid));
		grid.performItemClick(null, 0, 0);
		WarningsViewActivity view = Jobs.open(Jobs.started(list));
		assertEquals("Poison", ((TextView) view.findViewById(R.id.warning_type)).getText().toString());
		assertEquals("Baits along the path", ((TextView) view.findViewById(R.id.warni_desc)).getText().toString());
		shadowOf(view.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		view.findViewById(R.id.warni_phone).performClick();
		ok();
		assertEquals("tel:0299990000", Jobs.started(view).getDataString());
		click(view, "Map");
		assertEquals("151.2125", Jobs.started(view).getStringExtra("longitude"));

		// edit: the owner's Edit button, another type and a place picked on the full map
		assertEquals(View.VISIBLE, view.findViewById(R.id.settingsBtn).getVisibility());
		view.findViewById(R.id.settingsBtn).performClick();
		editor = openEditor(Jobs.started(view));
		types = (Spinner) editor.findViewById(R.id.warning_opt);
		assertEquals(3, types.getSelectedItemPosition());
		types.setSelection(8);
		map(editor).performClick(map(editor).getCameraTarget());
		Intent pick = Jobs.started(editor);
		MapFullView full = Jobs.open(pick);
		map(full).performClick(new LatLng(-33.8800, 151.1900));
		full.findViewById(R.id.settingsBtn).performClick();
		shadowOf(editor).receiveResult(pick, shadowOf(full).getResultCode(), shadowOf(full).getResultIntent());
		assertEquals(editor.getString(R.string.warning_updated), save(editor));
		ok();
		assertEquals(1, Db.table("warnings").size());
		assertEquals("8", warning.getString("warningTypeId"));
		assertEquals("-33.88", warning.getString("latitude"));

		list = Jobs.open(Jobs.started(editor));
		grid = warnings(list);
		assertEquals("[Snake]", tiles(grid));
		grid.performItemClick(null, 0, 0);
		final WarningsViewActivity again = Jobs.open(Jobs.started(list));
		click(again, again.getString(R.string.more));
		String flagged = dialogAfter(() -> ShadowDialog.getLatestDialog().findViewById(R.id.flag_spam).performClick());
		assertEquals(again.getString(R.string.flag_alert), flagged);
		ok();
		assertEquals(0, warnings(Jobs.open(Jobs.started(again))).getAdapter().getCount());
	}

	private static void warning(String type, String latLong) throws Exception {
		Db.table("warnings").add(new JSONObject().put("warningId", Db.nextId("warnings")).put("userId", "0")
				.put("warningTypeId", type).put("latitude", latLong.split(",")[0]).put("longitude", latLong.split(",")[1]));
	}

	@Test
	public void warningsComeNearestFirstAndABlockedOneDropsOutForTheBlockerOnly() throws Exception {
		warning("8", "-33.8970,151.2330");
		warning("1", "-33.8680,151.2150");
		logIn("max@warnings.example", -33.8615, 151.2125);
		WarningProfile list = Robolectric.buildActivity(WarningProfile.class).setup().get();
		GridView grid = warnings(list);
		assertEquals("[Attack by a dog, Snake]", tiles(grid));
		grid.performItemClick(null, 0, 0);
		WarningsViewActivity view = Jobs.open(Jobs.started(list));
		assertEquals(View.INVISIBLE, view.findViewById(R.id.settingsBtn).getVisibility());
		click(view, view.getString(R.string.more));
		ShadowDialog.getLatestDialog().findViewById(R.id.block_spam).performClick();
		assertEquals(view.getString(R.string.block_success_message), dialogAfter(() -> ok()));
		ok();
		assertEquals("[Snake]", tiles(warnings(Jobs.open(Jobs.started(view)))));

		logIn("bella@warnings.example", -33.8615, 151.2125);
		assertEquals("[Attack by a dog, Snake]", tiles(warnings(Robolectric.buildActivity(WarningProfile.class).setup().get())));
	}

	@Test
	public void aWarningIsNotSavedWithoutAType() throws Exception {
		logIn("rosie@warnings.example", -33.8615, 151.2125);
		WarningEditor editor = openEditor(new Intent(RuntimeEnvironment.getApplication(), WarningEditor.class));
		((EditText) editor.findViewById(R.id.war_desc)).setText("Loose dog");
		((EditText) editor.findViewById(R.id.war_suburb)).setText("Newtown");
		((CheckBox) editor.findViewById(R.id.warning_check)).setChecked(true);
		assertEquals(editor.getString(R.string.warning_type_mandatory), save(editor));
		assertEquals(0, Db.table("warnings").size());
	}
}
