/*
 * Each channel becomes 255 minus itself, so (200, 50, 0) becomes (55, 205, 255).
 */
package com.renlerel.effects;

/** Inverts every colour channel: the photo's negative. */
public class NotMatrixEffect extends PixelEffect {

	@Override
	protected int filter(int red, int green, int blue) {
		return rgb(255 - red, 255 - green, 255 - blue);
	}
}
