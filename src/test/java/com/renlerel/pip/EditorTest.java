/*
 * Each test opens SelectedImageActivity on a newly made striped photo through EditorTestBase. It
 * drives the editor with clicks and synthetic touch events, and reads results from view
 * visibilities, layout parameters, the image matrix, and the R.id.rl view drawn into a bitmap. The
 * tests cover the menu and panel switching, where a frame thumbnail places the TouchImageView and
 * what the composite then shows, what a background thumbnail paints, how drag and pinch change the
 * matrix, and the confirmation dialog on back.
 */
package com.renlerel.pip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The editor's own screen: panels, frames, backgrounds, pan and zoom, and the exit. */
public class EditorTest extends EditorTestBase {
	private SelectedImageActivity editor;
	private View picture;

	@Before
	public void open() throws Exception {
		// Runs before every test, so each test gets its own photo file and editor.
		editor = openEditor(makePhoto("editor.jpg"));
		picture = editor.findViewById(R.id.rl);
	}

	private View thumbnail(int panel, String tag) {
		// Searching only within the given panel keeps a tag that other panels also use from
		// matching the wrong thumbnail.
		return ((ViewGroup) editor.findViewById(panel)).findViewWithTag(tag);
	}

	private int visibility(int id) {
		return editor.findViewById(id).getVisibility();
	}

	@Test
	public void buttonsShowTheirPanelAndBackArrowTheMenu() {
		int[] buttons = { R.id.frame, R.id.effects, R.id.background };
		int[] panels = { R.id.frames_layout, R.id.effectslayout, R.id.background_layouts };
		// Each button must show only its own panel, with the others GONE rather than INVISIBLE,
		// and the back arrow must restore the menu before the next button is tried.
		for (int i = 0; i < 3; i++) {
			editor.findViewById(buttons[i]).performClick();
			assertEquals(View.INVISIBLE, visibility(R.id.menu_layout));
			assertEquals(View.VISIBLE, visibility(R.id.options_layout));
			for (int j = 0; j < 3; j++) {
				assertEquals(i == j ? View.VISIBLE : View.GONE, visibility(panels[j]));
			}
			editor.findViewById(R.id.options_back).performClick();
			assertEquals(View.VISIBLE, visibility(R.id.menu_layout));
			assertEquals(View.INVISIBLE, visibility(R.id.options_layout));
		}
	}

	@Test
	public void frameThumbnailMovesThePhotoIntoThatFramesArea() {
		// Frame 22's photo area: 31% to 76% across, 25% to 75% down.
		thumbnail(R.id.frames_layout, "21").performClick();
		// Runs work that the click queued on the main looper before layout and pixels are read.
		idle();
		FrameLayout.LayoutParams area = (FrameLayout.LayoutParams) editor.touchImage.getLayoutParams();
		// The left margin and width must equal the frame area's fractions of the composite's
		// width, truncated as the int cast does.
		assertEquals((int) (0.3088f * picture.getWidth()), area.leftMargin);
		assertEquals((int) (0.451f * picture.getWidth()), area.width);
		Bitmap shown = draw(picture);
		int w = picture.getWidth();
		// Two points 5 pixels apart are tried, so a single pixel on the edge between two stripes
		// cannot alone decide the check.
		assertTrue(isStripe(shown.getPixel(w / 2, w / 2)) || isStripe(shown.getPixel(w / 2 + 5, w / 2)));
		// Frame 1's photo area, left of the new one, now shows the blur.
		assertFalse(isStripe(shown.getPixel(w / 5, w / 2)) || isStripe(shown.getPixel(w / 5 + 5, w / 2)));
	}

	@Test
	public void backgroundThumbnailRebuildsTheComposite() {
		int w = picture.getWidth();
		thumbnail(R.id.background_layouts, "4").performClick();
		idle();
		int overlay = BitmapFactory.decodeResource(editor.getResources(), R.drawable.overlay5)
				.getPixel(0, 0);
		// The composite at four fifths across must match the overlay resource's corner pixel
		// exactly.
		assertEquals(overlay, draw(picture).getPixel(w * 4 / 5, w / 2));
		// -1 is the photo's own blur again.
		thumbnail(R.id.background_layouts, "-1").performClick();
		idle();
		int pixel = draw(picture).getPixel(w * 4 / 5, w / 2);
		// After -1 the pixel must differ from the overlay and also not be a sharp stripe.
		assertTrue(pixel != overlay && !isStripe(pixel));
	}

	/**
	 * Builds a MotionEvent with one finger per x, y pair and pointer ids from 0 upward; for
	 * pointer down and up, action must already carry the pointer index.
	 */
	private static MotionEvent touch(int action, float... xy) {
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		return MotionEvent.obtain(0, System.nanoTime() / 1000000, action, count, properties, coords,
				0, 0, 1, 1, 0, 0, 0x1002, 0);
	}

	private float[] matrix() {
		float[] values = new float[9];
		// getValues fills the nine entries in row order, which the tests read by Matrix's MSCALE_X
		// and MTRANS_X indices.
		editor.touchImage.getImageMatrix().getValues(values);
		return values;
	}

	private void pinch(float from, float to) {
		TouchImageView photo = editor.touchImage;
		// Both fingers sit at x 60, from above and below the view's vertical centre, so the span
		// is twice from and the focus stays still.
		float c = photo.getHeight() / 2f;
		// The second finger's down, with pointer index 1 shifted into the action's index bits.
		int second = MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		photo.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 60, c - from));
		photo.dispatchTouchEvent(touch(second, 60, c - from, 60, c + from));
		for (int i = 1; i <= 10; i++) {
			// Ten equal steps from from to to give the detector a steady series of scale factors.
			float span = from + (to - from) * i / 10;
			photo.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 60, c - span, 60, c + span));
		}
		// Replacing POINTER_DOWN with POINTER_UP keeps the index bits, so finger 1 lifts first and
		// then the last finger.
		photo.dispatchTouchEvent(touch(second - MotionEvent.ACTION_POINTER_DOWN
				+ MotionEvent.ACTION_POINTER_UP, 60, c - to, 60, c + to));
		photo.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 60, c - to));
	}

	@Test
	public void dragMovesAndPinchZoomsThePhotoNeverBelowMinimum() {
		TouchImageView photo = editor.touchImage;
		// The scale right after opening, which the final pinch must return to.
		float start = matrix()[Matrix.MSCALE_X];
		float left = matrix()[Matrix.MTRANS_X];
		photo.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 60, 100));
		photo.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 80, 100));
		photo.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 80, 100));
		// Passes only if fit's pan limit allows 20 pixels, that is, if the picture is at least 40
		// pixels wider than the view.
		assertEquals(left + 20, matrix()[Matrix.MTRANS_X], 0.5f);

		// Spans start above the platform's minimum scaling span, about 27 mm.
		pinch(90, 150);
		// Spreading from 90 to 150 is a factor of about 1.67, and the scale must grow by more than
		// 20 percent.
		assertTrue(matrix()[Matrix.MSCALE_X] > start * 1.2f);
		pinch(150, 86);
		// 86 / 150 is about 0.57, which undoes more than the earlier gain, so the zoom would fall
		// below the start; setZoom's clamp must hold it exactly there.
		assertEquals(start, matrix()[Matrix.MSCALE_X], 0.001f);
	}

	@Test
	public void backAsksBeforeExit() {
		editor.onBackPressed();
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Do you really want to exit?", org.robolectric.Shadows.shadowOf(ask).getMessage());
		// The negative button must leave the editor running. Then back, given a null view, must
		// show the dialog again, and its positive button must finish the editor.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(editor.isFinishing());
		editor.back(null);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE)
				.performClick();
		idle();
		assertTrue(editor.isFinishing());
	}
}
