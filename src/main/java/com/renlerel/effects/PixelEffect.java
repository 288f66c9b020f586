/*
 * Subclasses supply filter, which maps one pixel's red, green and blue to a colour packed as
 * 0xRRGGBB. apply copies all pixels into an array, splits out each pixel's channels, calls filter
 * and ORs the original alpha back on top. rgb and luminance are the helpers that the effects use
 * to build that colour.
 */
package com.renlerel.effects;

import android.graphics.Bitmap;

/**
 * The shared way of the effects: each pixel's colour is turned into a new one by the effect's own
 * rule, the alpha kept. apply returns a new bitmap of the input's size and leaves the input as it is.
 */
public abstract class PixelEffect {

	public Bitmap apply(Bitmap source) {
		int width = source.getWidth(), height = source.getHeight();
		int[] pixels = new int[width * height];
		source.getPixels(pixels, 0, width, 0, 0, width, height);
		for (int i = 0; i < pixels.length; i++) {
			int pixel = pixels[i];
			// filter's result must keep its top byte zero, because it is ORed under the kept
			// alpha; rgb always gives that.
			pixels[i] = (pixel & 0xff000000) | filter((pixel >> 16) & 0xff, (pixel >> 8) & 0xff,
					pixel & 0xff);
		}
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}

	/** The new colour, as 0xRRGGBB, of a pixel whose channels are red, green and blue. */
	protected abstract int filter(int red, int green, int blue);

	/** Packs three channels, each held between 0 and 255. */
	static int rgb(float red, float green, float blue) {
		return clamp(red) << 16 | clamp(green) << 8 | clamp(blue);
	}

	/** The brightness of a colour, 0 to 255. */
	static int luminance(int red, int green, int blue) {
		return (299 * red + 587 * green + 114 * blue) / 1000;
	}

	private static int clamp(float channel) {
		// The cast truncates after clamping, so 140.8 becomes 140 and -139.2 becomes 0.
		return (int) Math.max(0, Math.min(255, channel));
	}
}
