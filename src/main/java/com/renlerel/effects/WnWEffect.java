/*
 * Pixels whose integer luminance is 128 or more become white, the rest black, and PixelEffect
 * keeps each pixel's alpha.
 */
package com.renlerel.effects;

/** White and black: each pixel becomes white when bright, black when dark. */
public class WnWEffect extends PixelEffect {

	@Override
	protected int filter(int red, int green, int blue) {
		return luminance(red, green, blue) >= 128 ? 0xffffff : 0;
	}
}
