/*
 * Clicks the twelve effect buttons in turn, requiring each result shown in touchImage to keep the
 * photo's width and differ from the photo and from every earlier result, and that repeating an
 * effect gives the same result again; the second test runs MosaicEffect on a gradient linear in x
 * and y, so each block's average equals its middle pixel.
 */
package com.renlerel.pip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

import com.renlerel.effects.MosaicEffect;

import org.junit.Test;

/** The twelve effect buttons, and the mosaic's blocks at the edges. */
public class EffectsTest extends EditorTestBase {

	@Test
	public void eachEffectShowsItsOwnResultOfTheOriginal() throws Exception {
		SelectedImageActivity editor = openEditor(makePhoto("effects.jpg"));
		// A separate copy keeps the photo as it was, for the comparison at the end.
		Bitmap original = editor.originalBitmap.copy(Bitmap.Config.ARGB_8888, false);
		int[] buttons = { R.id.effect1, R.id.effect2, R.id.effect3, R.id.effect4, R.id.effect5,
				R.id.effect6, R.id.effect7, R.id.effect8, R.id.effect9, R.id.effect10,
				R.id.effect11, R.id.effect12 };
		Bitmap[] shown = new Bitmap[buttons.length + 1];
		shown[buttons.length] = original;
		for (int i = 0; i < buttons.length; i++) {
			editor.findViewById(buttons[i]).performClick();
			shown[i] = ((BitmapDrawable) editor.touchImage.getDrawable()).getBitmap();
			assertEquals(original.getWidth(), shown[i].getWidth());
			// Every result is compared with all earlier ones, 66 comparisons for twelve buttons,
			// so two buttons giving the same picture fail here.
			for (int j = 0; j < i; j++) {
				assertFalse("effect " + (i + 1) + " as " + (j + 1), shown[i].sameAs(shown[j]));
			}
			assertFalse("effect " + (i + 1) + " changes nothing", shown[i].sameAs(original));
		}
		// A second effect starts from the original photo again.
		editor.findViewById(R.id.effect2).performClick();
		// shown[1] is effect 2's first result; it matches after effect 12 only if each effect
		// starts from originalBitmap.
		assertTrue(((BitmapDrawable) editor.touchImage.getDrawable()).getBitmap().sameAs(shown[1]));
		assertTrue(editor.originalBitmap.sameAs(original));
	}

	@Test
	public void mosaicAveragesPartBlocksAtTheEdges() {
		// 100 x 70 gives blocks of 3, so the last column and the last row are blocks of 1.
		Bitmap photo = Bitmap.createBitmap(100, 70, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 100; x++) {
			for (int y = 0; y < 70; y++) {
				photo.setPixel(x, y, Color.rgb(2 * x, 3 * y, 0));
			}
		}
		Bitmap mosaic = new MosaicEffect().apply(photo);
		// Columns 96 to 98 and rows 66 to 68 make a full block, so red averages to 2*97 and green
		// to 3*67.
		assertEquals(Color.rgb(2 * 97, 3 * 67, 0), mosaic.getPixel(96, 68));
		assertEquals(Color.rgb(2 * 99, 3 * 67, 0), mosaic.getPixel(99, 66));
		assertEquals(Color.rgb(2 * 97, 3 * 69, 0), mosaic.getPixel(98, 69));
		// The corner block is the one pixel (99, 69), so it keeps its colour.
		assertEquals(photo.getPixel(99, 69), mosaic.getPixel(99, 69));
	}
}
