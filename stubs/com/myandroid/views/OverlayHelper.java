package com.myandroid.views;

/**
 * Stand-in for an outside library's overlay helper that no registry serves: the editor only
 * creates it and sets its factor, so it holds just that field.
 */
public class OverlayHelper {
	public float factor;
}
