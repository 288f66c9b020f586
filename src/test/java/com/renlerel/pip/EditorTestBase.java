/*
 * Robolectric test helpers. makePhoto writes a striped JPEG in the DCIM folder of external
 * storage, and Gallery answers as the media provider, so every query returns that file's path.
 * pickInGallery answers an activity's pending pick with that provider. openEditor starts
 * SelectedImageActivity with the path as "imagePath", the same extra MainActivity sends. draw,
 * shared and isStripe read back what a view shows or what a share intent carries.
 */
package com.renlerel.pip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** Makes a photo as the gallery would hold it and opens the editor with it. */
@RunWith(RobolectricTestRunner.class)
public abstract class EditorTestBase {
	/**
	 * The two colours are far apart on red and green and low on blue, which lets isStripe tell a
	 * stripe from a blend.
	 */
	static final int RED = Color.rgb(230, 20, 20), GREEN = Color.rgb(20, 210, 20);

	/** A 400x300 JPEG in DCIM of vertical stripes, 10 pixels each, red then green. */
	static File makePhoto(String name) throws Exception {
		Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 400; x++) {
			for (int y = 0; y < 300; y++) {
				// x / 10 % 2 makes columns 0 to 9 red, 10 to 19 green and so on, 40 stripes in
				// all.
				photo.setPixel(x, y, x / 10 % 2 == 0 ? RED : GREEN);
			}
		}
		File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// JPEG is lossy even at quality 100, so read-back pixels are close to RED and GREEN rather
		// than equal.
		photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
		out.close();
		return file;
	}

	/** Answers the activity's gallery pick with photo, whose DATA column the media provider gives. */
	static void pickInGallery(Activity activity, File photo) {
		// Set before the provider is registered, because query reads this static field; it keeps
		// its value until the next call replaces it.
		Gallery.photo = photo;
		// Registers Gallery under the media authority, so MainActivity's query of the picked URI
		// reaches it.
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		// The activity must already have called startActivityForResult; the pick is answered as if
		// the image with id 7 was chosen.
		Intent pick = shadowOf(activity).getNextStartedActivity();
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(
				Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
	}

	/** The media provider: every image it is asked for is the photo file. */
	public static class Gallery extends ContentProvider {
		static File photo;

		@Override
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			// One row under the requested columns with the path as its only value, so a query for
			// DATA alone, as MainActivity makes, reads it at index 0.
			MatrixCursor cursor = new MatrixCursor(columns);
			cursor.addRow(new Object[] { photo.getPath() });
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	static SelectedImageActivity openEditor(File photo) {
		// setup takes the activity through creation to a visible, resumed state, so the layout
		// exists when the test starts.
		SelectedImageActivity editor = Robolectric.buildActivity(SelectedImageActivity.class,
				new Intent().putExtra("imagePath", photo.getPath())).setup().get();
		// Runs everything queued on the main looper during startup before the editor is handed
		// back.
		idle();
		return editor;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What the view shows, drawn into a bitmap of its size. */
	static Bitmap draw(View view) {
		// The view must be laid out, because createBitmap rejects a width or height of 0.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** The file that a chooser's ACTION_SEND image/* intent carries. */
	static File shared(Intent chooser) {
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		// The stream URI's path is the file path for file URIs, such as the one SaveNShareActivity
		// builds.
		return new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
	}

	/** True where a pixel is one of the photo's own stripes, not a blurred mix of them. */
	static boolean isStripe(int pixel) {
		// RED read back as (228, 22, 19) gives a difference of 206 with blue 19, a stripe; an even
		// blend near (125, 115, 20) gives 10, not a stripe.
		return Math.abs(Color.red(pixel) - Color.green(pixel)) > 120 && Color.blue(pixel) < 80;
	}
}
