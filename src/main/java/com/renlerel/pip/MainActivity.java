/*
 * On first creation, starts the gallery picker with request code 1. When a result arrives, it
 * queries the picked URI for the media DATA column and passes that file path as the "imagePath"
 * extra to SelectedImageActivity. It finishes itself whether or not a photo was chosen, so backing
 * out of the picker also closes the app's launcher screen.
 */
package com.renlerel.pip;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

/** The launcher: lets the user pick a photo in the gallery and opens the editor with it. */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A recreated activity skips this, so a second picker is not stacked over the one already
		// open.
		if (savedInstanceState == null) {
			startActivityForResult(new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && data != null && data.getData() != null) {
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(data.getData(),
					filePathColumn, null, null, null);
			// The path is read from the first row, the only one used.
			cursor.moveToFirst();
			Intent editor = new Intent(this, SelectedImageActivity.class);
			editor.putExtra("imagePath",
					cursor.getString(cursor.getColumnIndex(filePathColumn[0])));
			cursor.close();
			startActivity(editor);
		}
		finish();
	}
}
