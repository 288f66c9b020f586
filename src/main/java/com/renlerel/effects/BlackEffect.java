/*
 * Stretches each channel's contrast by 1.4 around 128 and maps 128 to 40, so 200 becomes 140.
 */
package com.renlerel.effects;

/** Darkens the photo towards black, with harder contrast. */
public class BlackEffect extends PixelEffect {

	@Override
	protected int filter(int red, int green, int blue) {
		return rgb((red - 128) * 1.4f + 40, (green - 128) * 1.4f + 40, (blue - 128) * 1.4f + 40);
	}
}
