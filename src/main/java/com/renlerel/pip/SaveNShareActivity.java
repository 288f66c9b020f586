package com.renlerel.pip;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;

/** Shows the picture saved at the "picture" extra and shares it. */
public class SaveNShareActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String picture = getIntent().getStringExtra("picture");
		ImageView pictureView = new ImageView(this);
		// decodeFile gives null for a missing or undecodable file, and the view then shows
		// nothing.
		pictureView.setImageBitmap(BitmapFactory.decodeFile(picture));
		Button shareButton = new Button(this);
		shareButton.setText("Share");
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("image/*");
				// The stream is a file URI built from the path, not a content URI.
				shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(picture)));
				startActivity(Intent.createChooser(shareIntent, "Share image using"));
			}
		});
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		// Zero height with weight 1 gives the picture all the height the button leaves.
		layout.addView(pictureView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		layout.addView(shareButton);
		setContentView(layout);
	}
}
