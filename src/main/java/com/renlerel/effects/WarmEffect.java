/*
 * Adds 40 to red and 15 to green, takes 40 from blue, each clamped to 0 to 255.
 */
package com.renlerel.effects;

/** Shifts the colours towards red and yellow. */
public class WarmEffect extends PixelEffect {

	@Override
	protected int filter(int red, int green, int blue) {
		return rgb(red + 40, green + 15, blue - 40);
	}
}
