/*
 * Resolves the launcher activity as the home screen would, answers its gallery pick with a photo
 * and opens the editor from the intent the launcher then starts. The editor's picture view is
 * drawn and its middle row scanned for stripes inside the frame and blur outside; the whole window
 * is also written out as a PNG.
 */
package com.renlerel.pip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start as Android does it: the launcher found through MAIN/LAUNCHER picks a photo in the
 * gallery and opens the editor, whose screen is written to target/editor.png.
 */
public class StartTest extends EditorTestBase {

	private Activity startLauncher() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The first match is taken; with no MAIN/LAUNCHER activity in this package, get(0) throws.
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launch, 0).get(0);
		return Robolectric.buildActivity(Class.forName(launcher.activityInfo.name)
				.asSubclass(Activity.class), launch).setup().get();
	}

	@Test
	public void pickedPhotoOpensInFrameOneOverItsBlur() throws Exception {
		Activity launcher = startLauncher();
		pickInGallery(launcher, makePhoto("start.jpg"));
		Intent opened = shadowOf(launcher).getNextStartedActivity();
		// The launcher closes once it has handed the photo on.
		assertTrue(launcher.isFinishing());

		SelectedImageActivity editor = Robolectric.buildActivity(SelectedImageActivity.class,
				opened).setup().get();
		idle();
		View picture = editor.findViewById(R.id.rl);
		Bitmap shown = draw(picture);
		// Frame 1's photo area spans 9% to 54% of the width: the photo's stripes show there, and
		// beside it, outside the frame, only their blur.
		int y = picture.getHeight() / 2;
		// stripes counts stripe pixels between 12% and 50%, inside the 9% to 54% hole with
		// margins; blurred counts non-stripe pixels beyond 60%.
		int stripes = 0, blurred = 0;
		for (int x = 0; x < picture.getWidth(); x++) {
			float at = (float) x / picture.getWidth();
			if (at > 0.12f && at < 0.50f && isStripe(shown.getPixel(x, y))) stripes++;
			if (at > 0.60f && !isStripe(shown.getPixel(x, y))) blurred++;
		}
		assertTrue("stripes in the hole: " + stripes, stripes > 0.3f * picture.getWidth());
		// Every pixel past 60% must be blurred. For a width of 1000 the loop counts x from 601 to
		// 999, 399 pixels, while the expected value works out to 400; the tolerance of 2 absorbs
		// that.
		assertEquals(picture.getWidth() - (int) Math.ceil(0.60f * picture.getWidth()), blurred, 2);

		Bitmap screen = draw(editor.getWindow().getDecorView());
		new File("target").mkdirs();
		FileOutputStream out = new FileOutputStream("target/editor.png");
		screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	@Test
	public void cancelledPickOpensNothing() throws Exception {
		Activity launcher = startLauncher();
		// The launcher's first started activity is its gallery pick; answering it cancelled must
		// start nothing further.
		Intent pick = shadowOf(launcher).getNextStartedActivity();
		shadowOf(launcher).receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(launcher).getNextStartedActivity());
	}
}
