/*
 * Scales red by 0.3, green by 0.45 and blue by 0.9 plus 20, so white becomes (76, 114, 249).
 */
package com.renlerel.effects;

/** Darkens the photo towards a night blue. */
public class NightEffect extends PixelEffect {

	@Override
	protected int filter(int red, int green, int blue) {
		return rgb(red * 0.3f, green * 0.45f, blue * 0.9f + 20);
	}
}
