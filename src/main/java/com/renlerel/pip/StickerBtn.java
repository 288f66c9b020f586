/*
 * Keeps two parallel lists, stickers and their top-left places, where index i of one always
 * matches index i of the other, plus the index of the focused sticker (-1 for none). addSticker
 * appends to both lists, and drawing goes in list order, so later stickers cover earlier ones.
 * onTouchEvent finds the topmost sticker under the finger and moves the focused one by the
 * finger's change since the previous event. drawStickersOn renders the same stickers onto a copy
 * of a picture, shifted by this view's position in its parent.
 */
package com.renlerel.pip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The layer of stickers over the picture. A touch on a sticker focuses it (a border shows) and a
 * drag moves it; a touch elsewhere clears the focus and passes on to the views below.
 */
public class StickerBtn extends View {
	/**
	 * Each entry is a copy made on add, so later changes to the caller's bitmap do not show here.
	 */
	private final List<Bitmap> stickers = new ArrayList<Bitmap>();
	// Top-left corner of each sticker, in this view's pixels
	private final List<PointF> places = new ArrayList<PointF>();
	private final Paint border = new Paint();
	/**
	 * Index of the sticker drawn with the border; -1 draws none.
	 */
	private int focus = -1;
	/**
	 * Finger position at the previous event, set on every handled event so each move step is a
	 * difference.
	 */
	private float lastX, lastY;

	public StickerBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
		border.setStyle(Paint.Style.STROKE);
		border.setStrokeWidth(3);
		border.setColor(Color.CYAN);
	}

	/** Adds a copy of the bitmap with its top-left corner at place, or centred when place is null. */
	public void addSticker(Bitmap bitmap, PointF place) {
		if (bitmap == null) {
			return;
		}
		stickers.add(bitmap.copy(Bitmap.Config.ARGB_8888, false));
		// Centring uses the view's current size, so a 100x60 sticker added before layout, when
		// width and height are 0, lands at (-50, -30).
		places.add(place != null ? place : new PointF((getWidth() - bitmap.getWidth()) / 2f,
				(getHeight() - bitmap.getHeight()) / 2f));
		invalidate();
	}

	public int getTotalSize() {
		return stickers.size();
	}

	public void setFocusSticker(int index) {
		focus = index;
		invalidate();
	}

	/** Returns a copy of picture with every sticker drawn at its place, without the border. */
	public Bitmap drawStickersOn(Bitmap picture) {
		Bitmap result = picture.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(result);
		// Places are in this view's coordinates, so this offset puts each sticker where it appears
		// within the parent.
		canvas.translate(getLeft(), getTop());
		drawStickers(canvas, false);
		return result;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The parent's drawing cache is the picture being saved, which gets no border.
		drawStickers(canvas, !((View) getParent()).isDrawingCacheEnabled());
	}

	private void drawStickers(Canvas canvas, boolean withBorder) {
		for (int i = 0; i < stickers.size(); i++) {
			PointF place = places.get(i);
			canvas.drawBitmap(stickers.get(i), place.x, place.y, null);
			if (withBorder && i == focus) {
				canvas.drawRect(place.x, place.y, place.x + stickers.get(i).getWidth(),
						place.y + stickers.get(i).getHeight(), border);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// The topmost sticker under the finger takes the focus.
			int touched = -1;
			for (int i = stickers.size() - 1; i >= 0 && touched < 0; i--) {
				PointF place = places.get(i);
				// Right and bottom edges are excluded, so a 50-wide sticker at x 10 covers x from
				// 10 up to but not including 60.
				if (x >= place.x && y >= place.y && x < place.x + stickers.get(i).getWidth()
						&& y < place.y + stickers.get(i).getHeight()) {
					touched = i;
				}
			}
			setFocusSticker(touched);
			if (touched < 0) {
				// After false on ACTION_DOWN, Android sends the rest of that gesture elsewhere, so
				// a miss never drags anything.
				return false;
			}
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && focus >= 0) {
			// lastX and lastY were set on ACTION_DOWN, so the first move step starts from the
			// touch point.
			places.get(focus).offset(x - lastX, y - lastY);
			invalidate();
		}
		lastX = x;
		lastY = y;
		return true;
	}
}
