/*
 * Reads every pixel into one array, overwrites each block in that array with the block's average
 * and builds a new ARGB_8888 bitmap from it, so the source bitmap is only read.
 */
package com.renlerel.effects;

import android.graphics.Bitmap;

import java.util.Arrays;

/**
 * Splits the photo into square blocks, about 32 along its longer side, and fills each with its
 * average colour. The blocks at the right and bottom edges may be smaller.
 */
public class MosaicEffect {

	public Bitmap apply(Bitmap source) {
		int width = source.getWidth(), height = source.getHeight();
		// The block side is the longer side divided by 32, at least 1: a 1000x600 photo gives 31,
		// so there are 33 columns of blocks and the last is 8 wide.
		int block = Math.max(1, Math.max(width, height) / 32);
		int[] pixels = new int[width * height];
		source.getPixels(pixels, 0, width, 0, 0, width, height);
		for (int top = 0; top < height; top += block) {
			for (int left = 0; left < width; left += block) {
				int bottom = Math.min(height, top + block), right = Math.min(width, left + block);
				long[] sum = new long[4];
				for (int y = top; y < bottom; y++) {
					for (int x = left; x < right; x++) {
						for (int c = 0; c < 4; c++) {
							// c from 0 to 3 shifts out alpha, red, green and blue in turn, so
							// alpha is averaged too, unlike in PixelEffect.
							sum[c] += (pixels[y * width + x] >>> (24 - 8 * c)) & 0xff;
						}
					}
				}
				int count = (bottom - top) * (right - left), average = 0;
				for (int c = 0; c < 4; c++) {
					// Integer division truncates each average before the four channels are packed
					// back in the same order.
					average |= (int) (sum[c] / count) << (24 - 8 * c);
				}
				for (int y = top; y < bottom; y++) {
					Arrays.fill(pixels, y * width + left, y * width + right, average);
				}
			}
		}
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}
}
