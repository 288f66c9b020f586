/*
 * Before each test, the editor's photo button starts a pick from external images, the pick is
 * answered with a second photo, and the crop activity is built from the intent the editor starts
 * next. One test drags the crop rectangle, saves with result code 10 and hands the crop's result
 * back to the editor; the other cancels, and also opens a crop screen on a path with no file.
 */
package com.renlerel.pip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.renlerel.pip.crop.CropImage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The photo button: a gallery pick goes to the crop screen, whose result replaces the photo. */
public class PhotoChangeTest extends EditorTestBase {
	private SelectedImageActivity editor;
	private Intent cropping;
	private CropImage crop;

	@Before
	public void pickAPhoto() throws Exception {
		editor = openEditor(makePhoto("first.jpg"));
		editor.findViewById(R.id.photo).performClick();
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				shadowOf(editor).peekNextStartedActivity().getData());
		pickInGallery(editor, makePhoto("picked.jpg"));
		cropping = shadowOf(editor).getNextStartedActivity();
		crop = Robolectric.buildActivity(CropImage.class, cropping).setup().get();
		idle();
	}

	/**
	 * Walks child indexes down from the content view, so part(0, 1, 1) is the second child of the
	 * second child of the first; it depends on the crop layout's order.
	 */
	private View part(int... path) {
		View view = crop.findViewById(android.R.id.content);
		for (int index : path) {
			view = ((ViewGroup) view).getChildAt(index);
		}
		return view;
	}

	private void drag(View view, float x, float y, float toX, float toY) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, toX, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, toX, toY, 0));
	}

	@Test
	public void savedCropReplacesThePhoto() {
		View cropView = part(0, 0);
		float scale = Math.min(cropView.getWidth() / 400f, cropView.getHeight() / 300f);
		// left and top are where image point (40, 30), the starting rectangle's corner, lies in
		// the view once the 400 by 300 image is scaled to fit and centred; the starting rectangle
		// runs from 40 to 360 across and 30 to 270 down.
		float left = (cropView.getWidth() - 400 * scale) / 2 + 40 * scale;
		float top = (cropView.getHeight() - 300 * scale) / 2 + 30 * scale;
		// The top-left corner goes 60 image pixels right, then the rectangle is pushed far right
		// and stops at the image's right edge.
		drag(cropView, left + 2, top + 2, left + 60 * scale, top);
		// Moving the corner gives 100 to 360 across; the push from image point (140, 130)
		// overshoots by 2000 view pixels and stops at 400, leaving 140 to 400, so 260 by 240.
		drag(cropView, left + 100 * scale, top + 100 * scale, left + 2000, top + 100 * scale);
		part(0, 1, 1).performClick();
		assertEquals(10, shadowOf(crop).getResultCode());

		shadowOf(editor).receiveResult(cropping, 10, shadowOf(crop).getResultIntent());
		Bitmap photo = editor.originalBitmap;
		// A tolerance of one pixel allows for rounding between view and image pixels.
		assertEquals(260, photo.getWidth(), 1);
		assertEquals(240, photo.getHeight(), 1);
		// The photo's last stripe, on the right, is green.
		int right = photo.getPixel(photo.getWidth() - 2, 100);
		assertTrue(isStripe(right) && Color.green(right) > Color.red(right));
	}

	@Test
	public void cancelledCropKeepsThePhoto() {
		Bitmap before = editor.originalBitmap;
		part(0, 1, 0).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
		shadowOf(editor).receiveResult(cropping, Activity.RESULT_CANCELED, null);
		// Same object: a cancelled result neither replaces nor copies the bitmap.
		assertSame(before, editor.originalBitmap);

		CropImage unreadable = Robolectric.buildActivity(CropImage.class,
				new Intent().putExtra("image-path", "/nowhere.jpg")).setup().get();
		// An unreadable path ends the crop screen during setup, before any touch.
		assertTrue(unreadable.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(unreadable).getResultCode());
	}
}
