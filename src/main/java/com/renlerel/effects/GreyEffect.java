/*
 * Sets all three channels to the integer luminance, so pure red (255, 0, 0) becomes grey 76.
 */
package com.renlerel.effects;

/** Turns the photo grey by each pixel's brightness. */
public class GreyEffect extends PixelEffect {

	@Override
	protected int filter(int red, int green, int blue) {
		int grey = luminance(red, green, blue);
		return rgb(grey, grey, grey);
	}
}
