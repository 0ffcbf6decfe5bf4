/*
 * Exercises the warnings screens against the service: the grid list, the editor, the detail view
 * and the full-screen map picker. Jobs.logIn signs a user in at a given latitude and longitude,
 * which a new warning takes as its place. Helpers wait for each screen's asynchronous load before
 * reading it. Jobs.serve swaps the handler of one service endpoint and returns the old one, so a
 * finally block can put it back.
 */
package com.zalvitro.dogytales.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.zalvitro.dogytales.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import webservices.Db;
import webservices.WebService;

@RunWith(RobolectricTestRunner.class)
public class WarningsTest {

	@Before
	public void setUp() {
		Jobs.serverUp();
	}

	/** The map on the screen: a tap on it is a performClick there. */
	private static GoogleMap map(FragmentActivity a) {
		return ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.fragment1)).getMap();
	}

	/** The warning grid once the service has answered. */
	private static GridView warnings(WarningProfile screen) throws Exception {
		// The grid sits inside the pull-to-refresh wrapper, and its adapter is set only once the
		// service has answered.
		final GridView grid = ((PullToRefreshGridView) screen.findViewById(R.id.gridView1)).getRefreshableView();
		Jobs.await(() -> grid.getAdapter() != null);
		return grid;
	}

	/** The texts on the grid's tiles, in order. */
	private static String tiles(GridView grid) {
		// Each tile is built through getView and its thumbtextView read; List.toString then gives
		// strings such as "[Poison]" or "[Attack by a dog, Snake]".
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
		// Clicks the view labelled with the save string and returns the message of the dialog that
		// click produced.
		return Jobs.dialogOf(() -> Jobs.click(editor, editor.getString(R.string.save)));
	}

	@Test
	public void warningsFromHealthListViewCreateEditAndFlag() throws Exception {
		Jobs.logIn("rex@warnings.example", -33.8615, 151.2125);
		HealthScreen health = Robolectric.buildActivity(HealthScreen.class).setup().get();
		health.findViewById(R.id.warnings_button).performClick();
		WarningProfile list = Jobs.open(Jobs.started(health));
		// A fresh user near no warnings sees an empty grid.
		assertEquals(0, warnings(list).getAdapter().getCount());

		list.findViewById(R.id.settingsBtn).performClick();
		WarningEditor editor = openEditor(Jobs.started(list));
		Spinner types = (Spinner) editor.findViewById(R.id.warning_opt);
		// Spinner position 3 is "Poison", and the saved warningTypeId is "3".
		assertEquals("Poison", types.getAdapter().getItem(3));
		types.setSelection(3);
		((EditText) editor.findViewById(R.id.war_desc)).setText("Baits along the path");
		((EditText) editor.findViewById(R.id.war_suburb)).setText("Glebe");
		((EditText) editor.findViewById(R.id.war_phone)).setText("0299990000");
		((CheckBox) editor.findViewById(R.id.warning_check)).setChecked(true);
		assertEquals(editor.getString(R.string.warning_created), save(editor));
		Jobs.ok();
		JSONObject warning = Db.table("warnings").get(0);
		assertEquals("3", warning.getString("warningTypeId"));
		// The latitude stored is the one given to Jobs.logIn.
		assertEquals("-33.8615", warning.getString("latitude"));

		list = Jobs.open(Jobs.started(editor));
		GridView grid = warnings(list);
		assertEquals("[Poison]", tiles(grid));
		grid.performItemClick(null, 0, 0);
		WarningsViewActivity view = Jobs.open(Jobs.started(list));
		assertEquals("Poison", ((TextView) view.findViewById(R.id.warning_type)).getText().toString());
		assertEquals("Baits along the path", ((TextView) view.findViewById(R.id.warni_desc)).getText().toString());
		// Telephony is turned on so the phone tap can dial; the started intent's data is the tel:
		// URI of the saved number.
		shadowOf(view.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		view.findViewById(R.id.warni_phone).performClick();
		Jobs.ok();
		assertEquals("tel:0299990000", Jobs.started(view).getDataString());
		Jobs.click(view, "Map");
		// The Map button passes the longitude as a string extra.
		assertEquals("151.2125", Jobs.started(view).getStringExtra("longitude"));

		// edit: the owner's Edit button, another type and a place picked on the full map
		assertEquals(View.VISIBLE, view.findViewById(R.id.settingsBtn).getVisibility());
		view.findViewById(R.id.settingsBtn).performClick();
		editor = openEditor(Jobs.started(view));
		types = (Spinner) editor.findViewById(R.id.warning_opt);
		// The editor preselects the stored type, position 3.
		assertEquals(3, types.getSelectedItemPosition());
		types.setSelection(8);
		// A tap on the editor's small map at its own camera target opens MapFullView; the place
		// picked there comes back through its result, which is handed to the editor by hand.
		map(editor).performClick(map(editor).getCameraTarget());
		Intent pick = Jobs.started(editor);
		MapFullView full = Jobs.open(pick);
		map(full).performClick(new LatLng(-33.8800, 151.1900));
		full.findViewById(R.id.settingsBtn).performClick();
		shadowOf(editor).receiveResult(pick, shadowOf(full).getResultCode(), shadowOf(full).getResultIntent());
		assertEquals(editor.getString(R.string.warning_updated), save(editor));
		Jobs.ok();
		// The update changes the same row rather than adding one: type "8", and latitude "-33.88",
		// since -33.8800 loses its trailing zeros.
		assertEquals(1, Db.table("warnings").size());
		assertEquals("8", warning.getString("warningTypeId"));
		assertEquals("-33.88", warning.getString("latitude"));

		list = Jobs.open(Jobs.started(editor));
		grid = warnings(list);
		assertEquals("[Snake]", tiles(grid));
		grid.performItemClick(null, 0, 0);
		final WarningsViewActivity again = Jobs.open(Jobs.started(list));
		Jobs.click(again, again.getString(R.string.more));
		// Flagging as spam from the More dialog shows flag_alert, and afterwards the flagger's
		// list is empty.
		String flagged = Jobs.dialogOf(() -> ShadowDialog.getLatestDialog().findViewById(R.id.flag_spam).performClick());
		assertEquals(again.getString(R.string.flag_alert), flagged);
		Jobs.ok();
		assertEquals(0, warnings(Jobs.open(Jobs.started(again))).getAdapter().getCount());
	}

	private static void warning(String type, String latLong) throws Exception {
		// Seeds a warning owned by userId "0"; latLong is split at the comma, so
		// "-33.8970,151.2330" gives latitude "-33.8970" and longitude "151.2330".
		Db.table("warnings").add(new JSONObject().put("warningId", Db.nextId("warnings")).put("userId", "0")
				.put("warningTypeId", type).put("latitude", latLong.split(",")[0]).put("longitude", latLong.split(",")[1]));
	}

	@Test
	public void warningsComeNearestFirstAndABlockedOneDropsOutForTheBlockerOnly() throws Exception {
		warning("8", "-33.8970,151.2330");
		warning("1", "-33.8680,151.2150");
		Jobs.logIn("max@warnings.example", -33.8615, 151.2125);
		WarningProfile list = Robolectric.buildActivity(WarningProfile.class).setup().get();
		GridView grid = warnings(list);
		// From -33.8615,151.2125 the type 1 warning is about 0.0065 by 0.0025 degrees away and
		// type 8 about 0.0355 by 0.0205, so "Attack by a dog" comes first.
		assertEquals("[Attack by a dog, Snake]", tiles(grid));
		grid.performItemClick(null, 0, 0);
		WarningsViewActivity view = Jobs.open(Jobs.started(list));
		// The viewer does not own the seeded warning, so the Edit button is INVISIBLE.
		assertEquals(View.INVISIBLE, view.findViewById(R.id.settingsBtn).getVisibility());
		Jobs.click(view, view.getString(R.string.more));
		ShadowDialog.getLatestDialog().findViewById(R.id.block_spam).performClick();
		// Block asks for confirmation; Jobs.ok confirms it, the success dialog follows and the
		// second Jobs.ok closes it.
		assertEquals(view.getString(R.string.block_success_message), Jobs.dialogOf(() -> Jobs.ok()));
		Jobs.ok();
		assertEquals("[Snake]", tiles(warnings(Jobs.open(Jobs.started(view)))));

		// Another user at the same place still sees both warnings, so the block applies only to
		// the user who made it.
		Jobs.logIn("bella@warnings.example", -33.8615, 151.2125);
		assertEquals("[Attack by a dog, Snake]", tiles(warnings(Robolectric.buildActivity(WarningProfile.class).setup().get())));
	}

	@Test
	public void aReplyWithoutWarningsKeepsTheListOnAFirstLoadAndAPullUp() throws Exception {
		warning("8", "-33.8970,151.2330");
		Jobs.logIn("lulu@warnings.example", -33.8615, 151.2125);
		// The first load gets a reply with status "1" and no warnings, and the list stays empty
		// though its adapter is set.
		WebService.Endpoint own = Jobs.serve("warningdetails.php", r -> WebService.reply("1", "Try again later"));
		WarningProfile list;
		try {
			list = Robolectric.buildActivity(WarningProfile.class).setup().get();
			assertEquals(0, warnings(list).getAdapter().getCount());
		} finally {
			Jobs.serve("warningdetails.php", own);
		}
		// The adapter is kept so the wait can tell when the pull-up has replaced it.
		ListAdapter before = warnings(list).getAdapter();
		Jobs.pullUp(list);
		Jobs.await(() -> warnings(list).getAdapter() != before);
		assertEquals("[Snake]", tiles(warnings(list)));
		own = Jobs.serve("warningdetails.php", r -> WebService.reply("1", "Try again later"));
		try {
			Jobs.pullUp(list);
			// A second failing reply shows the no_more_result toast and leaves the Snake tile in
			// place.
			Jobs.await(() -> list.getString(R.string.no_more_result).equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			Jobs.serve("warningdetails.php", own);
		}
		assertEquals("[Snake]", tiles(warnings(list)));
	}

	@Test
	public void aWarningIsNotSavedWithoutAType() throws Exception {
		Jobs.logIn("rosie@warnings.example", -33.8615, 151.2125);
		// Opened with a plain intent and no type chosen, the save is refused with
		// warning_type_mandatory and no row is written.
		WarningEditor editor = openEditor(new Intent(RuntimeEnvironment.getApplication(), WarningEditor.class));
		((EditText) editor.findViewById(R.id.war_desc)).setText("Loose dog");
		((EditText) editor.findViewById(R.id.war_suburb)).setText("Newtown");
		((CheckBox) editor.findViewById(R.id.warning_check)).setChecked(true);
		assertEquals(editor.getString(R.string.warning_type_mandatory), save(editor));
		assertEquals(0, Db.table("warnings").size());
	}
}
