/*
 * Decodes the full image once into a field shared by the activity and its inner CropView. CropView
 * keeps two rectangles in view pixels: shown, where the fitted image is drawn, and crop, the
 * selection. crop starts inset by a tenth of the shown image on each side and is kept inside
 * shown. save converts crop back into image pixels through imageArea, clamps it to the bitmap,
 * cuts that region out, and writes it as a JPEG at quality 95 in the app's files directory before
 * finishing.
 */
package com.renlerel.pip.crop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the image at the "image-path" extra with a crop rectangle. Save writes the chosen part of
 * the full-size image to a file and answers result code 10 with its path as extra "data"; Cancel,
 * the back key or an image that does not decode answer RESULT_CANCELED.
 */
public class CropImage extends Activity {
	private Bitmap image;
	private CropView cropView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		image = BitmapFactory.decodeFile(getIntent().getStringExtra("image-path"));
		if (image == null) {
			setResult(RESULT_CANCELED);
			finish();
			// Returning right after finish keeps the rest of onCreate from running without an
			// image.
			return;
		}
		cropView = new CropView(this);
		Button cancel = new Button(this);
		cancel.setText("Cancel");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		Button save = new Button(this);
		save.setText("Save");
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		LinearLayout buttons = new LinearLayout(this);
		buttons.addView(cancel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(save, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		// Height 0 with weight 1 gives the crop view the height the buttons leave, and its
		// resulting size change sets up shown and crop.
		layout.addView(cropView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		layout.addView(buttons);
		setContentView(layout);
	}

	void save() {
		// Expects CropView to have been laid out; until then shown has no width for imageArea to
		// divide by.
		RectF area = cropView.imageArea();
		// Rounding can land one pixel past the bitmap, so the corner is clamped to the last pixel
		// and the size to what remains, at least 1. Example: a 1000-wide image with area.left
		// 999.6 and width 0.3 gives left 999 and width 1.
		int left = Math.min(image.getWidth() - 1, Math.round(area.left));
		int top = Math.min(image.getHeight() - 1, Math.round(area.top));
		Bitmap cropped = Bitmap.createBitmap(image, left, top,
				Math.max(1, Math.min(image.getWidth() - left, Math.round(area.width()))),
				Math.max(1, Math.min(image.getHeight() - top, Math.round(area.height()))));
		// A timestamped name gives each save its own file.
		File file = new File(getFilesDir(), "crop_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			cropped.compress(Bitmap.CompressFormat.JPEG, 95, out);
			out.close();
			setResult(10, new Intent().putExtra("data", file.getAbsolutePath()));
		} catch (IOException e) {
			e.printStackTrace();
			// A failed write answers a cancel, and finish still follows, so the caller always gets
			// a result.
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	/**
	 * Draws the image fitted in the view and the crop rectangle over it. A drag inside the
	 * rectangle moves it, a drag from near a corner moves that corner; both stay on the image.
	 */
	class CropView extends View {
		/**
		 * Distance in view pixels, checked on each axis separately, within which a touch counts as
		 * grabbing a corner.
		 */
		private static final float CORNER_REACH = 40;
		private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		private final RectF shown = new RectF(), crop = new RectF();
		// The corner that stays put while the opposite one is dragged, or null when moving
		private PointF anchor;
		/**
		 * Set on ACTION_DOWN only when the touch grabs a corner or lands inside crop; moves that
		 * start elsewhere are ignored.
		 */
		private boolean dragging;
		private float lastX, lastY;

		CropView(Context context) {
			super(context);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(4);
			paint.setColor(Color.YELLOW);
		}

		/** The crop rectangle in the image's own pixels. */
		RectF imageArea() {
			// Image pixels per view pixel. The fit keeps the aspect ratio, so one scale serves
			// both axes: a 2000-wide image shown 500 wide gives 4, and a crop edge 60 view pixels
			// right of shown.left maps to image x 240.
			float scale = image.getWidth() / shown.width();
			return new RectF((crop.left - shown.left) * scale, (crop.top - shown.top) * scale,
					(crop.right - shown.left) * scale, (crop.bottom - shown.top) * scale);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			// A 2000x1000 image in a 1000x1000 view scales by 0.5 to 1000x500, centred from y 250
			// to 750, and crop then starts 100 and 50 pixels in from the sides.
			float scale = Math.min((float) w / image.getWidth(), (float) h / image.getHeight());
			float width = image.getWidth() * scale, height = image.getHeight() * scale;
			shown.set((w - width) / 2, (h - height) / 2, (w + width) / 2, (h + height) / 2);
			crop.set(shown);
			crop.inset(width / 10, height / 10);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawBitmap(image, null, shown, paint);
			canvas.drawRect(crop, paint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Touches are clamped into shown first, which keeps dragged corners and move deltas on
			// the image.
			float x = Math.max(shown.left, Math.min(shown.right, event.getX()));
			float y = Math.max(shown.top, Math.min(shown.bottom, event.getY()));
			if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
				boolean nearLeft = Math.abs(x - crop.left) < CORNER_REACH;
				boolean nearTop = Math.abs(y - crop.top) < CORNER_REACH;
				// A corner needs both axes near. When a touch is within reach of both left and
				// right, as on a crop under 80 pixels wide, left wins; top likewise wins over
				// bottom.
				boolean nearX = nearLeft || Math.abs(x - crop.right) < CORNER_REACH;
				boolean nearY = nearTop || Math.abs(y - crop.bottom) < CORNER_REACH;
				// The anchor is the corner opposite the one grabbed, so a touch near the left and
				// top edges anchors the right and bottom ones.
				anchor = nearX && nearY ? new PointF(nearLeft ? crop.right : crop.left,
						nearTop ? crop.bottom : crop.top) : null;
				dragging = anchor != null || crop.contains(x, y);
			} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && dragging) {
				if (anchor != null) {
					// min and max let the dragged corner cross the anchor, and the rectangle then
					// flips instead of getting a negative size.
					crop.set(Math.min(anchor.x, x), Math.min(anchor.y, y),
							Math.max(anchor.x, x), Math.max(anchor.y, y));
				} else {
					// Each axis of the move is clamped to the room between crop and shown: with
					// crop.left 10 pixels past shown.left, a drag of -25 moves only -10.
					crop.offset(Math.max(shown.left - crop.left, Math.min(shown.right - crop.right, x - lastX)),
							Math.max(shown.top - crop.top, Math.min(shown.bottom - crop.bottom, y - lastY)));
				}
				invalidate();
			}
			// Because the clamped position is stored, a finger that leaves the image and comes
			// back moves the crop only once it is back inside shown.
			lastX = x;
			lastY = y;
			return true;
		}
	}
}
