/*
 * Opens the sticker drawer, waits for a thumbnail and clicks the sixth sticker into the editor's
 * sticker layer, which must close the drawer. The sticker is dragged by touches sent straight to
 * the layer, checked by colour at its new centre and by its cyan focus border, then shared, where
 * the centre shows but the border does not.
 */
package com.renlerel.pip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import net.simonvt.menudrawer.MenuDrawer;

import org.junit.Test;

import java.time.Duration;

/** The sticker drawer and the sticker layer over the picture. */
public class StickerTest extends EditorTestBase {

	/**
	 * The result says whether the layer consumed the touch or lets it pass to the photo.
	 */
	private static boolean touch(StickerBtn layer, int action, float x, float y) {
		return layer.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	private static boolean isCyan(int pixel) {
		return Color.red(pixel) < 60 && Color.green(pixel) > 180 && Color.blue(pixel) > 180;
	}

	@Test
	public void drawerStickerIsAddedMovedAndSharedWithoutBorder() throws Exception {
		SelectedImageActivity editor = openEditor(makePhoto("stickers.jpg"));
		GridView grid = (GridView) editor.findViewById(R.id.menulist);
		View drawer = grid;
		// Walks up the parents to the enclosing MenuDrawer; a grid outside one runs out of parents
		// and fails.
		while (!(drawer instanceof MenuDrawer)) {
			drawer = (View) drawer.getParent();
		}
		editor.findViewById(R.id.stickers).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(((MenuDrawer) drawer).isMenuVisible());
		assertEquals(93, grid.getAdapter().getCount());
		ImageView thumbnail = (ImageView) grid.getChildAt(5).findViewById(R.id.imgSticker);
		// Polls up to 100 times at 20 ms, about two seconds, until the sixth cell's image is set.
		for (int i = 0; i < 100 && thumbnail.getDrawable() == null; i++) {
			Thread.sleep(20);
			idle();
		}
		assertNotNull(thumbnail.getDrawable());

		grid.getChildAt(5).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(((MenuDrawer) drawer).isMenuVisible());
		StickerBtn layer = editor.stickerView;
		assertEquals(1, layer.getTotalSize());

		int colour = SelectedImageActivity.loadAssetBitmap(editor, "stickers/5.png").getPixel(48, 48);
		// The same c serves for x and y, so the first touch lands on the new sticker only while it
		// sits at (c, c).
		float c = layer.getWidth() / 2f;
		assertTrue(touch(layer, MotionEvent.ACTION_DOWN, c, c));
		touch(layer, MotionEvent.ACTION_MOVE, c + 40, c + 30);
		touch(layer, MotionEvent.ACTION_UP, c + 40, c + 30);
		Bitmap shown = draw(layer);
		// After the drag by (40, 30) the sticker's centre is at (c + 40, c + 30), which shows the
		// asset's centre pixel (48, 48).
		assertEquals(colour, shown.getPixel((int) c + 40, (int) c + 30));
		// The focused sticker's border lies just inside its 96-pixel square.
		assertTrue(isCyan(shown.getPixel((int) c + 40 - 48, (int) c + 30)));
		// A touch beside it passes on to the photo.
		assertFalse(touch(layer, MotionEvent.ACTION_DOWN, 5, 5));
		assertTrue(touch(layer, MotionEvent.ACTION_DOWN, c + 40, c + 30));

		editor.share(null);
		Bitmap shared = BitmapFactory.decodeFile(
				shared(shadowOf(editor).getNextStartedActivity()).getPath());
		assertEquals(colour, shared.getPixel((int) c + 40, (int) c + 30));
		// At the spot where the border was cyan on screen, the shared image is not, so sharing
		// leaves the focus border out.
		assertFalse(isCyan(shared.getPixel((int) c + 40 - 48, (int) c + 30)));
	}
}
