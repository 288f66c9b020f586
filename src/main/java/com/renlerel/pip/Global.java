/*
 * Holds two values for as long as the application object lives, with fontIndex starting at 0 and
 * textColor at opaque black. The getters and setters do no checks, so any index or colour that is
 * set comes back as it was set.
 */
package com.renlerel.pip;

import android.app.Application;
import android.graphics.Color;

/** The application: keeps the text dialog's font index and text colour between dialogs. */
public class Global extends Application {
	private int fontIndex = 0;
	private int textColor = Color.BLACK;

	public int getFontIndex() {
		return fontIndex;
	}

	public void setFontIndex(int fontIndex) {
		this.fontIndex = fontIndex;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}
}
