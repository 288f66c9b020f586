/*
 * Each test opens the text dialog from the editor's text button. One checks the eight font rows,
 * that choosing font 4 reaches editor.global, that the colour picker's OK sets the text colour and
 * the colour button while its Cancel keeps them, and that OK adds one text sticker drawn in cyan;
 * the other gives blank text.
 */
package com.renlerel.pip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The text dialog: fonts, the colour picker, and the text sticker that OK adds. */
public class TextTest extends EditorTestBase {
	private SelectedImageActivity editor;
	private Dialog dialog;

	@Before
	public void openTextDialog() throws Exception {
		editor = openEditor(makePhoto("text.jpg"));
		editor.findViewById(R.id.text).performClick();
		dialog = ShadowDialog.getLatestDialog();
	}

	/** Touches the colour picker's palette at fractions x, y and presses its button (0 cancel, 2 OK). */
	private void pickColour(float x, float y, int button) {
		dialog.findViewById(R.id.ibtn_color_text).performClick();
		idle();
		// The latest dialog is now the picker opened just above, not the text dialog; its first
		// child holds the palette, then a row of buttons.
		ViewGroup picker = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog()
				.findViewById(android.R.id.content)).getChildAt(0);
		View palette = picker.getChildAt(0);
		// Fractions scale to the palette's size, so (0.5, 0.5) on a 300 by 200 palette touches
		// (150, 100).
		palette.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
				x * palette.getWidth(), y * palette.getHeight(), 0));
		((ViewGroup) picker.getChildAt(1)).getChildAt(button).performClick();
	}

	@Test
	public void okAddsTheTextInTheChosenFontAndColour() {
		Spinner fonts = (Spinner) dialog.findViewById(R.id.spinner_text_style);
		for (int i = 0; i < 8; i++) {
			// getView with no recycled row builds each row fresh, so its typeface comes from the
			// adapter itself.
			TextView row = (TextView) fonts.getAdapter().getView(i, null, fonts)
					.findViewById(R.id.textView1);
			assertNotNull(row.getTypeface());
		}
		fonts.setSelection(4);
		// Running the main looper lets the spinner's selection reach editor.global.
		idle();
		assertEquals(4, editor.global.getFontIndex());

		// Half way across the palette and half way down is full cyan; Cancel keeps the colour.
		pickColour(0.5f, 0.5f, 2);
		assertEquals(Color.CYAN, editor.global.getTextColor());
		assertEquals(Color.CYAN, ((ColorDrawable) dialog.findViewById(R.id.ibtn_color_text)
				.getBackground()).getColor());
		// Near the bottom-left with button 0, cancel, so the colour must stay cyan.
		pickColour(0.1f, 0.9f, 0);
		assertEquals(Color.CYAN, editor.global.getTextColor());

		((EditText) dialog.findViewById(R.id.et_view)).setText("Hi");
		dialog.findViewById(R.id.btn_ok).performClick();
		// Runs two seconds of the main looper's clock, so posted work such as the dialog closing
		// finishes before the checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(dialog.isShowing());
		assertEquals(1, editor.stickerView.getTotalSize());
		Bitmap stickers = draw(editor.stickerView);
		int cyan = 0;
		for (int x = 0; x < stickers.getWidth(); x++) {
			for (int y = 0; y < stickers.getHeight(); y++) {
				// Only exact Color.CYAN counts, so blended edge pixels are left out; more than 100
				// shows the text is drawn in the chosen colour.
				cyan += stickers.getPixel(x, y) == Color.CYAN ? 1 : 0;
			}
		}
		assertTrue("cyan pixels: " + cyan, cyan > 100);
	}

	@Test
	public void blankTextAddsNothing() {
		((EditText) dialog.findViewById(R.id.et_view)).setText("   ");
		// Three spaces count as no text: a toast and no sticker.
		dialog.findViewById(R.id.btn_ok).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("NO Text", ShadowToast.getTextOfLatestToast());
		assertEquals(0, editor.stickerView.getTotalSize());
	}
}
