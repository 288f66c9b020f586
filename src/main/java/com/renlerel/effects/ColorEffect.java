/*
 * Pushes each channel twice as far from the pixel's luminance, clamped, so (200, 100, 100) with
 * luminance 129 becomes (255, 71, 71).
 */
package com.renlerel.effects;

/** Doubles each pixel's saturation around its brightness. */
public class ColorEffect extends PixelEffect {

	@Override
	protected int filter(int red, int green, int blue) {
		int grey = luminance(red, green, blue);
		return rgb(grey + 2 * (red - grey), grey + 2 * (green - grey), grey + 2 * (blue - grey));
	}
}
