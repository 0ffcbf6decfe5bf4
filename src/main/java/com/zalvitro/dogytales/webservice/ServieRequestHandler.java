/*
 * Sends AQuery requests for many screens and turns each JSON reply into a typed object with Gson
 * before handing it to the activity that asked. Every public request method follows the same path:
 * it installs a GsonTransformer on the caller's AQuery, may attach a progress dialog, and requests
 * a JSONObject. In the callback it writes that object back to text and lets Gson map it onto
 * Response, SubscriptionResponse, ProfileOptionResponse, ChatResponse or BarkersResponse for the
 * captured activity. Failures, including a null reply, land in a catch block that usually shows a
 * connection-error dialog kept in a static mDialog field. The single shared instance holds a few
 * fields that record recent callers, while each callback keeps its own activity.
 */
package com.zalvitro.dogytales.webservice;

import android.app.Activity;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.Transformer;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.zalvitro.dogytales.R;
import com.zalvitro.dogytales.ui.AccommodationActivity;
import com.zalvitro.dogytales.ui.BarksActivity;
import com.zalvitro.dogytales.ui.BaseActivity;
import com.zalvitro.dogytales.ui.BusinessCreate;
import com.zalvitro.dogytales.ui.BusinessInfoActivity;
import com.zalvitro.dogytales.ui.BusinessViewActivity;
import com.zalvitro.dogytales.ui.CafeActivity;
import com.zalvitro.dogytales.ui.ChatImageViewFullScreen;
import com.zalvitro.dogytales.ui.ChatScreen;
import com.zalvitro.dogytales.ui.HomeActivity;
import com.zalvitro.dogytales.ui.LoginActivity;
import com.zalvitro.dogytales.ui.PostAnswer;
import com.zalvitro.dogytales.ui.PostAnswerView;
import com.zalvitro.dogytales.ui.PostQuestion;
import com.zalvitro.dogytales.ui.PostQuestionView;
import com.zalvitro.dogytales.ui.ProfileCreator_new;
import com.zalvitro.dogytales.ui.ProfileEditor;
import com.zalvitro.dogytales.ui.ProfileEditorActivity;
import com.zalvitro.dogytales.ui.QaActivity;
import com.zalvitro.dogytales.ui.Settings;
import com.zalvitro.dogytales.ui.SupportPage;
import com.zalvitro.dogytales.ui.WarningEditor;
import com.zalvitro.dogytales.util.DialogManager;
import com.zalvitro.dogytales.util.ProfileMenuOptionReceiveHandler;
import com.zalvitro.dogytales.util.RequestResults;

import java.util.Map;

import org.json.JSONObject;

/**
 * Singleton class used for handling request and response.
 */
public class ServieRequestHandler {

	/**
	 * Built eagerly when the class loads, so getInstance never returns null and every caller
	 * shares the fields declared here.
	 */
	private final static ServieRequestHandler instance = new ServieRequestHandler();
	/**
	 * This holds the most recent caller of getProfileOptionRequest, registeredDevice,
	 * getResultnew, getBusinessList or getwarningresult. Each reply goes to the activity captured
	 * for its own call, not to this field, so overlapping requests each reach their caller.
	 */
	ProfileMenuOptionReceiveHandler successHandler;
	/**
	 * chatRequest is set by chatService and, like successHandler, only records the last caller.
	 * result is never assigned here.
	 */
	RequestResults result,chatRequest;

	/**
	 * Private so no second handler can be created; all shared state is reached only through
	 * getInstance.
	 */
	private ServieRequestHandler() {
	}

	/**
	 * Returns the instance made by the static initializer, so no locking or lazy check is needed.
	 */
	public static ServieRequestHandler getInstance() {
		return instance;
	}

	/**
	 * Only profileRegistration and profileUpdation write this field, so it holds the last
	 * registration or update reply parsed; a later call of either replaces it, while every other
	 * method parses into a local variable.
	 */
	private Response obj = null;

	/**
	 * Transformer that parses the raw response bytes into the requested type
	 * using Gson.
	 */
	public static class GsonTransformer implements Transformer {

		/**
		 * Turns the raw body into a String with the platform default charset, then lets Gson map
		 * that JSON text onto the requested type; text that cannot be mapped makes Gson throw a
		 * JsonParseException subclass out of this method.
		 */
		@Override
		public <T> T transform(String url, Class<T> type, String encoding,
				byte[] data, AjaxStatus status) {

			// A new Gson with default settings is made per call, so fields missing from the JSON
			// keep their Java default values in the result.
			Gson gson = new Gson();

			// For an empty body Gson returns null instead of throwing, so callers of this
			// transformer may receive null.
			return gson.fromJson(new String(data), type);
		}
	}

	/**
	 * Method used for get the Response from server.Method name retrieved from
	 * the url passed.
	 * 
	 * @param url
	 *            Url of methods used in the action
	 * @param aq
	 *            AQuery instance used for the ajax request
	 * @param activity
	 *            Class instance from which the request made
	 * @param params
	 *            Variables passed to the url for the request
	 * @param reDirectActivity
	 *            This is the class where we want to redirect on error state
	 */
	@SuppressWarnings("unchecked")
	public void getResult(String url, AQuery aq, final BaseActivity activity,
			Map<String, Object> params, final Class<?> reDirectActivity) {

		// The transformer is set on the caller's AQuery, yet the reply is still requested as
		// JSONObject and parsed a second time with Gson inside the callback.
		GsonTransformer transformer = new GsonTransformer();
		// The DialogManager progress dialog is handed to AQuery together with the request, so the
		// user sees please_wait while the request runs.
		aq.transformer(transformer)
				.progress(
						DialogManager.getProgressDialog(activity,
								R.string.please_wait)).ajax(url, params,
						JSONObject.class, new AjaxCallback<JSONObject>() {

							// Both outcomes reach the activity through onRequestSusscess: the
							// parsed Response on success, or onResponseError followed by a null
							// Response on failure.
							@Override
							public void callback(String url, JSONObject json,
									AjaxStatus status) {
								// A failed request reaches the callback with json set to null.
								// json.toString() then throws NullPointerException, so network
								// failures and parse failures both end in the catch block below.
								try {
									Gson gson = new Gson();
									// The JSONObject is written back to text so Gson can map it; a
									// reply of {} still yields a Response object whose fields keep
									// their defaults, so obj is never null on this path.
									Response obj = gson.fromJson(
											json.toString(), Response.class);
									// An exception thrown inside the activity's own
									// onRequestSusscess also falls into the catch below, so a
									// handler error shows the same connection-error dialog as a
									// network failure.
									activity.onRequestSusscess(obj);
								} catch (Exception e) {
									// The activity is told of the failure before anything else
									// runs, then the stack trace is printed.
									activity.onResponseError(e);

									e.printStackTrace();
									// Callers of getResult must accept a null Response here; it
									// arrives right after onResponseError for the same failure.
									activity.onRequestSusscess(null);
									// The dialog is created inside runOnUiThread, so it is built
									// on the activity's UI thread whichever thread reached this
									// catch.
									activity.runOnUiThread(new Runnable() {
										public void run() {
											// The new dialog replaces whatever the static
											// BaseActivity.mDialog held; the caller's redirect
											// class and the slide-in and slide-out animations are
											// passed through to DialogManager.
											BaseActivity.mDialog = DialogManager
													.showDialog(
															activity,
															activity.getString(R.string.error_in_connection),
															activity.getString(R.string.ok),
															reDirectActivity,
															android.R.anim.slide_in_left,
															android.R.anim.slide_out_right);
										}
									});
								}
							}
						});
	}

	/*
	 * Method used for Registering a profile. This is different from the method
	 * getResult and is an option for registration
	 */
	public void profileRegistration(String url, AQuery aq,
			final ProfileCreator_new activity, Map<String, Object> params) {

		// Same flow as getResult except the progress dialog shows the registering_profile text and
		// the reply goes to onSuccessRegistration.
		GsonTransformer transformer = new GsonTransformer();
		aq.transformer(transformer)
				.progress(
						DialogManager.getProgressDialog(activity,
								R.string.registering_profile)).ajax(url,
						params, JSONObject.class, new AjaxCallback<JSONObject>() {

							@Override
							public void callback(String url, JSONObject json,
									AjaxStatus status) {
								try {
									// The reply is printed before parsing; when the request
									// failed, json is null and this toString call throws, sending
									// the call straight to the catch block.
									System.out.println("Reg Object:"
											+ json.toString());

									Gson gson = new Gson();
									// The parsed reply is stored in the shared obj field, so it
									// stays readable after the callback until the next
									// registration or update replaces it.
									obj = gson.fromJson(json.toString(),
											Response.class);
									// Unlike getResult, a failure here sends the activity no
									// callback at all; only the dialog tells the user.
									activity.onSuccessRegistration(obj);
								} catch (Exception e) {
									activity.runOnUiThread(new Runnable() {
										public void run() {
											// Whatever screen made the call, a failed registration
											// offers LoginActivity as the dialog's redirect
											// target.
											BaseActivity.mDialog = DialogManager
													.showDialog(
															activity,
															activity.getString(R.string.error_in_connection),
															activity.getString(R.string.ok),
															LoginActivity.class,
															android.R.anim.slide_in_left,
															android.R.anim.slide_out_right);
										}
									});
								}
							}
						});
	}

	/**
	 * Serves ProfileEditorActivity and reports through the same onSuccessRegistration name as
	 * profileRegistration, writing to the same shared obj field, so overlapping calls of the two
	 * overwrite each other's stored reply.
	 */
	public void profileUpdation(String url, AQuery aq,
			final ProfileEditorActivity activity, Map<String, Object> params) {

		GsonTransformer transformer = new GsonTransformer();
		aq.transformer(transformer)
				.progress(
						DialogManager.getProgressDialog(activity,
								R.string.please_wait)).ajax(url, params,
						JSONObject.class, new AjaxCallback<JSONObject>() {

							@Override
							public void callback(String url, JSONObject json,
									AjaxStatus status) {
								try {
									Gson gson = new Gson();
									obj = gson.fromJson(json.toString(),
											Response.class);
									activity.onSuccessRegistration(obj);
								} catch (Exception e) {
									// Only the exception's text is printed; no stack trace is
									// logged and the activity gets no error callback.
									System.out.println(e.toString());
									activity.runOnUiThread(new Runnable() {
										public void run() {
											// A failed update offers Settings as the redirect
											// target, with the slide animations used by getResult.
											BaseActivity.mDialog = DialogManager
													.showDialog(
															activity,
															activity.getString(R.string.error_in_connection),
															activity.getString(R.string.ok),
															Settings.class,
															android.R.anim.slide_in_left,
															android.R.anim.slide_out_right);
										}
									});
								}
							}
						});
	}

	/**
	 * Login request for any BaseActivity: success calls onRequestSusscess, failure calls
	 * onResponseError but, unlike getResult, no null success call follows.
	 */
	public void userLogin(String url, AQuery aq,
			final BaseActivity activity, Map<String, Object> params) {
		GsonTransformer transformer = new GsonTransformer();
		aq.transformer(transformer)
				.progress(
						DialogManager.getProgressDialog(activity,
								R.string.please_wait)).ajax(url, params,
						JSONObject.class, new AjaxCallback<JSONObject>() {

							@Override
							public void callback(String url, JSONObject json,
									AjaxStatus status) {
								try {
									Gson gson = new Gson();
									Response obj = gson.fromJson(
											json.toString(), Response.class);
									activity.onRequestSusscess(obj);

								} catch (Exception e) {
									e.printStackTrace();
									// onResponseError runs before the dialog is queued, so the
									// activity hears of the failure before the dialog appears.
									activity.onResponseError(e);
									activity.runOnUiThread(new Runnable() {
										public void run() {
											// Passes null for the redirect class and 0 for both
											// animation ids instead of the slide animations used
											// by getResult.
											BaseActivity.mDialog = DialogManager
													.showDialog(
															activity,
															activity.getString(R.string.error_in_connection),
															activity.getString(R.string.ok),
															null,
															0,
															0);
										}
									});
								}
							}
						});
	}

	/**
	 * Request for SupportPage; updateSupportInfo sends to the same activity type with the same
	 * handling, so SupportPage.onRequestSusscess receives the replies of both methods.
	 */
	public void supporterInfo(String url, AQuery aq,
			final SupportPage activity, Map<String, Object> params) {
		GsonTransformer transformer = new GsonTransformer();
		aq.transformer(transformer)
				.progress(
						DialogManager.getProgressDialog(activity,
								R.string.please_wait)).ajax(url, params,
						JSONObject.class, new AjaxCallback<JSONObject>() {

							@Override
							public void callback(String url, JSONObject json,
									AjaxStatus status) {
								try {
									Gson gson = new Gson();
									Response obj = gson.fromJson(
											json.toString(), Response.class);
									// A Response reaches the page only when the reply is a JSON
									// object Gson can map; anything else ends in onResponseError
									// and the redirect-free dialog.
									activity.onRequestSusscess(obj);

								} catch (Exception e) {
									e.printStackTrace();

									activity.onResponseError(e);
									activity.runOnUiThread(new Runnable() {
										public void run() {
											BaseActivity.mDialog = DialogManager
													.showDialog(
															activity,
															activity.getString(R.string.error_in_connection),
															activity.getString(R.string.ok),
															null,
															0,
															0);
										}
									});
								}
							}
						});
	}

	/**
	 * Request for PostQuestion; DeleteQuestion and AnswerRetreives also deliver to
	 * PostQuestion.onRequestSusscess, so that one handler receives the replies of all three
	 * methods.
	 */
	public void QuestionPage(String url, AQuery aq,
			final PostQuestion activity, Map<String, Object> params,
			final Class<?> reDirectActivity) {
		GsonTransformer transformer = new GsonTransformer();
		aq.transformer(transformer)
				.progress(
						DialogManager.getProgressDialog(activity,
								R.string.please_wait)).ajax(url, params,
						JSONObject.class, new AjaxCallback<JSONObject>() {

							@Override
							public void callback(String url, JSONObject json,
									AjaxStatus status) {
								try {
									Gson gson = new Gson();
									Response obj = gson.fromJson(
											json.toString(), Response.class);
									// Success passes the Response on directly; the caller's
									// reDirectActivity is used only if this step or the parsing
									// before it fails.
									activity.onRequestSusscess(obj);

								} catch (Exception e) {
									e.printStackTrace();
									activity.onResponseError(e);
									activity.runOnUiThread(new Runnable() {
										public void run() {
											// The caller's redirect class is used, but with 0 for
											// both animations, unlike getResult's slide
											// animations.
											BaseActivity.mDialog = DialogManager
													.showDialog(
															activity,
															activity.getString(R.string.error_in_connection),
															activity.getString(R.string.ok),
															reDirectActivity,
															0,
															0);
										}
									});
								}
							}
						});
	}

	/**
	 * Sends a request for BusinessViewActivity; the reply is a plain Response given to
	 * onRequestSusscess, and a failure shows a dialog with no redirect class.
	 */
	public void businessLike(String url, AQuery aq,
			final BusinessViewActivity activity, Map<String, Object> params) {
		GsonTransformer transformer = new GsonTransformer();
		aq.transformer(transformer)
				.progress(
						DialogManager.getProgressDialog(activity,
								R.string.please_wait)).ajax(url, params,
						JSONObject.class, new AjaxCallback<JSONObject>() {

							@Override
							public void callback(String url, JSONObject json,
									AjaxStatus status) {
								try {
									Gson gson = new Gson();
									Response obj = gson.fromJson(
											json.toString(), Response.class);
									activity.onRequestSusscess(obj);

								} catch (Exception e) {
									e.printStackTrace();

									activity.onResponseError(e);
									activity.runOnUiThread(new Runnable() {
										public void run() {
											BaseActivity.mDialog = DialogManager
													.showDialog(
															activity,
															activity.getString(R.string.error_in_connection),
															activity.getString(R.string.ok),
															null,
															0,
															0);
										}
									});
								}
							}
						});
	}

	/**
	 * Request for PostAnswer; the flow matches businessLike, and only the type of the activity
	 * that receives the reply differs.
	 */
	public void AnswerPage(String url, AQuery aq, final PostAnswer activity,
			Map<String, Object> params) {
		GsonTransformer transformer = new GsonTransformer();
		aq.transformer(transformer)
				.progress(
						DialogManager.getProgressDialog(activity,
								R.string.please_wait)).ajax(url, params,
						JSONObject.class, new AjaxCallback<JSONObject>() {

							@Override
							public void callback(String url, JSONObject json,
									AjaxStatus status) {
								try {
									Gson gson = new Gson();
									Response obj = gson.fromJson(
											json.toString(), Response.class);
									activity.onRequestSusscess(obj);

								} catch (Exception e) {
									e.printStackTrace();

									activity.onResponseError(e);
									activity.runOnUiThread(new Runnable() {
										public void run() {
											BaseActivity.mDialog = DialogManager
													.showDialog(
															activity,
															activity.getString(R.string.error_in_connection),
															activity.getString(R.string.ok),
															null, 0, 0);
										}
									});
								}
							}
						});
	}

	/**
	 * Request for BusinessCreate whose reply reaches onRequestSusscess, while getResultnew replies
	 * for the same activity type arrive through onProfileReceiveSuccess, so the two requests land
	 * in different handlers.
	 */
	public void deleteBusiness(String url, AQuery aq,
			final BusinessCreate activity, Map<String, Object> params) {
		GsonTransformer transformer = new GsonTransformer();
		aq.transformer(transformer)
				.progress(
						DialogManager.getProgressDialog(activity,
								R.string.please_wait)).ajax(url, params,
						JSONObject.class, new AjaxCallback<JSONObject>() {

							@Override
							public void callback(String url, JSONObject json,
									AjaxStatus status) {
								try {
									Gson gson = new Gson();
									Response obj = gson.fromJson(
											json.toString(), Response.class);
									// The Response is passed on as parsed; the activity decides
									// what the server's answer means.
									activity.onRequestSusscess(obj);
								} catch (Exception e) {
									e.printStackTrace();
									activity.onResponseError(e);
									activity.runOnUiThread(new Runnable() {
										public void run() {
											BaseActivity.mDialog = DialogManager
													.showDialog(
															activity,
															activity.getString(R.string.error_in_connection),
															activity.getString(R.string.ok),
															null, 0, 0);
										}
									});
								}
							}
						});
	}

	/**
	 * Request for ChatImageViewFullScreen; its reply is parsed as a plain Response, not as the
	 * ChatResponse that chatService produces.
	 */
	public void chatimageservice(String url, AQuery aq,
			final ChatImageViewFullScreen activity, Map<String, Object> params) {
		GsonTransformer transformer = new GsonTransformer();
		aq.transformer(transformer)
				.progress(
						DialogManager.getProgressDialog(activity,
								R.string.please_wait)).ajax(url, params,
						JSONObject.class, new AjaxCallback<JSONObject>() {

							@Override
							public void callback(String url, JSONObject json,
									AjaxStatus status) {
								try {
									Gson gson = new Gson();
									Response obj = gson.fromJson(
											json.toString(), Response.class);
									
									// Success goes to onRequestSusscess; a null reply or an
									// unmappable one ends in onResponseError and the redirect-free
									// dialog.
									activity.onRequestSusscess(obj);

								} catch (Exception e) {
									e.printStackTrace();
									activity.onResponseError(e);
									activity.runOnUiThread(new Runnable() {
										public void run() {
											BaseActivity.mDialog = DialogManager
													.showDialog(
															activity,
															activity.getString(R.string.error_in_connection),
															activity.getString(R.string.ok),
															null, 0, 0);
										}
									});
								}
							}
						});
	}

	/**
	 * Request for ChatScreen that reports through onRequestSusscess with a Response, whereas
	 * chatService replies arrive through RequestResults.requestSucceeded with a service type.
	 */
	public void chatdeleteService(String url, AQuery aq,
			final ChatScreen activity, Map<String, Object> params) {
		GsonTransformer transformer = new GsonTransformer();
		aq.transformer(transformer)
				.progress(
						DialogManager.getProgressDialog(activity,
								R.string.please_wait)).ajax(url, params,
						JSONObject.class, new AjaxCallback<JSONObject>() {

							@Override
							public void callback(String url, JSONObject json,
									AjaxStatus status) {
								try {
									Gson gson = new Gson();

									Response obj = gson.fromJson(
											json.toString(), Response.class);

									activity.onRequestSusscess(obj);

								} catch (Exception e) {
									e.printStackTrace();
									activity.onResponseError(e);
									activity.runOnUiThread(new Runnable() {
										public void run() {
											BaseActivity.mDialog = DialogManager
													.showDialog(
															activity,
															activity.getString(R.string.error_in_connection),
															activity.getString(R.string.ok),
															null, 0, 0);
										}
									});
								}
							}
						});
	}

	/**
	 * Handled exactly like supporterInfo: same SupportPage activity type, same Response type, same
	 * redirect-free error dialog.
	 */
	public void updateSupportInfo(String url, AQuery aq,
			final SupportPage activity, Map<String, Object> params) {
		GsonTransformer transformer = new GsonTransformer();
		aq.transformer(transformer)
				.progress(
						DialogManager.getProgressDialog(activity,
								R.string.please_wait)).ajax(url, params,
						JSONObject.class, new AjaxCallback<JSONObject>() {

							@Override
							public void callback(String url, JSONObject json,
									AjaxStatus status) {
								try {
									Gson gson = new Gson();
									Response obj = gson.fromJson(
											json.toString(), Response.class);
									// If this call and supporterInfo overlap, their replies reach
									// onRequestSusscess in the order the server answers them.
									activity.onRequestSusscess(obj);
								} catch (Exception e) {
									e.printStackTrace();
									activity.onResponseError(e);
									activity.runOnUiThread(new Runnable() {
										public void run() {
											BaseActivity.mDialog = DialogManager
													.showDialog(
															activity,
															activity.getString(R.string.error_in_connection),
															activity.getString(R.string.ok),
															null, 0, 0);
										}
									});
								}
							}
						});
	}

	/**
	 * Request for ProfileEditor, a different activity type from the ProfileEditorActivity served
	 * by profileUpdation; the reply is a Response given to onRequestSusscess.
	 */
	public void profileEditInfo(String url, AQuery aq,
			final ProfileEditor activity, Map<String, Object> params) {
		GsonTransformer transformer = new GsonTransformer();
		aq.transformer(transformer)
				.progress(
						DialogManager.getProgressDialog(activity,
								R.string.please_wait)).ajax(url, params,
						JSONObject.class, new AjaxCallback<JSONObject>() {

							@Override
							public void callback(String url, JSONObject json,
									AjaxStatus status) {

								try {
									Gson gson = new Gson();
									Response obj = gson.fromJson(
											json.toString(), Response.class);
									activity.onRequestSusscess(obj);

								} catch (Exception e) {
									e.printStackTrace();
									activity.onResponseError(e);
									activity.runOnUiThread(new Runnable() {
										public void run() {
											BaseActivity.mDialog = DialogManager
													.showDialog(
															activity,
															activity.getString(R.string.error_in_connection),
															activity.getString(R.string.ok),
															null, 0, 0);
										}
									});
								}
							}
						});
	}

	/**
	 * Runs with no progress dialog, so the request is invisible to the user; the reply is mapped
	 * onto SubscriptionResponse for HomeActivity.
	 */
	public void getSubscriptionInfo(String url, AQuery aq,
			final HomeActivity activity, Map<String, Object> params) {
		GsonTransformer transformer = new GsonTransformer();
		aq.transformer(transformer).ajax(url, params, JSONObject.class,
				new AjaxCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						try {
							Gson gson = new Gson();
							SubscriptionResponse obj = gson.fromJson(
									json.toString(),
									SubscriptionResponse.class);
							// The subscription data reaches the home screen through
							// onRequestValidityUpdate, a separate callback from onRequestSusscess.
							activity.onRequestValidityUpdate(obj);
						} catch (Exception e) {
							e.printStackTrace();
							// On failure the activity learns of it only through onResponseError;
							// no dialog is built in this catch.
							activity.onResponseError(e);
							activity.runOnUiThread(new Runnable() {
								public void run() {

								}
							});
						}
					}
				});
	}

	/**
	 * Requests profile options for an activity that must implement
	 * ProfileMenuOptionReceiveHandler; the result is a ProfileOptionResponse, not a Response.
	 */
	public void getProfileOptionRequest(String url, AQuery aq,
			final Activity activity, Map<String, Object> params,
			final Class<ProfileEditorActivity> redirectActivity) {
		// This cast runs before the request is sent, so an activity that does not implement
		// ProfileMenuOptionReceiveHandler throws ClassCastException here and no request goes out.
		successHandler = (ProfileMenuOptionReceiveHandler) activity;
		GsonTransformer transformer = new GsonTransformer();
		aq.transformer(transformer)
				.progress(
						DialogManager.getProgressDialog(activity,
								R.string.please_wait)).ajax(url, params,
						JSONObject.class, new AjaxCallback<JSONObject>() {

							@Override
							public void callback(String url, JSONObject json,
									AjaxStatus status) {
								try {
									Gson gson = new Gson();
									// The same JSON text is mapped onto ProfileOptionResponse, so
									// only fields that class declares are kept.
									ProfileOptionResponse obj = gson.fromJson(
											json.toString(),
											ProfileOptionResponse.class);
									// The reply goes to the activity captured for this call, even
									// if another request has replaced successHandler meanwhile.
									((ProfileMenuOptionReceiveHandler) activity).onRequestSuccess(obj);

								} catch (Exception e) {
									// A failure is not passed to the activity at all and nothing
									// is printed; the dialog alone appears, offering the given
									// ProfileEditorActivity class as its redirect.
									activity.runOnUiThread(new Runnable() {
										public void run() {
											BaseActivity.mDialog = DialogManager
													.showDialog(
															activity,
															activity.getString(R.string.error_in_connection),
															activity.getString(R.string.ok),
															redirectActivity, 0,
															0);
										}
									});
								}
							}
						});
	}

	/**
	 * Device registration without a progress dialog; like getProfileOptionRequest it needs a
	 * ProfileMenuOptionReceiveHandler activity, since the cast below throws before sending
	 * otherwise.
	 */
	public void registeredDevice(String url, AQuery aq,
			final Activity activity, Map<String, Object> params) {
		successHandler = (ProfileMenuOptionReceiveHandler) activity;
		// The URL is printed to standard output before the request is sent.
		System.out.println("Url" + url);

		GsonTransformer transformer = new GsonTransformer();
		aq.transformer(transformer).ajax(url, params, JSONObject.class,
				new AjaxCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						try {
							Gson gson = new Gson();
							ProfileOptionResponse obj = gson.fromJson(
									json.toString(),
									ProfileOptionResponse.class);
							((ProfileMenuOptionReceiveHandler) activity).onRequestSuccess(obj);

						} catch (Exception e) {
							// A failure is only printed; the caller receives neither a success nor
							// an error callback and no dialog is shown.
							e.printStackTrace();

						}
					}
				});
	}

	/**
	 * Chat request with no progress dialog; serviceType is only captured for the callback and
	 * handed back with the reply, so one RequestResults activity can tell its chat calls apart.
	 */
	public void chatService(String url, AQuery aq,
			final Activity activity, Map<String, Object> params,
			final int serviceType) {
		// chatRequest is a shared field; each reply still goes to the activity of its own call.
		chatRequest = (RequestResults) activity;
		// The activity must implement RequestResults, or the cast just above throws before the
		// request is sent.
		GsonTransformer transformer = new GsonTransformer();
		aq.transformer(transformer).ajax(url, params, JSONObject.class,
				new AjaxCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						try {
							Gson gson = new Gson();
							// The reply is mapped onto ChatResponse; a null json throws
							// NullPointerException here and lands in the general Exception branch,
							// not the parse branch.
							ChatResponse obj = gson.fromJson(
									json.toString(),
									ChatResponse.class);
							// When parsing succeeds, the reply is delivered to the activity and
							// with the serviceType captured from this call.
							((RequestResults) activity).requestSucceeded(obj, serviceType);

						} catch (JsonParseException parseException) {
							// JsonParseException is a RuntimeException subclass, so it must be
							// caught before Exception or the second catch would make it
							// unreachable; both branches only print, and the activity gets no
							// failure callback.
							parseException.printStackTrace();

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				});

	}

	/************* Method related to Uploading Information regarding Business Create and others **************/

	public void getResultnew(String url, AQuery aq, final BusinessCreate activity,
			Map<String, Object> params, final Class<?> reDirectActivity) {
		// BusinessCreate is assigned to successHandler without a cast, so the compiler already
		// ensures it implements ProfileMenuOptionReceiveHandler.
		successHandler = activity;
		GsonTransformer transformer = new GsonTransformer();
		aq.transformer(transformer)
				.progress(
						DialogManager.getProgressDialog(activity,
								R.string.please_wait)).ajax(url, params,
						JSONObject.class, new AjaxCallback<JSONObject>() {

							@Override
							public void callback(String url, JSONObject json,
									AjaxStatus status) {
								try {
									Gson gson = new Gson();
									ProfileOptionResponse obj = gson.fromJson(
											json.toString(),
											ProfileOptionResponse.class);
									// Success reaches onProfileReceiveSuccess with a
									// ProfileOptionResponse, a separate path from the Response
									// replies deleteBusiness sends to onRequestSusscess.
									activity.onProfileReceiveSuccess(obj);
								} catch (Exception e) {
									// Failures are not reported to the activity; the dialog is
									// stored in BusinessCreate.mDialog rather than
									// BaseActivity.mDialog.
									activity.runOnUiThread(new Runnable() {
										public void run() {
											BusinessCreate.mDialog = DialogManager
													.showDialog(
															activity,
															activity.getString(R.string.error_in_connection),
															activity.getString(R.string.ok),
															reDirectActivity,
															android.R.anim.slide_in_left,
															android.R.anim.slide_out_right);
										}
									});
								}
							}
						});
	}

	public void getBusinessList(String url, AQuery aq,
			final BusinessInfoActivity activity, Map<String, Object> params,
			final Class<?> reDirectActivity) {
		// successHandler is replaced before the request starts; a getResultnew reply still pending
		// goes to its own activity all the same.
		successHandler = activity;
		GsonTransformer transformer = new GsonTransformer();
		// Progress and transformer are set in the reverse order from the other methods, but both
		// are attached to aq before ajax is called.
		aq.progress(
				DialogManager.getProgressDialog(activity, R.string.please_wait))
				.transformer(transformer).ajax(url, params, JSONObject.class,
						new AjaxCallback<JSONObject>() {

							@Override
							public void callback(String url, JSONObject json,
									AjaxStatus status) {
								try {
									Gson gson = new Gson();
									ProfileOptionResponse obj = gson.fromJson(
											json.toString(),
											ProfileOptionResponse.class);
									// BusinessInfoActivity receives the list through
									// onProfileReceiveSuccess, the same callback name that
									// BusinessCreate uses for getResultnew.
									activity.onProfileReceiveSuccess(obj);
								} catch (Exception e) {
									activity.runOnUiThread(new Runnable() {
										public void run() {
										
											// Although the caller is a BusinessInfoActivity, the
											// error dialog is stored in BusinessCreate.mDialog,
											// with the caller's redirect class and slide
											// animations.
											BusinessCreate.mDialog = DialogManager
													.showDialog(
															activity,
															activity.getString(R.string.error_in_connection),
															activity.getString(R.string.ok),
															reDirectActivity,
															android.R.anim.slide_in_left,
															android.R.anim.slide_out_right);
										}
									});
								}
							}
						});
	}

	/**
	 * Sends a warning request with no progress dialog. Success goes to the calling activity.
	 * Failure shows the redirect dialog stored in BusinessCreate.mDialog.
	 */
	public void getwarningresult(String url, AQuery aq,
			final WarningEditor activity, Map<String, Object> params,
			final Class<?> reDirectActivity) {
		successHandler = activity;
		GsonTransformer transformer = new GsonTransformer();
		aq.transformer(transformer).ajax(url, params, JSONObject.class,
				new AjaxCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						try {
							// The raw reply is printed first; a null reply makes this toString
							// call throw, sending the call to the catch block.
							System.out.println("Reg Object:"
									+ json.toString());
							Gson gson = new Gson();
							ProfileOptionResponse obj = gson.fromJson(
									json.toString(),
									ProfileOptionResponse.class);
							// WarningEditor receives a ProfileOptionResponse through
							// onProfileReceiveSuccess.
							activity.onProfileReceiveSuccess(obj);
						} catch (Exception e) {
							// The activity gets no error callback here; the dialog uses the
							// caller's reDirectActivity and the slide animations.
							activity.runOnUiThread(new Runnable() {
								public void run() {
									BusinessCreate.mDialog = DialogManager
											.showDialog(
													activity,
													activity.getString(R.string.error_in_connection),
													activity.getString(R.string.ok),
													reDirectActivity,
													android.R.anim.slide_in_left,
													android.R.anim.slide_out_right);
								}
							});
						}
					}
				});
	}

	@SuppressWarnings("unused")
	public void getResultPlaces(String url, AQuery aq,
			final BaseActivity activity, Map<String, Object> params,
			final Class<?> reDirectActivity) {

		// Neither a progress dialog nor the transformer's output is used by this callback, which
		// parses the JSONObject itself like the other methods.
		GsonTransformer transformer = new GsonTransformer();
		aq.transformer(transformer).ajax(url, params, JSONObject.class,
				new AjaxCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						try {
							Gson gson = new Gson();
							Response obj = gson.fromJson(json.toString(),
									Response.class);
							// Success hands a Response to onRequestSusscess; a failure calls
							// onResponseError only and sends no null success call.
							activity.onRequestSusscess(obj);
						} catch (Exception e) {
							// The activity's onResponseError is the only sign of a failed request
							// here.
							activity.onResponseError(e);
							activity.runOnUiThread(new Runnable() {
								public void run() {
								}
							});
						}
					}
				});
	}

	public void getBarkersViewers(String url, AQuery aq,
			final BarksActivity activity, Map<String, Object> params,
			final Class<?> reDirectActivity) {
		// Maps the reply onto BarkersResponse and hands it to BarksActivity.onResultSuccess
		// instead of onRequestSusscess.
		GsonTransformer transformer = new GsonTransformer();
		aq.transformer(transformer)
				.progress(
						DialogManager.getProgressDialog(activity,
								R.string.please_wait)).ajax(url, params,
						JSONObject.class, new AjaxCallback<JSONObject>() {

							@Override
							public void callback(String url, JSONObject json,
									AjaxStatus status) {
								try {
									Gson gson = new Gson();

									BarkersResponse obj = gson.fromJson(
											json.toString(),
											BarkersResponse.class);
									// An exception thrown inside onResultSuccess is caught too, so
									// it also produces the connection-error dialog.
									activity.onResultSuccess(obj);
								} catch (Exception e) {
									// The exception is not printed here; onResponseError runs
									// before the slide-animated redirect dialog is queued.
									activity.onResponseError(e);
									activity.runOnUiThread(new Runnable() {
										public void run() {
											BaseActivity.mDialog = DialogManager
													.showDialog(
															activity,
															activity.getString(R.string.error_in_connection),
															activity.getString(R.string.ok),
															reDirectActivity,
															android.R.anim.slide_in_left,
															android.R.anim.slide_out_right);
										}
									});
								}
							}
						});
	}

	public void getQaResponse(String url, AQuery aq, final QaActivity activity,
			Map<String, Object> params, final Class<?> reDirectActivity) {
		// Delivers a plain Response through QaActivity.onResultSuccess; errors follow getResult's
		// dialog with the caller's redirect class and slide animations, without the null success
		// call.
		GsonTransformer transformer = new GsonTransformer();
		aq.transformer(transformer)
				.progress(
						DialogManager.getProgressDialog(activity,
								R.string.please_wait)).ajax(url, params,
						JSONObject.class, new AjaxCallback<JSONObject>() {

							@Override
							public void callback(String url, JSONObject json,
									AjaxStatus status) {
								try {
									Gson gson = new Gson();
									Response obj = gson.fromJson(
											json.toString(), Response.class);
									// The Response type here is the same one used by
									// onRequestSusscess callers, but QaActivity receives it under
									// the onResultSuccess name.
									activity.onResultSuccess(obj);
								} catch (Exception e) {
									activity.onResponseError(e);
									activity.runOnUiThread(new Runnable() {
										public void run() {
											BaseActivity.mDialog = DialogManager
													.showDialog(
															activity,
															activity.getString(R.string.error_in_connection),
															activity.getString(R.string.ok),
															reDirectActivity,
															android.R.anim.slide_in_left,
															android.R.anim.slide_out_right);
										}
									});
								}
							}
						});
	}

	public void AnswerRetreive(String url, AQuery aq,
			final PostQuestionView activity, Map<String, Object> params,
			final Class<?> reDirectActivity) {
		// Request for PostQuestionView with a caller-chosen redirect class, shown with no
		// animation as in QuestionPage.
		GsonTransformer transformer = new GsonTransformer();
		aq.transformer(transformer)
				.progress(
						DialogManager.getProgressDialog(activity,
								R.string.please_wait)).ajax(url, params,
						JSONObject.class, new AjaxCallback<JSONObject>() {

							@Override
							public void callback(String url, JSONObject json,
									AjaxStatus status) {
								try {
									Gson gson = new Gson();
									Response obj = gson.fromJson(
											json.toString(), Response.class);
									activity.onRequestSusscess(obj);

								} catch (Exception e) {
									e.printStackTrace();
									activity.onResponseError(e);
									activity.runOnUiThread(new Runnable() {
										public void run() {
											// The dialog stores into BaseActivity.mDialog,
											// replacing any reference held there by an earlier
											// failed request.
											BaseActivity.mDialog = DialogManager
													.showDialog(
															activity,
															activity.getString(R.string.error_in_connection),
															activity.getString(R.string.ok),
															reDirectActivity,
															0,
															0);
										}
									});
								}
							}
						});
	}

	public void Favourite(String url, AQuery aq,
			final PostAnswerView activity, Map<String, Object> params) {
		// Favourite and DeleteAnswer both serve PostAnswerView and both reply through
		// onRequestSusscess, so that handler receives the replies of both methods.
		GsonTransformer transformer = new GsonTransformer();
		aq.transformer(transformer)
				.progress(
						DialogManager.getProgressDialog(activity,
								R.string.please_wait)).ajax(url, params,
						JSONObject.class, new AjaxCallback<JSONObject>() {

							@Override
							public void callback(String url, JSONObject json,
									AjaxStatus status) {
								try {
									Gson gson = new Gson();
									Response obj = gson.fromJson(
											json.toString(), Response.class);
									// The parsed Response goes straight to the activity; a failure
									// calls onResponseError and shows a dialog with no redirect
									// class.
									activity.onRequestSusscess(obj);

								} catch (Exception e) {
									e.printStackTrace();
									activity.onResponseError(e);
									activity.runOnUiThread(new Runnable() {
										public void run() {
											BaseActivity.mDialog = DialogManager
													.showDialog(
															activity,
															activity.getString(R.string.error_in_connection),
															activity.getString(R.string.ok),
															null, 0, 0);
										}
									});
								}
							}
						});
	}

	public void accommodationCafe(String url, AQuery aq,
			final AccommodationActivity activity, Map<String, Object> params) {
		// Request for AccommodationActivity; businessCafe follows the same flow for CafeActivity,
		// each with a redirect-free error dialog.
		GsonTransformer transformer = new GsonTransformer();
		aq.transformer(transformer)
				.progress(
						DialogManager.getProgressDialog(activity,
								R.string.please_wait)).ajax(url, params,
						JSONObject.class, new AjaxCallback<JSONObject>() {

							@Override
							public void callback(String url, JSONObject json,
									AjaxStatus status) {
								try {
									Gson gson = new Gson();
									Response obj = gson.fromJson(
											json.toString(), Response.class);
									activity.onRequestSusscess(obj);

								} catch (Exception e) {
									e.printStackTrace();
									activity.onResponseError(e);
									activity.runOnUiThread(new Runnable() {
										public void run() {
											BaseActivity.mDialog = DialogManager
													.showDialog(
															activity,
															activity.getString(R.string.error_in_connection),
															activity.getString(R.string.ok),
															null, 0, 0);
										}
									});
								}
							}
						});
	}

	public void businessCafe(String url, AQuery aq, final CafeActivity activity,
			Map<String, Object> params) {
		GsonTransformer transformer = new GsonTransformer();
		aq.transformer(transformer)
				.progress(
						DialogManager.getProgressDialog(activity,
								R.string.please_wait)).ajax(url, params,
						JSONObject.class, new AjaxCallback<JSONObject>() {

							@Override
							public void callback(String url, JSONObject json,
									AjaxStatus status) {
								try {
									Gson gson = new Gson();
									Response obj = gson.fromJson(
											json.toString(), Response.class);
									// CafeActivity gets the Response through onRequestSusscess; a
									// reply that Gson cannot map onto Response ends in
									// onResponseError and the dialog.
									activity.onRequestSusscess(obj);

								} catch (Exception e) {
									e.printStackTrace();
									activity.onResponseError(e);
									activity.runOnUiThread(new Runnable() {
										public void run() {
											BaseActivity.mDialog = DialogManager
													.showDialog(
															activity,
															activity.getString(R.string.error_in_connection),
															activity.getString(R.string.ok),
															null, 0, 0);
										}
									});
								}
							}
						});
	}

	public void DeleteAnswer(String url, AQuery aq,
			final PostAnswerView activity, Map<String, Object> params) {
		// Second PostAnswerView request after Favourite, with identical success and failure
		// handling.
		GsonTransformer transformer = new GsonTransformer();
		aq.transformer(transformer)
				.progress(
						DialogManager.getProgressDialog(activity,
								R.string.please_wait)).ajax(url, params,
						JSONObject.class, new AjaxCallback<JSONObject>() {

							@Override
							public void callback(String url, JSONObject json,
									AjaxStatus status) {
								try {
									Gson gson = new Gson();
									Response obj = gson.fromJson(
											json.toString(), Response.class);
									// The activity receives the same Response type as for
									// Favourite, so it cannot tell the two replies apart by their
									// type.
									activity.onRequestSusscess(obj);
								} catch (Exception e) {
									e.printStackTrace();
									activity.onResponseError(e);
									activity.runOnUiThread(new Runnable() {
										public void run() {
											BaseActivity.mDialog = DialogManager
													.showDialog(
															activity,
															activity.getString(R.string.error_in_connection),
															activity.getString(R.string.ok),
															null, 0, 0);
										}
									});
								}
							}
						});
	}

	public void DeleteQuestion(String url, AQuery aq,
			final PostQuestion activity, Map<String, Object> params) {
		// The second of three requests routed to PostQuestion.onRequestSusscess, along with
		// QuestionPage and AnswerRetreives; unlike QuestionPage it takes no redirect class.
		GsonTransformer transformer = new GsonTransformer();
		aq.transformer(transformer)
				.progress(
						DialogManager.getProgressDialog(activity,
								R.string.please_wait)).ajax(url, params,
						JSONObject.class, new AjaxCallback<JSONObject>() {

							@Override
							public void callback(String url, JSONObject json,
									AjaxStatus status) {

								try {
									Gson gson = new Gson();
									Response obj = gson.fromJson(
											json.toString(), Response.class);
									// On success the Response is handed over unchanged; on failure
									// onResponseError runs, then a dialog with no redirect and 0
									// for both animations.
									activity.onRequestSusscess(obj);

								} catch (Exception e) {
									e.printStackTrace();
									activity.onResponseError(e);
									activity.runOnUiThread(new Runnable() {
										public void run() {
											BaseActivity.mDialog = DialogManager
													.showDialog(
															activity,
															activity.getString(R.string.error_in_connection),
															activity.getString(R.string.ok),
															null, 0, 0);
										}
									});
								}
							}
						});
	}

	public void AnswerRetreives(String url, AQuery aq,
			final PostQuestion activity, Map<String, Object> params) {
		// Unlike AnswerRetreive, which serves PostQuestionView with a caller-chosen redirect, this
		// method serves PostQuestion and passes no redirect class to the error dialog.
		GsonTransformer transformer = new GsonTransformer();
		aq.transformer(transformer)
				.progress(
						DialogManager.getProgressDialog(activity,
								R.string.please_wait)).ajax(url, params,
						JSONObject.class, new AjaxCallback<JSONObject>() {

							@Override
							public void callback(String url, JSONObject json,
									AjaxStatus status) {
								try {
									Gson gson = new Gson();
									Response obj = gson.fromJson(
											json.toString(), Response.class);
									// The reply lands in the same PostQuestion.onRequestSusscess
									// as QuestionPage and DeleteQuestion.
									activity.onRequestSusscess(obj);

								} catch (Exception e) {
									e.printStackTrace();
									activity.onResponseError(e);
									activity.runOnUiThread(new Runnable() {
										public void run() {
											BaseActivity.mDialog = DialogManager
													.showDialog(
															activity,
															activity.getString(R.string.error_in_connection),
															activity.getString(R.string.ok),
															null, 0, 0);
										}
									});
								}
							}
						});
	}
}
