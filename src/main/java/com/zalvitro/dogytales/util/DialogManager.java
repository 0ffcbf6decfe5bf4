package com.zalvitro.dogytales.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.zalvitro.dogytales.R;
import com.zalvitro.dogytales.ui.LoginActivity;

/**
 * The app's dialogs, all titled with the app name. The show* methods show the dialog (unless the
 * screen is finishing) and return it.
 */
public class DialogManager {

	/** Unshown; AQuery shows it while a request runs. */
	public static ProgressDialog getProgressDialog(Activity activity, int messageResId) {
		ProgressDialog progress = new ProgressDialog(activity);
		progress.setMessage(activity.getString(messageResId));
		progress.setIndeterminate(true);
		// Not cancellable, so Back cannot dismiss it while a request runs.
		progress.setCancelable(false);
		return progress;
	}

	/**
	 * One button. With a redirect class the button opens it (CLEAR_TOP, with the given animations
	 * when non-zero) and finishes this screen; without one it only closes the dialog.
	 */
	public static Dialog showDialog(final Activity activity, String message, String buttonText,
			final Class<?> redirect, final int animIn, final int animOut) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// Not cancellable, so the only way out is the button, and the redirect always runs when
		// one is set.
		builder.setTitle(R.string.app_name).setMessage(message).setCancelable(false)
				.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (redirect != null) {
							Intent intent = new Intent(activity, redirect);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							activity.startActivity(intent);
							// Zero for both keeps the default transition.
							if (animIn != 0 || animOut != 0)
								activity.overridePendingTransition(animIn, animOut);
							activity.finish();
						}
					}
				});
		return show(activity, builder.create());
	}

	public static Dialog showMessageDialog(Activity activity, String message, String buttonText) {
		return showDialog(activity, message, buttonText, null, 0, 0);
	}

	public static Dialog showTipDialog(Activity activity, String tipText) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// Unlike the others, this dialog is titled with the tips string and can be cancelled.
		builder.setTitle(R.string.tips).setMessage(tipText)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		return show(activity, builder.create());
	}

	/**
	 * The account is suspended: OK logs out (as GoOfflineActivity does) and returns to the login
	 * screen, which only closes the dialog when it is already showing.
	 */
	public static void showSuspendAlert(final Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.app_name).setMessage(R.string.account_suspended).setCancelable(false)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						SharedPreferences.Editor editor = activity.getSharedPreferences(
								"DogyTalesPreference", Context.MODE_PRIVATE).edit();
						// Later reads of PROFILE_ID fall back to their default, as
						// ReportActivity's "0" does.
						editor.remove("PROFILE_ID");
						editor.putBoolean("ISLOGIN", false);
						editor.putString("LOGINSTATUS", "0");
						// commit writes synchronously, so the logout is stored before the login
						// screen starts.
						editor.commit();
						if (!(activity instanceof LoginActivity)) {
							Intent intent = new Intent(activity, LoginActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							activity.startActivity(intent);
							activity.finish();
						}
					}
				});
		show(activity, builder.create());
	}

	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	private static Dialog show(Activity activity, Dialog dialog) {
		// Showing a dialog for a finishing activity can throw WindowManager.BadTokenException, so
		// it is returned unshown.
		if (!activity.isFinishing())
			dialog.show();
		return dialog;
	}
}
