/*
 * Lets the user place a photo inside one of 33 frames and compose it with effects, image stickers
 * and text stickers, then save or share the result. The photo sits in touchImage, which
 * positionFrame sizes, places and zoom-limits inside imageContainer from frameRatios. applyFrame
 * builds the surround: it passes a background (the photo file or an overlay drawable) through
 * BlurFilter.blur, then cuts the frame mask out of it. frameClick, backgroundClick and
 * onActivityResult update currentFrame, useImageBackground, backgroundOverlay or imagePath, then
 * rerun both steps, which read those fields. A new photo comes from the gallery, goes through
 * CropImage and returns to onActivityResult, while saving snapshots the layout rl on an AsyncTask
 * and opens SaveNShareActivity.
 */
package com.renlerel.pip;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.renlerel.effects.BlackEffect;
import com.renlerel.effects.BrightEffect;
import com.renlerel.effects.ColorEffect;
import com.renlerel.effects.GreyEffect;
import com.renlerel.effects.MosaicEffect;
import com.renlerel.effects.NightEffect;
import com.renlerel.effects.NotMatrixEffect;
import com.renlerel.effects.RedEffect;
import com.renlerel.effects.RetroEffect;
import com.renlerel.effects.SwapEffect;
import com.renlerel.effects.WarmEffect;
import com.renlerel.effects.WnWEffect;
import com.renlerel.pip.colorpicker.ColorPickerDialog;
import com.renlerel.pip.crop.CropImage;
import com.bumptech.glide.Glide;
import com.imagefilter.blur.BlurFilter;
import com.myandroid.views.OverlayHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

public class SelectedImageActivity extends BaseActivity implements OnClickListener {
	/**
	 * originalBitmap is the decoded photo and the source of every effect. maskBitmap, workBitmap
	 * and blurredBitmap are temporaries inside applyFrame and are recycled before it returns.
	 * resultBitmap stays on imageView until the next applyFrame replaces it.
	 */
	Bitmap originalBitmap, workBitmap, maskBitmap,
			resultBitmap, blurredBitmap;
	ImageView imageView, effect1View, effect2View, effect3View, effect4View,
			effect5View, effect6View, effect7View, effect8View, effect9View,
			effect10View, effect11View, effect12View,
			photoButton, frameButton, optionsBack, backgroundButton, effectsButton,
			stickersButton, textButton, frameImageView;
	TouchImageView touchImage;
	private String imagePath;
	LinearLayout menuLayout, optionsLayout, framesLayout, backgroundLayout,
			effectsLayout;
    private MenuDrawer menuDrawer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The drawer sits behind the content on the right side and holds the sticker grid; it must
        // be attached before setContentView so the layout is placed inside it.
        menuDrawer = MenuDrawer.attach(this, MenuDrawer.Type.BEHIND, Position.RIGHT);

        menuDrawer.setContentView(R.layout.activity_selected_image);
        menuDrawer.setDropShadowEnabled(false);

		effect1View = (ImageView) findViewById(R.id.effect1);
		effect2View = (ImageView) findViewById(R.id.effect2);
		effect3View = (ImageView) findViewById(R.id.effect3);
		effect4View = (ImageView) findViewById(R.id.effect4);
		effect5View = (ImageView) findViewById(R.id.effect5);
		effect6View = (ImageView) findViewById(R.id.effect6);
		effect7View = (ImageView) findViewById(R.id.effect7);
		effect8View = (ImageView) findViewById(R.id.effect8);
		effect9View = (ImageView) findViewById(R.id.effect9);
		effect10View = (ImageView) findViewById(R.id.effect10);
		effect11View = (ImageView) findViewById(R.id.effect11);
		effect12View = (ImageView) findViewById(R.id.effect12);

		effectsLayout = (LinearLayout) findViewById(R.id.effectslayout);
		optionsLayout = (LinearLayout) findViewById(R.id.options_layout);
		framesLayout = (LinearLayout) findViewById(R.id.frames_layout);
		backgroundLayout = (LinearLayout) findViewById(R.id.background_layouts);

		optionsBack = (ImageView) findViewById(R.id.options_back);
		backgroundButton = (ImageView) findViewById(R.id.background);
		effectsButton = (ImageView) findViewById(R.id.effects);
		stickersButton = (ImageView) findViewById(R.id.stickers);
		textButton = (ImageView) findViewById(R.id.text);
        stickerView = (StickerBtn) findViewById(R.id.sticker_view);

		imageContainer = (FrameLayout) findViewById(R.id.imagecontainer);
		imageView = (ImageView) findViewById(R.id.imageview_id);
		touchImage = (TouchImageView) findViewById(R.id.iv_mov);
		frameImageView = (ImageView) findViewById(R.id.mFrameIv);
		// global holds the text colour and font index shared by the text dialog, the colour picker
		// and the font spinner.
		global = (Global) getApplication();

		// The launching intent must carry an "imagePath" extra; without extras, getExtras returns
		// null and this line throws.
		Bundle extras = getIntent().getExtras();
		imagePath = extras.getString("imagePath");
		originalBitmap = BitmapFactory.decodeFile(imagePath);

		touchImage.setImageBitmap(originalBitmap);
		// The first frame is built at startup with the photo file as background, because
		// useImageBackground starts true.
		applyFrame(imageView, frameMaskIds[0], frameIds[0]);

		overlayHelper = new OverlayHelper();
		// The factor value is set here only; nothing else in this class reads overlayHelper.
		overlayHelper.factor = 0.9f;
		touchImage.setMaxZoom(10);

		// Views report zero width and height until layout has run, so positionFrame is posted to
		// run after the first layout pass; frameRatios would otherwise multiply by zero.
		touchImage.post(new Runnable() {
			@Override
			public void run() {
				positionFrame(0);
			}
		});
		photoButton = (ImageView) findViewById(R.id.photo);
		photoButton.setOnClickListener(new OnClickListener() {

			@SuppressWarnings("unused")
			public void onClick(View arg0) {
				try {
					Log.d("Main Activity", "Gallery");
					Intent gallery = new Intent(Intent.ACTION_PICK,
							android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					// The result comes back to onActivityResult with pickRequestCode, which starts
					// the pick, crop and reload chain.
					startActivityForResult(gallery, pickRequestCode);
					Log.d("Main Activity", "Gallery Call Ended");
				} catch (Exception e) {

				}
			}
		});

		menuLayout = (LinearLayout) findViewById(R.id.menu_layout);
		frameButton = (ImageView) findViewById(R.id.frame);
		// The frame, effects and background buttons each hide the main menu and show optionsLayout
		// with exactly one of the three panels visible; optionsBack reverses this.
		frameButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				menuLayout.setVisibility(View.INVISIBLE);
				optionsLayout.setVisibility(View.VISIBLE);
				framesLayout.setVisibility(View.VISIBLE);
				backgroundLayout.setVisibility(View.GONE);
				effectsLayout.setVisibility(View.GONE);
			}
		});
		effectsButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				menuLayout.setVisibility(View.INVISIBLE);
				optionsLayout.setVisibility(View.VISIBLE);
				framesLayout.setVisibility(View.GONE);
				backgroundLayout.setVisibility(View.GONE);
				effectsLayout.setVisibility(View.VISIBLE);
			}
		});
		backgroundButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				menuLayout.setVisibility(View.INVISIBLE);
				optionsLayout.setVisibility(View.VISIBLE);
				framesLayout.setVisibility(View.GONE);
				backgroundLayout.setVisibility(View.VISIBLE);
				effectsLayout.setVisibility(View.GONE);
			}
		});

		optionsBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				menuLayout.setVisibility(View.VISIBLE);
				optionsLayout.setVisibility(View.INVISIBLE);
			}
		});

		effect1View.setOnClickListener(this);
		effect2View.setOnClickListener(this);
		effect3View.setOnClickListener(this);
		effect4View.setOnClickListener(this);
		effect5View.setOnClickListener(this);
		effect6View.setOnClickListener(this);
		effect7View.setOnClickListener(this);
		effect8View.setOnClickListener(this);
		effect9View.setOnClickListener(this);
		effect10View.setOnClickListener(this);
		effect11View.setOnClickListener(this);
		effect12View.setOnClickListener(this);


        textButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg) {
                showTextDialog();
            }
        });

        // With touch mode none, swiping cannot open the drawer, so the stickers button is its only
        // trigger.
        menuDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
        menuDrawer.setDropShadowEnabled(false);

        // Sticker grid shown as the drawer's menu
        LayoutInflater inflater =
                (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.menu, null);
        stickerGrid = (GridView) view.findViewById(R.id.menulist);
        // 93 thumbnails are read from assets/stickers/0.png through 92.png, so this count must
        // match the files present.
        stickerAdapter = new StickerAdapter(this, 93, "stickers");
        stickerGrid.setAdapter(stickerAdapter);

        menuDrawer.setMenuView(view);
        // The shadow was turned off above and is turned on again here with size 1, which is the
        // state that stays.
        menuDrawer.setDropShadowEnabled(true);
        menuDrawer.setDropShadowSize(1);

        stickersButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg) {
                menuDrawer.toggleMenu();
            }
        });

        // Posted for the same reason as positionFrame: imageView has no size before layout, and
        // stickerView is sized to cover it exactly.
        stickersButton.post(new Runnable() {
            @Override
            public void run() {
                stickerView.getLayoutParams().width = imageView.getWidth();
                stickerView.getLayoutParams().height = imageView.getHeight();
            }
        });

	}

	/**
	 * The composed bitmap always goes to imageView; maskView only receives the scale type, and
	 * every call in this class passes imageView for it.
	 */
	public void applyFrame(ImageView maskView, int maskResourceId,
			int backgroundResourceId) {

		// The frame artwork is a background drawable of frameImageView, drawn separately from the
		// blurred surround in imageView.
		frameImageView.setBackgroundResource(backgroundResourceId);
		try {
			// On the first call resultBitmap is still null, so recycle throws and the catch lets
			// the method continue; later calls free the previous result here.
			resultBitmap.recycle();
			resultBitmap = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Same pattern for maskBitmap, with the exception ignored silently.
		try {
			maskBitmap.recycle();
			maskBitmap = null;
		} catch (Exception e) {
		}
		maskBitmap = BitmapFactory.decodeResource(getResources(),
				maskResourceId);
		// The result takes the mask's pixel size, so each frame's mask resource fixes the
		// resolution of the surround.
		resultBitmap = Bitmap.createBitmap(maskBitmap.getWidth(),
				maskBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		if (useImageBackground) {
			workBitmap = BitmapFactory.decodeFile(imagePath);
		} else {
			workBitmap = BitmapFactory.decodeResource(getResources(),
					backgroundOverlay);
		}
		// The background is scaled to cover the mask, then blurred with radius blurRadius (25).
		// Anything that overhangs the mask is cut off on the right or bottom when drawn at 0,0.
		blurredBitmap = BlurFilter.blur(
				scaleBitmap(maskBitmap.getHeight(), maskBitmap.getWidth()),
				blurRadius);
		// Draw the blurred background, then cut out the mask area (transparent 'hole')
		Canvas canvas = new Canvas(resultBitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// DST_OUT keeps the destination only where the source is transparent, so opaque mask
		// pixels erase the blurred background and leave the hole the photo shows through.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		canvas.drawBitmap(blurredBitmap, 0, 0, null);
		canvas.drawBitmap(maskBitmap, 0, 0, paint);
		paint.setXfermode(null);

		imageView.setImageBitmap(resultBitmap);
		maskView.setScaleType(ScaleType.CENTER_INSIDE);
		// The three temporaries are recycled now that resultBitmap holds the composed pixels. A
		// null field just lands in the catch.
		try {
			maskBitmap.recycle();
			maskBitmap = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			workBitmap.recycle();
			workBitmap = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			blurredBitmap.recycle();
			blurredBitmap = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		new AlertDialog.Builder(this)
				.setTitle("Confirm")
				.setMessage("Do you really want to exit?")
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setPositiveButton(android.R.string.yes,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface arg0, int arg1) {
								finish();
							}

						}).setNegativeButton(android.R.string.no, null).show();
	}

	/**
	 * Scales the working bitmap uniformly, keeping aspect ratio. The factor is
	 * taken relative to the bitmap's shorter side.
	 */
	public Bitmap scaleBitmap(int targetHeight, int targetWidth) {
		// Scales to cover rather than fit: the shorter side is matched to its target. Example: a
		// 1000x2000 photo with a 500x500 mask is scaled by 500/1000 = 0.5 to 500x1000, and the
		// canvas then crops the extra 500 rows. The scaled bitmap also replaces the workBitmap
		// field, so applyFrame recycles the scaled copy.
		int actualWidth = workBitmap.getWidth();
		int actualHeight = workBitmap.getHeight();

		float scale = (actualWidth < actualHeight) ? ((float) targetWidth / actualWidth)
				: ((float) targetHeight / actualHeight);

		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		workBitmap = Bitmap.createBitmap(workBitmap, 0, 0, actualWidth,
				actualHeight, matrix, false);
		return workBitmap;
	}

	/**
	 * The View parameter is unused; this simply routes to the exit confirmation.
	 */
	public void back(View v) {
		onBackPressed();
	}

	public void save(View v) {

		// A new task is created on each click because an AsyncTask instance can be executed only
		// once.
		SaveImageTask saveImageTask = new SaveImageTask();
		saveImageTask.execute();
	}

	public void share(View v) {
		// share writes its own PNG through saveToStorage, separately from the JPEG that save
		// writes; a null file means writing failed and the failure toast was already shown.
		File file = saveToStorage();
		if (file == null)
			return;
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		Uri uri = Uri.fromFile(file);
		shareIntent.setType("image/*");
		shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
		startActivity(Intent.createChooser(shareIntent, "Share image using"));
	}

	private File saveToStorage() {
        // When stickers exist, the focus index is set to -1 before the view is drawn into the
        // snapshot.
        if (stickerView.getTotalSize() > 0) {
            stickerView.setFocusSticker(-1);
        }
		Calendar cal = Calendar.getInstance();
		RelativeLayout relative = (RelativeLayout) findViewById(R.id.rl);
		// The snapshot copies rl at its current on-screen size, so it holds whatever rl draws: the
		// frame, photo, surround and any text views added to it.
		Bitmap snapshot = Bitmap.createBitmap(relative.getWidth(),
				relative.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(snapshot);
		relative.draw(canvas);
		File folder = Environment.getExternalStorageDirectory();
		File file = new File(folder.getAbsolutePath() + "/" + "PIPIMAGE" + "/");
		file.mkdirs();
		// The millisecond timestamp keeps names distinct between saves, such as
		// image1700000000000.png.
		String imageName = "image" + cal.getTimeInMillis() + ".png";
		file = new File(file, imageName);
		// The file is scanned and reported only once it is written. If writing fails, the failure
		// is shown and null comes back, so share sends nothing.
		try {
			OutputStream fOutputStream = new FileOutputStream(file);
			try {
				snapshot.compress(CompressFormat.PNG, 100, fOutputStream);
				fOutputStream.flush();
			} finally {
				fOutputStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "Failed to Save Image", Toast.LENGTH_SHORT).show();
			return null;
		}
		MediaScannerConnection.scanFile(this, new String[] { file.getPath() },
				null, new MediaScannerConnection.OnScanCompletedListener() {
					public void onScanCompleted(String arg, Uri uri) {
					}
				});
		Toast.makeText(this, "Image Saved to SD Card", Toast.LENGTH_SHORT)
				.show();
		return file;
	}

	@Override
	protected void onDestroy() {
		// Views are cleared before originalBitmap is recycled, so none of them tries to draw a
		// recycled bitmap.
		imageView.setImageBitmap(null);
		frameImageView.setImageBitmap(null);
		touchImage.setImageBitmap(null);
		frameIds = null;
		frameMaskIds = null;
		try {
			originalBitmap.recycle();
			originalBitmap = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.gc();
		super.onDestroy();
	}

	/** Shows the dialog for adding a text sticker. */
	public void showTextDialog() {

		final Dialog dialog = new Dialog(this);
		// A ColorDrawable of 0 is fully transparent, so only the custom layout shows. Because the
		// dialog is not cancelable, only its two buttons close it.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setContentView(R.layout.text_custom_dialog);
		dialog.setCancelable(false);
		textInput = (EditText) dialog.findViewById(R.id.et_view);
		dialog.setTitle("Add Text");
		dialog.show();

		fontSpinner = (Spinner) dialog.findViewById(R.id.spinner_text_style);
		colorButton = (ImageButton) dialog.findViewById(R.id.ibtn_color_text);

		// Each spinner row previews one of the eight asset fonts; the chosen position is stored in
		// global and read again when OK builds the text.
		FontAdapter fontAdapter = new FontAdapter(this,
				R.layout.spinner_row, fontFiles);
		fontSpinner.setAdapter(fontAdapter);
		fontSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				global.setFontIndex(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// The swatch starts at the colour stored in global, so the dialog reopens with the last
		// colour picked.
		colorButton.setBackgroundColor(global.getTextColor());
		colorButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pickTextColor();
			}
		});

		Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				stickerTextView = new TextView(SelectedImageActivity.this);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT);
				stickerTextView.setLayoutParams(params);
				stickerTextView.setTextColor(global.getTextColor());
				Typeface face = Typeface.createFromAsset(getAssets(),
						fontFiles[global.getFontIndex()]);
				stickerTextView.setTypeface(face);
				stickerTextView.setTextSize(60);

				// The input is trimmed and then padded with one space on each side, so the trimmed
				// check below is empty only when the user typed nothing but whitespace.
				String et = textInput.getText().toString().trim();
				Log.e("et text", et);

				stickerTextView.setText(" " + et + " ");

				if (stickerTextView.getText().toString().trim().length() == 0) {
					Toast.makeText(global, "NO Text", Toast.LENGTH_SHORT)
							.show();
				} else {
					RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl);
					// The view is added INVISIBLE rather than GONE, so rl still measures and lays
					// it out while it stays hidden.
					stickerTextView.setVisibility(View.INVISIBLE);
					stickerTextView.setDrawingCacheEnabled(false);
					rl.addView(stickerTextView);

					// With interval and length both 1000 ms, onFinish runs once after about a
					// second. By then the text view has been laid out, so its drawing cache can be
					// captured as the sticker bitmap, and only after that is the dialog dismissed.
					new CountDownTimer(1000, 1000) {
						@Override
						public void onTick(long millisUntilFinished) {
						}

						@Override
						public void onFinish() {

							stickerTextView.setDrawingCacheEnabled(true);
							stickerTextView.buildDrawingCache();

                            stickerView.setVisibility(View.VISIBLE);
                            stickerView.addSticker(stickerTextView.getDrawingCache(),
                                    null);

							dialog.dismiss();
						}
					}.start();
				}
			}
		});
	}

	public void pickTextColor() {
		int initialColor = global.getTextColor();
		new ColorPickerDialog(this, initialColor,
				new ColorPickerDialog.OnColorSelectedListener() {

					@Override
					public void onColorSelected(int color) {
						// The new colour updates the swatch at once and is stored in global, where
						// the next text sticker reads it on OK.
						colorButton.setBackgroundColor(color);
						global.setTextColor(color);
					}
				}).show();
	}

	@Override
	public void onClick(View v) {
		// Every effect starts from originalBitmap rather than from what touchImage shows, so
		// effects replace each other instead of stacking, and picking a frame later does not undo
		// the current one.
		switch (v.getId()) {
		case R.id.effect1:
			touchImage.setImageBitmap(new NotMatrixEffect().apply(originalBitmap));
			break;

		case R.id.effect2:
			touchImage.setImageBitmap(new GreyEffect().apply(originalBitmap));
			break;

		case R.id.effect3:
			touchImage.setImageBitmap(new NightEffect().apply(originalBitmap));
			break;

		case R.id.effect4:
			touchImage.setImageBitmap(new WnWEffect().apply(originalBitmap));
			break;

		case R.id.effect5:
			touchImage.setImageBitmap(new RedEffect().apply(originalBitmap));
			break;

		case R.id.effect6:
			touchImage.setImageBitmap(new RetroEffect().apply(originalBitmap));
			break;

		case R.id.effect7:
			touchImage.setImageBitmap(new BrightEffect().apply(originalBitmap));
			break;

		case R.id.effect8:
			touchImage.setImageBitmap(new MosaicEffect().apply(originalBitmap));
			break;

		case R.id.effect9:
			touchImage.setImageBitmap(new SwapEffect().apply(originalBitmap));
			break;

		case R.id.effect10:
			touchImage.setImageBitmap(new BlackEffect().apply(originalBitmap));
			break;

		case R.id.effect11:
			touchImage.setImageBitmap(new WarmEffect().apply(originalBitmap));
			break;

		case R.id.effect12:
			touchImage.setImageBitmap(new ColorEffect().apply(originalBitmap));
			break;

		}
	}

    /**
     * @category Sticker Stuff
     */

    public StickerBtn stickerView;
    /**
     * stickerGrid and stickerAdapter are the drawer's thumbnail grid; tapping a cell adds that
     * asset as a sticker to stickerView.
     */
    private GridView stickerGrid;
    private StickerAdapter stickerAdapter;

    private class StickerAdapter extends BaseAdapter {
        String folder;
        /**
         * count is the number of grid cells, and each position doubles as the asset file number.
         */
        int count, selectedPosition;
        Context context;
        LayoutInflater inflater;

        StickerAdapter(Context c, int count, String folder) {
            context = c;
            inflater = LayoutInflater.from(context);
            this.count = count;
            this.folder = folder;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int arg0) {
            return count;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private class ViewHolder {
            ImageView thumbnail;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder h = null;
            // Holder pattern: a new row is inflated and tagged only when no recycled view is
            // passed; recycled rows reuse the tagged thumbnail.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.sticker_category_item_view,
                        parent, false);
                h = new ViewHolder();
                h.thumbnail = (ImageView) convertView.findViewById(R.id.imgSticker);
                convertView.setTag(h);
            } else
                h = (ViewHolder) convertView.getTag();

            // Glide loads the thumbnail straight from the asset URI, so the grid never decodes the
            // full bitmaps itself.
            Glide.with(SelectedImageActivity.this)
                    .load("file:///android_asset/" + folder + "/" + position + ".png")
                    .into(h.thumbnail);
            Log.e("path", "file:///android_asset/" + folder + "/" + ++selectedPosition + ".png");

            // The listener is set again on each bind, so a recycled row adds the sticker for its
            // current position, not the one it first showed.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    menuDrawer.closeMenu();

                    selectedPosition = position;
                    stickerView.setVisibility(View.VISIBLE);

                    // The full-size bitmap is decoded from the same asset path the thumbnail used;
                    // if that fails, loadAssetBitmap returns null and null is what gets passed on.
                    stickerView.addSticker(loadAssetBitmap(SelectedImageActivity.this,
                            folder + "/" + position + ".png"), null);
                }
            });

            return convertView;
        }
    }

    /**
     * Returns null when the asset cannot be opened. decodeStream also returns null for data it
     * cannot decode, and a failure to close the stream is ignored.
     */
    public static Bitmap loadAssetBitmap(Context context, String path) {
        AssetManager mngr = context.getAssets();
        InputStream in = null;
        try {
            in = mngr.open(path);
        } catch (IOException e) {
            return null;
        }

        Bitmap temp = BitmapFactory.decodeStream(in);
        try {
            in.close();
        } catch (IOException e) {
        }
        return temp;
    }

    /**
     * @category Frame Stuff
     */

    Integer[] frameIds = { R.drawable.f1, R.drawable.f2, R.drawable.f3,
            R.drawable.f4, R.drawable.f5, R.drawable.f6, R.drawable.f7,
            R.drawable.f8, R.drawable.f9, R.drawable.f10, R.drawable.f11,
            R.drawable.f12, R.drawable.f13, R.drawable.f14, R.drawable.f15,
            R.drawable.f16, R.drawable.f17, R.drawable.f18, R.drawable.f19,
            R.drawable.f20, R.drawable.f21, R.drawable.f22, R.drawable.f23,
            R.drawable.f24, R.drawable.f25, R.drawable.f26, R.drawable.f27,
            R.drawable.f28, R.drawable.f29, R.drawable.f30, R.drawable.f31,
            R.drawable.f32, R.drawable.f33 };

    /**
     * Twenty overlay drawables, picked by the background panel's tag index 0 to 19 when the photo
     * is not the background.
     */
    Integer[] overlayIds = { R.drawable.overlay1, R.drawable.overlay2,
            R.drawable.overlay3, R.drawable.overlay4, R.drawable.overlay5,
            R.drawable.overlay6, R.drawable.overlay7, R.drawable.overlay8,
            R.drawable.overlay9, R.drawable.overlay10, R.drawable.overlay11,
            R.drawable.overlay12, R.drawable.overlay13, R.drawable.overlay14,
            R.drawable.overlay15, R.drawable.overlay16, R.drawable.overlay17,
            R.drawable.overlay18, R.drawable.overlay19, R.drawable.overlay20 };

    /**
     * Masks line up by index with frameIds and frameRatios; all three have 33 entries, so any
     * frame index from 0 to 32 is valid in each.
     */
    Integer[] frameMaskIds = { R.drawable.f1m, R.drawable.f2m, R.drawable.f3m,
            R.drawable.f4m, R.drawable.f5m, R.drawable.f6m, R.drawable.f7m,
            R.drawable.f8m, R.drawable.f9m, R.drawable.f10m, R.drawable.f11m,
            R.drawable.f12m, R.drawable.f13m, R.drawable.f14m, R.drawable.f15m,
            R.drawable.f16m, R.drawable.f17m, R.drawable.f18m, R.drawable.f19m,
            R.drawable.f20m, R.drawable.f21m, R.drawable.f22m, R.drawable.f23m,
            R.drawable.f24m, R.drawable.f25m, R.drawable.f26m, R.drawable.f27m,
            R.drawable.f28m, R.drawable.f29m, R.drawable.f30m, R.drawable.f31m,
            R.drawable.f32m, R.drawable.f33m };

    private OverlayHelper overlayHelper;
    int selectedFrame = 0;
    /**
     * Radius passed to BlurFilter.blur for every surround.
     */
    int blurRadius = 25;
    int currentFrame = 0;
    /**
     * true means the surround is built from the photo file at imagePath; false means it is built
     * from the overlay in backgroundOverlay.
     */
    boolean useImageBackground = true;
    int backgroundOverlay = R.drawable.overlay1;
    private static int pickRequestCode = 1;

    // Per frame: left, top, width, height of the photo area as fractions of the frame view
    float[][] frameRatios = new float[][] {
            new float[] { 0.093f, 0.046f, 0.449f, 0.951f },
            new float[] { 0.1078f, 0.0735f, 0.7075f, 0.7075f },
            new float[] { 0.101f, 0.415f, 0.49836f, 0.6916f },
            new float[] { 0.1126f, 0.3758f, 0.67f, 0.47875f },
            new float[] { 0.171f, 0.257f, 0.7866f, 0.72166f },
            new float[] { 0.1f, 0.191f, 0.9216f, 0.815f },
            new float[] { 0.21f, 0.3133f, 0.76f, 0.895f },
            new float[] { 0.1216f, 0.2966f, 0.9f, 1.0f },
            new float[] { 0.232f, 0.1405f, 0.5786f, 0.60967f },
            new float[] { 0.1879f, 0.22058f, 0.67156f, 0.54738f },
            new float[] { 0.0f, 0.27287f, 0.735294f, 0.503268f },
            new float[] { 0.2266f, 0.1583f, 0.795f, 0.74f },
            new float[] { 0.1016f, 0.095f, 0.675f, 0.68f },
            new float[] { 0.2156f, 0.308f, 0.905f, 0.7183f },
            new float[] { 0.14379f, 0.333f, 0.71588f, 0.52326f },
            new float[] { 0.19281f, 0.1487f, 0.6781f, 0.6879f },
            new float[] { 0.1683f, 0.0604f, 0.7614f, 0.8202f },
            new float[] { 0.057f, 0.2157f, 0.884f, 0.562096f },
            new float[] { 0.139f, 0.1307f, 0.7598f, 0.7647f },
            new float[] { 0.0735f, 0.0506f, 0.8349f, 0.915f },
            new float[] { 0.2238f, 0.083f, 0.5425f, 0.8415f },
            new float[] { 0.3088f, 0.2484f, 0.451f, 0.49836f },
            new float[] { 0.0f, 0.18137f, 1.0f, 0.616f },
            new float[] { 0.1683f, 0.0719f, 0.6601f, 0.8791f },
            new float[] { 0.13f, 0.07f, 0.9266f, 0.8716f },
            new float[] { 0.2f, 0.28f, 0.711f, 0.7716f },
            new float[] { 0.1699f, 0.0719f, 0.719f, 0.8072f },
            new float[] { 0.0784f, 0.1617f, 0.887f, 0.7516f },
            new float[] { 0.245f, 0.2108f, 0.714f, 0.6797f },
            new float[] { 0.1225f, 0.173f, 0.882f, 0.833f },
            new float[] { 0.1307f, 0.181f, 0.874f, 0.645f },
            new float[] { 0.2467f, 0.4313f, 0.675f, 0.675f },
            new float[] { 0.147f, 0.237f, 0.845f, 0.758f } };

    /**
     * Width and height are fractions of frameImageView's size and are truncated to pixels.
     * Example: on a 600x600 view, index 0 gives a photo area of 269x570 at margins 55, 27.
     */
    void positionFrame(int index) {
        int height = frameImageView.getHeight();
        int width = frameImageView.getWidth();
        int frameWidth = (int) (frameRatios[index][2] * width);
        int frameHeight = (int) (frameRatios[index][3] * height);

        float bitmapRatio = (float) originalBitmap.getWidth()
                / originalBitmap.getHeight();
        float frameRatio = (float) frameWidth / frameHeight;
        // The larger aspect ratio divided by the smaller, so minZoom is never below 1. Example: a
        // 1000x750 photo (1.333) in a 269x570 area (0.472) gives about 2.83.
        float minZoom = (bitmapRatio > frameRatio) ? (bitmapRatio / frameRatio)
                : (frameRatio / bitmapRatio);
        touchImage.setMinZoom(minZoom);
        touchImage.setZoom(touchImage.getMinZoom());
        touchImage.invalidate();
        // Clearing the container first lets touchImage be added back with the new size and
        // margins; adding a view that still has a parent throws.
        imageContainer.removeAllViews();
        android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(
                frameWidth, frameHeight);
        params.leftMargin = (int) (frameRatios[index][0] * width);
        params.topMargin = (int) (frameRatios[index][1] * height);
        imageContainer.addView(touchImage, params);
    }

    public void frameClick(View v) {
        // The tapped view's tag must be an integer string from 0 to 32, or parsing or the array
        // lookups throw.
        int index = Integer.parseInt(v.getTag().toString());
        currentFrame = index;
        positionFrame(index);
        applyFrame(imageView, frameMaskIds[index], frameIds[index]);
        selectedFrame = index;
    }

    public void backgroundClick(View v) {
        int index = Integer.parseInt(v.getTag().toString());
        // A tag of -1 means use the photo as background; any other tag is an index into overlayIds
        // and must be from 0 to 19. The current frame is then rebuilt, because the blurred
        // surround depends on the background.
        if (index == -1) {
            useImageBackground = true;
        } else {
            useImageBackground = false;
            backgroundOverlay = overlayIds[index];
        }
        positionFrame(currentFrame);
        applyFrame(imageView, frameMaskIds[currentFrame], frameIds[currentFrame]);
    }

    /**
     * @category Text Dialog Stuff
     */
    EditText textInput;
    private TextView stickerTextView;
    FrameLayout imageContainer;
    Global global;
    Spinner fontSpinner;
    ImageButton colorButton;
    String[] fontFiles = { "1.ttf", "2.ttf", "3.ttf", "4.ttf", "5.ttf",
            "6.ttf", "7.ttf", "8.ttf", };

    public class FontAdapter extends ArrayAdapter<String> {
        public FontAdapter(Context context, int textViewResourceId,
                           String[] objects) {
            super(context, textViewResourceId, objects);

        }

        @Override
        public View getDropDownView(int position, View convertView,
                                    ViewGroup parent) {
            return buildView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return buildView(position, convertView, parent);
        }

        /**
         * convertView is ignored and a fresh row is inflated for each call. Every row shows the
         * same sample text in the font at its position, loaded from assets each time.
         */
        public View buildView(int position, View convertView, ViewGroup parent) {
            // Inflate your custom layout
            LayoutInflater inflater = getLayoutInflater();
            View customView = inflater.inflate(R.layout.spinner_row, parent,
                    false);
            TextView view = (TextView) customView
                    .findViewById(R.id.textView1);
            String item = "PIP Effects Font";
            view.setText(item);
            view.setSingleLine();
            Typeface face = Typeface.createFromAsset(getAssets(), fontFiles[position]);
            view.setTypeface(face);
            return customView;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

		// resultCode 10 is what this code expects from CropImage, with the cropped file path in
		// the "data" extra. The photo and surround are rebuilt first, then positionFrame
		// recomputes the zoom for the new aspect ratio.
		if (requestCode == 2 && resultCode == 10) {
			Bundle extras = data.getExtras();
			if (extras != null) {
				imagePath = extras.getString("data");

				originalBitmap = BitmapFactory.decodeFile(imagePath);
				touchImage.setImageBitmap(originalBitmap);
				applyFrame(imageView, frameMaskIds[currentFrame],
						frameIds[currentFrame]);
				positionFrame(currentFrame);
			}
		} else {

			try {
				Uri selectedImage = null;

				// Only a successful gallery pick sets selectedImage. A cancelled pick, or a crop
				// that returns without code 10, falls through with it null and only logs "Back".
				if (requestCode == pickRequestCode && resultCode == Activity.RESULT_OK) {
					if (data != null) {
						Log.d("Main Activity", "Gallery");

						selectedImage = data.getData();
					}
				}
				if (selectedImage == null) {
					Log.d("Main Activity", "Back");
				} else {

					Log.d("Main Activity", "Out");

					// The content URI is turned into a file path through the MediaStore DATA
					// column, because CropImage is given a path and not a URI. Any failure here is
					// swallowed by the catch below.
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					Cursor cursor = getContentResolver().query(selectedImage,
							filePathColumn, null, null, null);
					cursor.moveToFirst();
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					String picturePath = cursor.getString(columnIndex);
					Log.d("Main Activity", "" + picturePath);
					cursor.close();

					Intent intent1 = new Intent(this, CropImage.class);
					intent1.putExtra("image-path", picturePath);
					intent1.putExtra("crop", "true");
					intent1.putExtra("return-data", false);
					intent1.putExtra("scale", true);
					// Request code 2 routes the crop result back to the first branch of this
					// method.
					startActivityForResult(intent1, 2);

				}

			} catch (Exception e) {
				Log.d("Main Activity", "Exception");
			}

		}

	}

    /**
     * Shows a blocking progress dialog, writes the composed image in the background, then reports
     * the outcome and opens SaveNShareActivity with the saved path.
     */
    private class SaveImageTask extends AsyncTask<Void, Integer, Void> {

        ProgressDialog progressDialog;
        /**
         * Set to 1 only after the file is written and the scan is requested, so any exception in
         * doInBackground leaves it 0 and leads to the failure toast.
         */
        int saveSuccess = 0;
        private String savedPath;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(SelectedImageActivity.this);
            progressDialog.setMessage("Please Wait Saving Image..");
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @SuppressWarnings("deprecation")
        @Override
        protected Void doInBackground(Void... arg0) {

            RelativeLayout imageCenterContainer = (RelativeLayout) findViewById(R.id.rl);
            imageCenterContainer.setDrawingCacheEnabled(true);
            Bitmap snapshot = imageCenterContainer.getDrawingCache();

            // When stickers exist, they are drawn onto the cached snapshot of rl, and that result
            // is what gets saved.
            if (stickerView.getTotalSize() > 0)
                snapshot = stickerView.drawStickersOn(imageCenterContainer
                        .getDrawingCache());

            try {

                File folder = new File(Environment.getExternalStorageDirectory()
                        + "/" + "PIP Effects");
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                // The name has one-second resolution, as in Image_31122023_235959.jpg, so two
                // saves within the same second produce the same file, and the later one replaces
                // the earlier.
                String s = "Image_"
                        + new SimpleDateFormat("ddMMyyyy_HHmmss")
                        .format(new Date()) + ".jpg";
                File dest = new File(folder.getAbsolutePath() + "/" + s);

                Log.e("path...", "" + dest.getAbsolutePath());
                savedPath = folder.getAbsolutePath() + "/" + s;
                FileOutputStream out = new FileOutputStream(dest);
                try {
                    snapshot.compress(Bitmap.CompressFormat.JPEG, 100, out);
                } finally {
                    out.close();
                }
                // Scanning adds the new JPEG to the media index so gallery apps can list it; the
                // callback only logs.
                MediaScannerConnection.scanFile(SelectedImageActivity.this,
                        new String[]{dest.toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                                Log.i("ExternalStorage", "Scanned " + path + ":");
                                Log.i("ExternalStorage", "-> uri=" + uri);
                            }
                        });

                imageCenterContainer.setDrawingCacheEnabled(false);
                saveSuccess = 1;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... perc) {
        }

        @Override
        protected void onPostExecute(Void v) {

            progressDialog.dismiss();
            // On success, SaveNShareActivity receives the saved path as the "picture" extra.
            if (saveSuccess == 1) {
                Toast.makeText(global, "Image Saved Successfully",
                        Toast.LENGTH_SHORT).show();
                Intent i = new Intent(SelectedImageActivity.this, SaveNShareActivity.class);
                i.putExtra("picture", savedPath);
                startActivity(i);
            } else
                Toast.makeText(global, "Failed to Save Image",
                        Toast.LENGTH_SHORT).show();
        }
    }

}
