package com.zalvitro.dogytales.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.zalvitro.dogytales.R;

import java.io.File;
import java.io.InputStream;

/**
 * The photo and video chooser and the decoding of what it returns. Request codes: 100 camera
 * photo, 200 gallery photo, 300 recorded video (saved to DCIM/cameravideo.mp4), 400 picked video.
 */
public class ProfileImageSelectionUtil {

	/** Set by getImage: true when the image came from a Uri, false when from the "data" extra. */
	public static boolean isUriTrue;

	/**
	 * The largest side decodeUri lets through; it only halves, so the sample size is a power of
	 * two.
	 */
	private static final int MAX_SIDE = 1024;

	/** Unshown photo chooser: camera, gallery, cancel. */
	public static Dialog showOption(Activity activity) {
		return showOptionNew(activity, "pic");
	}

	/** Unshown chooser: source "video" offers record and pick video, anything else is showOption. */
	public static Dialog showOptionNew(final Activity activity, String source) {
		// Any source other than exactly "video", null included, gives the photo chooser.
		final boolean video = "video".equals(source);
		String[] items = video
				? new String[] { activity.getString(R.string.record_video), activity.getString(R.string.choose_video),
						activity.getString(R.string.cancel) }
				: new String[] { activity.getString(R.string.take_photo), activity.getString(R.string.choose_gallery),
						activity.getString(R.string.cancel) };
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.app_name).setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Item 2 is cancel: it only dismisses.
				dialog.dismiss();
				if (which == 0 && video) {
					Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
					// The recording always goes to the same file, so each one replaces the last.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "cameravideo.mp4")));
					activity.startActivityForResult(intent, 300);
				} else if (which == 1 && video) {
					activity.startActivityForResult(new Intent(Intent.ACTION_PICK,
							MediaStore.Video.Media.EXTERNAL_CONTENT_URI), 400);
				} else if (which == 0) {
					activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 100);
				} else if (which == 1) {
					activity.startActivityForResult(new Intent(Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 200);
				}
			}
		});
		return builder.create();
	}

	/**
	 * The image a camera or gallery result carries: from its Uri (halved until no side is over 1024 px) or
	 * from its "data" thumbnail; null when there is neither.
	 */
	public static Bitmap getImage(Intent data, Activity activity) {
		if (data == null)
			return null;
		Uri uri = data.getData();
		if (uri != null) {
			// Set before decoding, so it stays true even when the decode gives null.
			isUriTrue = true;
			return decodeUri(activity, uri);
		}
		isUriTrue = false;
		// "data" is the small thumbnail a camera returns when no output Uri was given.
		Object thumbnail = data.getExtras() == null ? null : data.getExtras().get("data");
		return thumbnail instanceof Bitmap ? (Bitmap) thumbnail : null;
	}

	private static Bitmap decodeUri(Context context, Uri uri) {
		try {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			// The first pass reads only the size; no pixels are allocated.
			bounds.inJustDecodeBounds = true;
			InputStream in = context.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, bounds);
			// The first stream is used up, so the Uri is opened again for the real decode.
			in.close();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			// For example, 4000×3000 moves to 2 (2000×1500), then 4 (1000×750), and stops there.
			while (bounds.outWidth / options.inSampleSize > MAX_SIDE
					|| bounds.outHeight / options.inSampleSize > MAX_SIDE)
				options.inSampleSize *= 2;
			in = context.getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * bitmap turned upright by the rotation MediaStore records for uri, or by the EXIF orientation
	 * of its file; bitmap itself when there is none.
	 */
	public static Bitmap getCorrectOrientationImage(Context context, Uri uri, Bitmap bitmap) {
		if (uri == null)
			return bitmap;
		int degrees = queryOrientation(context, uri, null);
		// ExifInterface reads a file path, so EXIF is only tried for file Uris.
		if (degrees == 0 && "file".equals(uri.getScheme()))
			degrees = exifOrientation(uri.getPath());
		return rotate(bitmap, degrees);
	}

	/** A camera thumbnail without a Uri: turned by the rotation of the newest image MediaStore holds. */
	public static Bitmap getCorrectOrientationImage(Context context, Bitmap bitmap) {
		// Takes the first row by DATE_ADDED descending, the most recently added image.
		int degrees = queryOrientation(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				MediaStore.Images.ImageColumns.DATE_ADDED + " DESC");
		return rotate(bitmap, degrees);
	}

	private static int queryOrientation(Context context, Uri uri, String sortOrder) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.ImageColumns.ORIENTATION }, null, null, sortOrder);
			if (cursor != null && cursor.moveToFirst())
				return cursor.getInt(0);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		// Gives 0 (no turn) when there is no row, no cursor or an error.
		return 0;
	}

	private static int exifOrientation(String path) {
		try {
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	private static Bitmap rotate(Bitmap bitmap, int degrees) {
		if (degrees == 0)
			return bitmap;
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// Builds a new filtered bitmap; the input is left as it is.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
