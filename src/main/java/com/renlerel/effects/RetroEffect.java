/*
 * Mixes each output channel from all three inputs with fixed weights; white becomes (255, 255,
 * 238) after clamping.
 */
package com.renlerel.effects;

/** Gives the photo an old sepia tone. */
public class RetroEffect extends PixelEffect {

	@Override
	protected int filter(int red, int green, int blue) {
		return rgb(0.393f * red + 0.769f * green + 0.189f * blue,
				0.349f * red + 0.686f * green + 0.168f * blue,
				0.272f * red + 0.534f * green + 0.131f * blue);
	}
}
