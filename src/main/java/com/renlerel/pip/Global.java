package com.renlerel.pip;

import android.app.Application;
import android.graphics.Color;

/** The application: keeps the text dialog's font index and text colour between dialogs. */
public class Global extends Application {
	private int index = 0;
	private int backgroundColor = Color.BLACK;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}
}
