package com.renlerel.pip;

import android.app.Activity;

/** The editor's superclass: a plain Activity. */
public class BaseActivity extends Activity {
}
