/*
 * Each channel becomes 1.2 times itself plus 40, so 100 gives 160 and 180 clamps to 255.
 */
package com.renlerel.effects;

/** Brightens every channel. */
public class BrightEffect extends PixelEffect {

	@Override
	protected int filter(int red, int green, int blue) {
		return rgb(red * 1.2f + 40, green * 1.2f + 40, blue * 1.2f + 40);
	}
}
