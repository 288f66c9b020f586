/*
 * Returns blue in red's place and red in blue's, with green unchanged.
 */
package com.renlerel.effects;

/** Swaps the red and blue channels. */
public class SwapEffect extends PixelEffect {

	@Override
	protected int filter(int red, int green, int blue) {
		return rgb(blue, green, red);
	}
}
