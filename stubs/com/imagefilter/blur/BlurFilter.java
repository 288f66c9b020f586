package com.imagefilter.blur;

import android.graphics.Bitmap;

/**
 * Stand-in for an outside blur library that no registry serves: a box blur of the given radius,
 * run across the rows and then across the columns, with the edge pixels repeated.
 */
public class BlurFilter {

	/** Returns a blurred copy of the same size; the source stays untouched. */
	public static Bitmap blur(Bitmap source, int radius) {
		int width = source.getWidth(), height = source.getHeight();
		int[] pixels = new int[width * height];
		int[] turned = new int[width * height];
		source.getPixels(pixels, 0, width, 0, 0, width, height);
		blurRows(pixels, turned, width, height, radius);
		blurRows(turned, pixels, height, width, radius);
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}

	/** Blurs each row of in (width by height) and writes it as a column of out. */
	private static void blurRows(int[] in, int[] out, int width, int height, int radius) {
		int size = 2 * radius + 1;
		for (int y = 0; y < height; y++) {
			int row = y * width;
			int[] sum = new int[4];
			for (int k = -radius; k <= radius; k++) {
				add(sum, in[row + Math.max(0, Math.min(width - 1, k))], 1);
			}
			for (int x = 0; x < width; x++) {
				out[x * height + y] = (sum[0] / size) << 24 | (sum[1] / size) << 16
						| (sum[2] / size) << 8 | sum[3] / size;
				add(sum, in[row + Math.min(width - 1, x + radius + 1)], 1);
				add(sum, in[row + Math.max(0, x - radius)], -1);
			}
		}
	}

	private static void add(int[] sum, int pixel, int sign) {
		for (int i = 0; i < 4; i++) {
			sum[i] += sign * ((pixel >>> (24 - 8 * i)) & 0xff);
		}
	}
}
