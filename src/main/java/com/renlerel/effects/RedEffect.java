/*
 * Zeroes green and blue, so (200, 150, 90) becomes (200, 0, 0).
 */
package com.renlerel.effects;

/** Keeps the red channel only. */
public class RedEffect extends PixelEffect {

	@Override
	protected int filter(int red, int green, int blue) {
		return rgb(red, 0, 0);
	}
}
