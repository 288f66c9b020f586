/*
 * Builds its layout in code: a palette 260 by 160 density-independent pixels sits above a row of
 * Cancel, a swatch of the current colour, and OK. The palette renders colorAt for every pixel into
 * a bitmap whenever its size changes, then draws that bitmap. A touch maps the finger's position
 * through the same colorAt into the color field and the swatch, and OK passes that field to the
 * listener.
 */
package com.renlerel.pip.colorpicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

/**
 * A dialog that opens at a colour and lets the user touch another on a palette: hue from left to
 * right, from white at the top through the full colour to black at the bottom. OK hands the
 * chosen colour to the listener; Cancel hands on nothing.
 */
public class ColorPickerDialog extends Dialog {

	public interface OnColorSelectedListener {
		void onColorSelected(int color);
	}

	/**
	 * Starts at initialColor, so OK without touching the palette hands back that colour unchanged.
	 */
	private int color;

	public ColorPickerDialog(Context context, int initialColor,
			final OnColorSelectedListener listener) {
		super(context);
		setTitle("Pick a colour");
		color = initialColor;
		final View chosen = new View(context);
		chosen.setBackgroundColor(color);
		View palette = new View(context) {
			private Bitmap colors;

			@Override
			protected void onSizeChanged(int w, int h, int oldw, int oldh) {
				// onDraw draws this bitmap, so the palette depends on layout having run
				// onSizeChanged before the first draw.
				colors = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				for (int x = 0; x < w; x++) {
					for (int y = 0; y < h; y++) {
						colors.setPixel(x, y, colorAt((float) x / w, (float) y / h));
					}
				}
			}

			@Override
			protected void onDraw(Canvas canvas) {
				canvas.drawBitmap(colors, 0, 0, null);
			}

			@Override
			public boolean onTouchEvent(MotionEvent event) {
				// Clamping keeps a drag beyond the palette at the colour of its edge, with both
				// fractions held between 0 and 1.
				color = colorAt(Math.max(0, Math.min(1, event.getX() / getWidth())),
						Math.max(0, Math.min(1, event.getY() / getHeight())));
				chosen.setBackgroundColor(color);
				return true;
			}
		};
		Button cancel = new Button(context);
		cancel.setText("Cancel");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		Button ok = new Button(context);
		ok.setText("OK");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onColorSelected(color);
				dismiss();
			}
		});
		// Converts the palette's size from density-independent pixels to real pixels.
		float density = context.getResources().getDisplayMetrics().density;
		LinearLayout buttons = new LinearLayout(context);
		buttons.addView(cancel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(chosen, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		buttons.addView(ok, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(palette, new LayoutParams((int) (260 * density),
				(int) (160 * density)));
		layout.addView(buttons);
		setContentView(layout);
	}

	/** The palette's colour at fractions x (hue) and y (white, full colour, black) of its size. */
	static int colorAt(float x, float y) {
		// Hue is capped at 0.999 of 360 so that it stays below 360 at the right edge. Saturation
		// rises from 0 to 1 over the top half and value falls from 1 to 0 over the bottom half, so
		// y 0.25 gives saturation 0.5 and value 1, and y 0.75 gives saturation 1 and value 0.5.
		return Color.HSVToColor(new float[] { 360 * Math.min(x, 0.999f),
				Math.min(1, 2 * y), Math.min(1, 2 - 2 * y) });
	}
}
