/*
 * Opens the editor on a photo and clicks buttons found by their text. Save reports through a toast
 * and opens SaveNShareActivity with the JPEG's path in the "picture" extra; Share, from the editor
 * or the saved screen, starts an intent that shared(), from the base class, reads as a file. A
 * plain file in the folder's place must give the failure toast.
 */
package com.renlerel.pip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

/** Save, the saved-picture screen, and share. */
public class SaveShareTest extends EditorTestBase {
	private SelectedImageActivity editor;
	private View picture;

	@Before
	public void open() throws Exception {
		editor = openEditor(makePhoto("save.jpg"));
		picture = editor.findViewById(R.id.rl);
	}

	private void press(Object activity, String text) {
		ArrayList<View> found = new ArrayList<View>();
		((android.app.Activity) activity).getWindow().getDecorView()
				.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// findViewsWithText matches text that contains the word, ignoring case, and the first
		// match is clicked; no match makes get(0) throw.
		found.get(0).performClick();
	}

	/**
	 * Polls up to 200 times, sleeping 10 ms and running the main looper each time, about two
	 * seconds in all, and returns null if no toast has appeared by then.
	 */
	private String saveAndWaitForToast() throws Exception {
		press(editor, "Save");
		for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(10);
			idle();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void saveWritesTheJpegAndOpensTheSavedScreenWhichShares() throws Exception {
		assertEquals("Image Saved Successfully", saveAndWaitForToast());
		Intent opened = shadowOf(editor).getNextStartedActivity();
		File saved = new File(opened.getStringExtra("picture"));
		assertEquals("PIP Effects", saved.getParentFile().getName());
		Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
		// The JPEG has the R.id.rl view's pixel size, so the save draws that view at its size on
		// screen.
		assertEquals(picture.getWidth(), jpeg.getWidth());
		assertEquals(picture.getHeight(), jpeg.getHeight());

		SaveNShareActivity savedScreen = Robolectric.buildActivity(SaveNShareActivity.class, opened)
				.setup().get();
		ViewGroup layout = (ViewGroup) ((ViewGroup) savedScreen.findViewById(android.R.id.content))
				.getChildAt(0);
		assertNotNull(((ImageView) layout.getChildAt(0)).getDrawable());
		press(savedScreen, "Share");
		assertEquals(saved, shared(shadowOf(savedScreen).getNextStartedActivity()));
	}

	@Test
	public void shareWritesThePngAndOffersIt() {
		press(editor, "Share");
		File png = shared(shadowOf(editor).getNextStartedActivity());
		assertEquals("PIPIMAGE", png.getParentFile().getName());
		assertEquals(picture.getWidth(), BitmapFactory.decodeFile(png.getPath()).getWidth());
	}

	@Test
	public void saveThatCannotWriteSaysSo() throws Exception {
		// A file where the folder should be: the folder cannot be made.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "PIP Effects").createNewFile());
		assertEquals("Failed to Save Image", saveAndWaitForToast());
		// No saved screen opens after a failed write.
		assertNull(shadowOf(editor).getNextStartedActivity());
	}
}
