/*
 * Robolectric tests that drive the question-and-answer screens from the list through asking,
 * editing, answering, favouriting, filtering, paging and deleting, and then check what the screens
 * show and what the Db tables hold. Jobs.serverUp is called before each test, and seed and
 * userOfBreed put data in the tables before a test logs in. A request counts as finished once its
 * progress dialog is no longer showing, so requests, requestsDone, loaded and questionsAfter wait
 * on progress dialogs rather than on the network. Navigation is followed with next, which checks
 * the started Intent's target class before opening that screen.
 */
package com.zalvitro.dogytales.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.zalvitro.dogytales.R;
import com.zalvitro.dogytales.entity.QuestionDetails;
import com.zalvitro.dogytales.util.GlobalMethods;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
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
public class QaTest {

	@Before
	public void setUp() {
		// JUnit runs this before each test, so Jobs.serverUp is called ahead of any activity a
		// test builds.
		Jobs.serverUp();
	}

	/**
	 * Writes the three login preferences under fixed keys; tests switch users by calling it again,
	 * which overwrites the same keys before the next screen is built.
	 */
	private static void logIn(String id) {
		GlobalMethods.storeValuetoPreference(RuntimeEnvironment.application, GlobalMethods.STRING_PREFERENCE, "PROFILE_ID", id);
		GlobalMethods.storeValuetoPreference(RuntimeEnvironment.application, GlobalMethods.BOOLEAN_PREFERENCE, "ISLOGIN", true);
		GlobalMethods.storeValuetoPreference(RuntimeEnvironment.application, GlobalMethods.STRING_PREFERENCE, "LOGINSTATUS", "1");
	}

	/**
	 * Asserts the class of the Intent that from started, so a wrong screen fails here with a clear
	 * message before Jobs.open builds it.
	 */
	private static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
		Intent i = Jobs.started(from);
		assertEquals(type.getName(), i.getComponent().getClassName());
		return Jobs.<T>open(i);
	}

	/**
	 * The cast works for EditText fields too, since EditText extends TextView; a non-text view id
	 * throws ClassCastException.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Non-empty text is taken as the sign that the screen's data has arrived, for example the
	 * user's name filling name_user.
	 */
	private static void awaitText(final Activity a, final int id) throws Exception {
		Jobs.await(() -> text(a, id).length() > 0);
	}

	/**
	 * Save and delete actions finish their activity once the request completes, so finishing is
	 * the signal to wait for.
	 */
	private static void awaitFinish(final Activity a) throws Exception {
		Jobs.await(() -> a.isFinishing());
	}

	/** How many requests have started (each shows its progress dialog), and whether all have answered. */
	private static int requests() {
		// The count only grows, one per progress dialog shown, so callers compare it with an
		// earlier value rather than with zero.
		int n = 0;
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof ProgressDialog)
				n++;
		return n;
	}

	/**
	 * Also true when no progress dialog was ever shown, which is why questionsAfter also requires
	 * the count to have risen.
	 */
	private static boolean requestsDone() {
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof ProgressDialog && d.isShowing())
				return false;
		return true;
	}

	/**
	 * Like Runnable but allowed to throw checked exceptions, so lambdas can call helpers such as
	 * pull and breed.
	 */
	private interface Step {
		void run() throws Exception;
	}

	/**
	 * Reads the adapter's rows in order and decodes each stored question, so seeded text
	 * "Raw+food+or+kibble%3F" comes back as "Raw food or kibble?".
	 */
	private static List<String> shown(QaActivity qa) {
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < qa.adapter.getCount(); i++)
			shown.add(GlobalMethods.decodeChar(((QuestionDetails) qa.adapter.getItem(i)).getQuestion()));
		return shown;
	}

	/** Takes the step, waits for the list request it makes, and returns the questions shown. */
	private static List<String> questionsAfter(QaActivity qa, Step step) throws Exception {
		// Taken before the step so that a progress dialog shown during the step is counted as new.
		final int before = requests();
		step.run();
		// Both parts are needed: without the rising count the wait could pass before the step's
		// request has even started.
		Jobs.await(() -> requests() > before && requestsDone());
		return shown(qa);
	}

	/**
	 * The listener is private to PullToRefreshBase, so it is read by reflection from the gridView1
	 * view; calling its callbacks directly stands in for a pull gesture, and the code depends on
	 * the field keeping the name mOnRefreshListener2.
	 */
	@SuppressWarnings("unchecked")
	private static PullToRefreshBase.OnRefreshListener2<ListView> pull(QaActivity qa) throws Exception {
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		return (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(qa.findViewById(R.id.gridView1));
	}

	/** Picks the breed filter and returns the dialog that asks for the breed. */
	private static AlertDialog breedDialog(Spinner filter) throws Exception {
		// The tests use spinner positions 0 for all, 1 for the user's own questions, 2 for
		// friends' questions and 3 for breed; picking 3 makes the activity show an alert dialog,
		// which is awaited here.
		filter.setSelection(3);
		Jobs.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Types the breed name into the dialog and confirms it; the filters test passes "border
	 * collie" in lower case for the breed seeded as "Border Collie".
	 */
	private static void breed(Spinner filter, String name) throws Exception {
		AlertDialog d = breedDialog(filter);
		((EditText) d.findViewById(R.id.breed_searc)).setText(name);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/**
	 * A set adapter with no progress dialog showing means the first list request has answered.
	 */
	private static QaActivity loaded(final QaActivity qa) throws Exception {
		Jobs.await(() -> qa.adapter != null && requestsDone());
		return qa;
	}

	private static QaActivity questions() throws Exception {
		// setup runs the activity through create, start and resume before waiting for the first
		// list.
		return loaded(Robolectric.buildActivity(QaActivity.class).setup().get());
	}

	/** Opens the question shown at the given row of the list, as tapping it does. */
	private static PostQuestionView open(QaActivity qa, int row) throws Exception {
		// Builds the row's view with no recycled view and clicks its question_click child, then
		// follows the Intent it starts.
		qa.adapter.getView(row, null, qa.list).findViewById(R.id.question_click).performClick();
		PostQuestionView view = next(qa, PostQuestionView.class);
		awaitText(view, R.id.question_text);
		return view;
	}

	/**
	 * Opens a question directly by its question_id extra, without going through the list.
	 */
	private static PostQuestionView question(String id) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.application, PostQuestionView.class).putExtra("question_id", id);
		PostQuestionView view = Jobs.open(i);
		awaitText(view, R.id.question_text);
		return view;
	}

	private static PostAnswerView firstAnswer(PostQuestionView view) throws Exception {
		// Answers are added as children of answer_list only after the question loads, so the wait
		// comes before the click.
		final LinearLayout answers = (LinearLayout) view.findViewById(R.id.answer_list);
		Jobs.await(() -> answers.getChildCount() > 0);
		answers.getChildAt(0).performClick();
		return next(view, PostAnswerView.class);
	}

	/**
	 * Presses the positive button of the latest alert dialog; call it only after the click that
	 * shows the delete confirmation.
	 */
	private static void yes() {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/**
	 * keyValues are key, value pairs stored as given, so question text must already be encoded; an
	 * odd count throws at keyValues[i + 1]. The id goes under question_id for "questions" and
	 * under answer_id for any other table.
	 */
	private static String seed(String table, String... keyValues) throws Exception {
		JSONObject o = new JSONObject();
		for (int i = 0; i < keyValues.length; i += 2)
			o.put(keyValues[i], keyValues[i + 1]);
		String id = Db.nextId(table);
		o.put(table.equals("questions") ? "question_id" : "answer_id", id);
		o.put("created", "2014-08-20 10:00:00");
		o.put("notification", "0");
		Db.table(table).add(o);
		return id;
	}

	private static String userOfBreed(String email, String breed) throws Exception {
		String id = Jobs.user(email, "pw");
		// Stores the breed's numeric id, as a string, in the user's breed field.
		Db.find("users", "profile_id", id).put("breed", String.valueOf(Db.find("breeds", "breed_name", breed).getInt("id")));
		return id;
	}

	@Test
	public void askEditAnswerFavouriteAndDelete() throws Exception {
		String asker = Jobs.user("bella@qa.example", "pw");
		String helper = Jobs.user("vet@qa.example", "pw");
		logIn(asker);

		QaActivity qa = questions();
		qa.findViewById(R.id.settingsBtn).performClick();
		PostQuestion ask = next(qa, PostQuestion.class);
		awaitText(ask, R.id.name_user);
		assertEquals("bella", text(ask, R.id.name_user));
		((EditText) ask.findViewById(R.id.question_post)).setText("Why does my dog eat grass?");
		ask.findViewById(R.id.post_quest_save).performClick();
		awaitFinish(ask);

		// After saving, the ask screen starts the question list, and the new question is then
		// opened from row 0.
		PostQuestionView view = open(loaded(next(ask, QaActivity.class)), 0);
		assertEquals("Why does my dog eat grass?", text(view, R.id.question_text));
		view.findViewById(R.id.settingsBtn).performClick();
		PostQuestion edit = next(view, PostQuestion.class);
		awaitText(edit, R.id.question_post);
		((EditText) edit.findViewById(R.id.question_post)).setText("Why does my puppy eat grass?");
		edit.findViewById(R.id.post_quest_save).performClick();
		awaitFinish(edit);
		JSONObject q = Db.find("questions", "user_id", asker);
		// Saved text is stored encoded, so it is decoded before comparing.
		assertEquals("Why does my puppy eat grass?", GlobalMethods.decodeChar(q.getString("question")));

		logIn(helper);
		view = open(questions(), 0);
		view.findViewById(R.id.answer_question).performClick();
		PostAnswer answer = next(view, PostAnswer.class);
		awaitText(answer, R.id.name_user);
		((EditText) answer.findViewById(R.id.question_post)).setText("It settles the stomach");
		answer.findViewById(R.id.post_quest_save).performClick();
		awaitFinish(answer);

		PostAnswerView shown = firstAnswer(open(loaded(next(answer, QaActivity.class)), 0));
		assertEquals("It settles the stomach", text(shown, R.id.answer_text));
		// Keeping the current dialog lets Jobs.dialogAfter pick out the one the favourite click
		// shows.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		shown.findViewById(R.id.answer_favourite).performClick();
		assertEquals("Answer added to your favourites", Jobs.dialogAfter(before));
		assertNotNull(Db.find("answerfavourites", "userId", helper));

		shown.findViewById(R.id.settingsBtn).performClick();
		PostAnswer change = next(shown, PostAnswer.class);
		((EditText) change.findViewById(R.id.question_post)).setText("Grass settles the stomach");
		change.findViewById(R.id.post_quest_save).performClick();
		awaitFinish(change);
		JSONObject a = Db.find("answers", "user_id", helper);
		assertEquals("Grass settles the stomach", GlobalMethods.decodeChar(a.getString("answer")));

		// Deleting the answer must also remove its favourite row and return to the question
		// screen.
		shown.findViewById(R.id.answer_delete).performClick();
		yes();
		awaitFinish(shown);
		assertNull(Db.find("answers", "user_id", helper));
		assertNull(Db.find("answerfavourites", "userId", helper));
		assertEquals(PostQuestionView.class.getName(), Jobs.started(shown).getComponent().getClassName());

		logIn(asker);
		qa = questions();
		View row = qa.adapter.getView(0, null, qa.list);
		// After the helper answered, the asker's row shows notification "1"; opening the question
		// must set the stored record's notification back to "0".
		assertEquals("1", ((TextView) row.findViewById(R.id.quest_notification)).getText().toString());
		view = open(qa, 0);
		assertEquals("0", q.getString("notification"));
		view.findViewById(R.id.settingsBtn).performClick();
		edit = next(view, PostQuestion.class);
		awaitText(edit, R.id.question_post);
		edit.findViewById(R.id.post_quest_delete).performClick();
		yes();
		awaitFinish(edit);
		assertNull(Db.find("questions", "user_id", asker));
		assertEquals(QaActivity.class.getName(), Jobs.started(edit).getComponent().getClassName());
	}

	@Test
	public void filtersShowAllMineFriendsBreedAndKeyword() throws Exception {
		// Three users of different breeds; the favourites row from me to friend is what puts
		// friend's question under the friends filter.
		String me = userOfBreed("rex@filter.example", "Pug");
		String friend = userOfBreed("lady@filter.example", "Border Collie");
		String other = userOfBreed("tramp@filter.example", "Beagle");
		JSONObject fav = new JSONObject();
		fav.put("userId", me);
		fav.put("favoriteProfileId", friend);
		Db.table("favorites").add(fav);
		seed("questions", "user_id", me, "question", "Best+walks+near+the+beach%3F");
		seed("questions", "user_id", friend, "question", "Raw+food+or+kibble%3F");
		seed("questions", "user_id", other, "question", "Food+allergies+and+itching");
		logIn(me);
		final QaActivity qa = questions();
		final Spinner filter = (Spinner) qa.findViewById(R.id.filter_spinner);

		assertTrue(shown(qa).containsAll(Arrays.asList("Best walks near the beach?",
				"Raw food or kibble?", "Food allergies and itching")));
		assertEquals(Arrays.asList("Best walks near the beach?"), questionsAfter(qa, () -> filter.setSelection(1)));
		assertEquals(Arrays.asList("Raw food or kibble?"), questionsAfter(qa, () -> filter.setSelection(2)));

		List<String> breed = questionsAfter(qa, () -> breed(filter, "border collie"));
		assertTrue(breed.contains("Raw food or kibble?"));
		assertFalse(breed.contains("Best walks near the beach?") || breed.contains("Food allergies and itching"));

		// Goes back to the all filter first, so the keyword search runs without the breed filter;
		// "food" must match "Food allergies and itching" regardless of case.
		questionsAfter(qa, () -> filter.setSelection(0));
		List<String> found = questionsAfter(qa, () -> {
			EditText search = (EditText) qa.findViewById(R.id.search_filter_text);
			search.setText("food");
			search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		});
		assertTrue(found.containsAll(Arrays.asList("Raw food or kibble?", "Food allergies and itching")));
		assertFalse(found.contains("Best walks near the beach?"));
	}

	@Test
	public void eachFilterStartsAtItsFirstPageAndTheBreedFilterStaysForRefresh() throws Exception {
		// 37 collie questions plus 1 of mine make 38, the count reached after pulling up for the
		// next page.
		String me = userOfBreed("bo@pages.example", "Pug");
		String collie = userOfBreed("flo@pages.example", "Border Collie");
		for (int i = 0; i < 37; i++)
			seed("questions", "user_id", collie, "question", "Herding+tip+" + i);
		seed("questions", "user_id", me, "question", "Pug+snoring%3F");
		logIn(me);
		final QaActivity qa = questions();
		final Spinner filter = (Spinner) qa.findViewById(R.id.filter_spinner);
		assertEquals(38, questionsAfter(qa, () -> pull(qa).onPullUpToRefresh(null)).size());
		assertEquals(Arrays.asList("Pug snoring?"), questionsAfter(qa, () -> filter.setSelection(1)));

		questionsAfter(qa, () -> filter.setSelection(0));
		questionsAfter(qa, () -> pull(qa).onPullUpToRefresh(null));
		// Cancelling the breed dialog still reloads, and 36 is fewer than the 38 loaded before it,
		// so the new filter started from its first page instead of keeping the extra page.
		assertEquals(36, questionsAfter(qa,
				() -> breedDialog(filter).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()).size());

		questionsAfter(qa, () -> breed(filter, "border collie"));
		// Pulling down with the breed filter set must keep it: 36 results that include "Herding
		// tip 36", the last collie question seeded.
		List<String> refreshed = questionsAfter(qa, () -> pull(qa).onPullDownToRefresh(null));
		assertEquals(36, refreshed.size());
		assertTrue(refreshed.contains("Herding tip 36"));
	}

	@Test
	public void anAnswerWithOnlyAVideoLinkIsPosted() throws Exception {
		String q = seed("questions", "user_id", Jobs.user("rosie@video.example", "pw"), "question", "Sit+training%3F");
		logIn(Jobs.user("trainer@video.example", "pw"));
		// This screen takes the question id under "questionid", unlike "question_id" for
		// PostQuestionView.
		PostAnswer answer = Jobs.open(new Intent(RuntimeEnvironment.application, PostAnswer.class).putExtra("questionid", q));
		awaitText(answer, R.id.name_user);
		String link = "http://www.youtube.com/watch?v=dQw4w9WgXcQ";
		((EditText) answer.findViewById(R.id.question_videolink)).setText(link);
		// No answer text is typed; the post must go through with only the video link.
		answer.findViewById(R.id.post_quest_save).performClick();
		awaitFinish(answer);
		assertEquals(link, Db.find("answers", "question_id", q).getString("p_video_link"));
	}

	@Test
	public void onlyTheAuthorSeesEditAndDelete() throws Exception {
		String asker = Jobs.user("daisy@owner.example", "pw");
		String helper = Jobs.user("groomer@owner.example", "pw");
		String q = seed("questions", "user_id", asker, "question", "Nail+clipping%3F");
		seed("answers", "question_id", q, "user_id", helper, "answer", "Little+and+often");

		// The asker sees the question's settings button but neither edit nor delete on the
		// helper's answer; for the helper it is the other way round.
		logIn(asker);
		PostQuestionView view = question(q);
		assertEquals(View.VISIBLE, view.findViewById(R.id.settingsBtn).getVisibility());
		PostAnswerView answer = firstAnswer(view);
		assertFalse(answer.findViewById(R.id.settingsBtn).getVisibility() == View.VISIBLE
				|| answer.findViewById(R.id.answer_delete).getVisibility() == View.VISIBLE);

		logIn(helper);
		view = question(q);
		assertFalse(view.findViewById(R.id.settingsBtn).getVisibility() == View.VISIBLE);
		answer = firstAnswer(view);
		assertEquals(View.VISIBLE, answer.findViewById(R.id.settingsBtn).getVisibility());
		assertEquals(View.VISIBLE, answer.findViewById(R.id.answer_delete).getVisibility());
	}
}
