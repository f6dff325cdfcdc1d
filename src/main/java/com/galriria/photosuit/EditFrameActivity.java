/*
 * Builds a photo composition: one or two user photos sit behind a chosen frame drawable, and the
 * user can adjust, filter and flip whichever photo slot is current, lay stickers and rendered text
 * on top, then save the whole canvas as a PNG. A photo is picked through checkPermissionAndPick,
 * comes back in onActivityResult, and is decoded by loadSelectedImage into the slot named by
 * currentPhoto, which also keeps an unfiltered reference for the none effect. The shared
 * currentPhoto field chooses the target of the brightness seek bar, the filters, the flip and the
 * load. Stickers are held both in stickerViews and as children of canvasLayout, and
 * selectedSticker marks the one in edit mode. Saving captures canvasLayout's drawing cache, writes
 * it through MediaStore or a DCIM file, and shows an interstitial whose close opens SaveActivity.
 */
package com.galriria.photosuit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdView;
import com.hijab.wedding.photo.suit.R;
import com.sangcomz.fishbun.FishBun;
import com.sangcomz.fishbun.adapter.image.impl.GlideAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.MediaFile;
import pl.aprilapps.easyphotopicker.MediaSource;
import com.bumptech.glide.load.DataSource;
import sticker.StickerView;
import com.bumptech.glide.load.engine.GlideException;
import com.google.android.gms.ads.AdRequest;
import ui.ColorFilters;
import ui.SpacingDecoration;
import util.MediaHelper;
import util.PhotoTouchListener;

/**
 * Handles its own toolbar buttons through onClick; the sticker list, frame list and text dialog
 * are inner classes so they can reach canvasLayout, stickerViews, frameView and addSticker
 * directly.
 */
public class EditFrameActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * A new dialog is created for each effect in buttonClicked and closed one second later by
     * dismissProgress.
     */
    ProgressDialog progressDialog;

    private ImageView frameView;
    private ImageView brightnessButton;
    private ImageView effectsButton;
    private ImageView stickerButton;
    private ImageView frameButton;
    private ImageView galleryButton;
    private ImageView flipButton;
    private ImageView textButton;
    private ImageView photoView1;
    private ImageView photoView2;
    /**
     * Resource id of the frame drawn over the photos; it starts from the "Drawable" intent extra
     * and is replaced whenever a frame thumbnail is tapped.
     */
    private int frameResId;
    // 1 = first photo slot, 2 = second photo slot, -1 = none chosen yet
    private int currentPhoto = -1;
    /**
     * Holds the frame, both photo views and every sticker; its drawing cache is what saveImage
     * writes out, so only what is drawn inside it reaches the saved file.
     */
    private RelativeLayout canvasLayout;
    /**
     * Last bitmap delivered by Glide in loadSelectedImage; the slot view displays this bitmap
     * itself.
     */
    private Bitmap loadedBitmap;
    /**
     * Working bitmap for slot 1: filters start from it and a flip replaces it. A null value means
     * slot 1 has no photo yet, and buttonClicked, onClick and onActivityResult rely on that.
     */
    private Bitmap photo1Bitmap;
    /**
     * Working bitmap for slot 2, kept under the same rules as photo1Bitmap.
     */
    private Bitmap photo2Bitmap;
    /**
     * Starts as the same object as photo1Bitmap at load time; only a flip later replaces
     * photo1Bitmap, so this field keeps the loaded image for the none effect.
     */
    private Bitmap photo1Original;
    /**
     * Slot 2 counterpart of photo1Original.
     */
    private Bitmap photo2Original;
    private SeekBar seekBar;
    /**
     * Effects panel, shown and hidden by the effects button and closed by the other buttons and by
     * back.
     */
    private HorizontalScrollView effectsScroll;
    /**
     * The sticker in edit mode; null until the first sticker is added, which is why most uses
     * check it first.
     */
    private StickerView selectedSticker;
    /**
     * Stacking order of stickers, with the last entry on top; addSticker and the operation
     * listener keep it in step with canvasLayout's children.
     */
    private ArrayList<View> stickerViews;
    /**
     * Sticker panel, toggled by the sticker button.
     */
    private LinearLayout bottomLayout;
    /**
     * The two halves of twoPhotoLayout; onCreate sizes each to half the canvas width.
     */
    private LinearLayout leftHalf;
    private LinearLayout rightHalf;
    private LinearLayout twoPhotoLayout;
    /**
     * Shows the frame thumbnails from FrameAdapter and is toggled by the frame button.
     */
    private RecyclerView filterList;
    public ArrayList<FrameItem> frames = new ArrayList<>();
    /**
     * String form of the picked image's URI, handed to Glide by loadSelectedImage.
     */
    private String imagePath;
    /**
     * Location of the last saved PNG; set in saveImage and passed to SaveActivity as the
     * "filepath123" extra.
     */
    Uri savedUri;
    /**
     * Gates selectFirstPhoto so that one tap on slot 1 starts one picker; it is cleared when the
     * picker starts and set again only when the picker returns without a result while slot 1 is
     * still empty.
     */
    private boolean canPickFirst = true;
    /**
     * Slot 2 counterpart of canPickFirst, used by selectSecondPhoto.
     */
    private boolean canPickSecond = true;

    /**
     * Passes the whole bitmap through Bitmap.createBitmap with a unit scale matrix and filtering
     * on, so the result has the same width and height as the input.
     */
    public static Bitmap cloneBitmap(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.preScale(1.0f, 1.0f);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    // direction 1 flips vertically, 2 flips horizontally
    public static Bitmap flipBitmap(Bitmap bitmap, int direction) {
        // Each branch builds a matrix that negates one axis. Example: direction 2 sets scale (-1,
        // 1), so the pixel in column 0 moves to the last column while the size stays the same. Any
        // value other than 1 or 2 returns null; onClick passes only 2.
        Matrix matrix = new Matrix();
        if (direction == 1) {
            matrix.preScale(1.0f, -1.0f);
        } else if (direction != 2) {
            return null;
        } else {
            matrix.preScale(-1.0f, 1.0f);
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Finds a drawable by name in this app's package; Resources.getIdentifier returns 0 when no
     * drawable has that name. StickerNameAdapter uses it to turn sticker names into resource ids.
     */
    private int getDrawableId(String drawableName) {
        return getResources().getIdentifier(EditFrameActivity.this.getPackageName() + ":drawable/" + drawableName, null, null);
    }

    private Animation slideInAnimation() {
        // The view slides in from one parent width to the right and ends in place over 500 ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        translateAnimation.setDuration(500L);
        // The accelerating curve starts the slide slowly and ends it fast.
        translateAnimation.setInterpolator(new AccelerateInterpolator());
        return translateAnimation;
    }

    /**
     * progressDialog is only set in buttonClicked, which is the only place that schedules this
     * call.
     */
    private void dismissProgress() {
        this.progressDialog.dismiss();
    }

    /**
     * Touching the frame takes the selected sticker out of edit mode. Returning false in both
     * cases leaves the touch unconsumed, so the view's own handling still runs.
     */
    private boolean onStickerTouch(View view, MotionEvent motionEvent) {
        StickerView stickerView = this.selectedSticker;
        if (stickerView == null) {
            return false;
        }
        stickerView.setInEdit(false);
        return false;
    }

    /**
     * Runs after the interstitial closes; it clears the toolbar highlights and passes the saved
     * image's URI along with a flag marking the image as not coming from the gallery.
     */
    private void openSaveActivity() {
        resetIcons(null);
        Intent intent = new Intent(this, SaveActivity.class);
        intent.putExtra("filepath123", this.savedUri);
        intent.putExtra("isfrom_gallery", "No");
        startActivity(intent);
    }

    /**
     * When the panel is showing it slides out and the button that opened it gets its plain icon
     * back; buttons outside the four listed keep their icon. When the panel is hidden it slides
     * in. The visibility is set right after the animation starts.
     */
    private void toggleView(View view, View clickedView) {
        if (view.getVisibility() == View.VISIBLE) {
            view.startAnimation(slideOutAnimation());
            view.setVisibility(View.GONE);
            if (clickedView == this.brightnessButton) {
                this.brightnessButton.setImageResource(R.drawable.ivbrightness);
                return;
            } else if (clickedView == this.effectsButton) {
                this.effectsButton.setImageResource(R.drawable.iveffects);
                return;
            } else if (clickedView == this.stickerButton) {
                this.stickerButton.setImageResource(R.drawable.ivsticker);
                return;
            } else if (clickedView == this.frameButton) {
                this.frameButton.setImageResource(R.drawable.ivframe);
                return;
            } else {
                return;
            }
        }
        view.startAnimation(slideInAnimation());
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the FishBun album for exactly one image, with no camera and no detail view. The chosen
     * image comes back through onActivityResult.
     */
    private void openImagePicker() {
        FishBun.with(this).setImageAdapter(new GlideAdapter()).setIsUseDetailView(false).setMaxCount(1).setMinCount(1).setPickerSpanCount(4)
                .setActionBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent),
                ContextCompat.getColor(getApplicationContext(), R.color.colorAccent),
                false).setActionBarTitleColor(Color.parseColor("#ffffff")).setAlbumSpanCount(2, 4).setButtonInAlbumActivity(false).setCamera(false).exceptGif(false).setAllViewTitle("All").setActionBarTitle("Image Library")
                .textOnImagesSelectionLimitReached("Do not select more then one").textOnNothingSelected("Nothing Selected").startAlbum();
    }

    /**
     * Mirror of slideInAnimation: moves the view from its place to one parent width to the right
     * over 500 ms.
     */
    private Animation slideOutAnimation() {
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        translateAnimation.setDuration(500L);
        translateAnimation.setInterpolator(new AccelerateInterpolator());
        return translateAnimation;
    }

    /**
     * Below Android Q, a granted storage permission goes straight to the picker and only a missing
     * one is requested. From Q on, requestPermission is called every time. pickerLaunched on the
     * application class records whether this call went on to open the picker.
     */
    private void checkPermissionAndPick() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (!hasStoragePermission()) {
                // Without the permission requestPermission asks for it and returns true, so the
                // picker is not opened and pickerLaunched stays false.
                CouplePhotoApplication.pickerLaunched = false;
                if (MediaHelper.getInstance(this).requestPermission(this)) {
                    return;
                }
                CouplePhotoApplication.pickerLaunched = true;
            }
        } else {
            CouplePhotoApplication.pickerLaunched = false;
            if (MediaHelper.getInstance(this).requestPermission(this)) {
                return;
            }
            CouplePhotoApplication.pickerLaunched = true;
        }
        openImagePicker();
    }

    /**
     * Only a visible panel is animated out, so onClick can call this on several panels at once and
     * the hidden ones are left as they are.
     */
    private void hideView(View view) {
        if (view.getVisibility() == View.VISIBLE) {
            view.startAnimation(slideOutAnimation());
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Used from Android Q on. It inserts a row under DCIM/folderName through MediaStore's
     * RELATIVE_PATH column and streams the compressed bitmap into that row. On an IOException the
     * new row is deleted and the error is rethrown, and the stream is closed whenever it was
     * opened.
     */
    private Uri saveToMediaStore(Context context, Bitmap bitmap, Bitmap.CompressFormat compressFormat, String mimeType, String displayName, String folderName) throws IOException {
        String relativePath = Environment.DIRECTORY_DCIM + "/" + folderName;
        if (new File(relativePath).exists()) {
            new File(relativePath).mkdir();
        }
        // Display name, MIME type and folder are all MediaStore needs to place the new image.
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName);
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
        ContentResolver contentResolver = context.getContentResolver();
        OutputStream outputStream = null;
        Uri uri = null;
        try {
            uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            outputStream = contentResolver.openOutputStream(uri);
            // PNG is lossless, so the quality value of 100 has no effect with it.
            bitmap.compress(compressFormat, 100, outputStream);
        } catch (IOException e) {
            // remove the half-written entry before passing the error on
            if (uri != null) {
                contentResolver.delete(uri, null, null);
            }
            throw e;
        } finally {
            if (outputStream != null) {
                outputStream.close();
            }
        }
        return uri;
    }

    /**
     * Only the view changes. photo1Bitmap and photo2Bitmap stay as they were, so the next filter
     * starts again from the working bitmap and not from the last filtered result.
     */
    private void setPhotoBitmap(Bitmap bitmap) {
        (this.currentPhoto == 1 ? this.photoView1 : this.photoView2).setImageBitmap(bitmap);
    }

    /**
     * Toggling the drawing cache off and then on drops any old capture, so getDrawingCache draws
     * canvasLayout as it looks now, with its current stickers, filters and frame.
     */
    private void saveImage() {
        this.canvasLayout.setDrawingCacheEnabled(false);
        this.canvasLayout.setDrawingCacheEnabled(true);
        Bitmap drawingCache = this.canvasLayout.getDrawingCache();
        try {
            // The millisecond timestamp keeps file names apart between saves.
            String fileName = "HijabSuit" + System.currentTimeMillis() + ".png";
            Uri uri;
            // From Q on the image goes through MediaStore. Before Q it is written as a file in the
            // public DCIM folder, and its URI is built with Uri.fromFile.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                uri = saveToMediaStore(getApplicationContext(), drawingCache, Bitmap.CompressFormat.PNG, "image/png", fileName, MediaHelper.folderName);
            } else {
                File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + "/" + MediaHelper.folderName);
                folder.mkdirs();
                File imageFile = new File(folder, fileName);
                // An existing file with the same name is deleted and created again empty, so the
                // new image replaces it.
                if (imageFile.exists()) {
                    imageFile.delete();
                }
                if (!imageFile.exists()) {
                    imageFile.createNewFile();
                }
                FileOutputStream fileOutputStream = new FileOutputStream(imageFile);
                drawingCache.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                fileOutputStream.close();
                uri = Uri.fromFile(imageFile);
            }
            this.savedUri = uri;
            // The media scanner broadcast makes the new image visible to gallery apps.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(this.savedUri);
            sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Image Not Saved", Toast.LENGTH_SHORT).show();
            return;
        }
        // Reached only when the image was saved.
        showAd();
    }

    /**
     * Sets all seven toolbar buttons to their plain icons, then gives the selected icon to the
     * button passed in; null only clears them. onClick passes the button whose panel it is about
     * to open.
     */
    private void resetIcons(View view) {
        this.brightnessButton.setImageResource(R.drawable.ivbrightness);
        this.effectsButton.setImageResource(R.drawable.iveffects);
        this.stickerButton.setImageResource(R.drawable.ivsticker);
        this.frameButton.setImageResource(R.drawable.ivframe);
        this.galleryButton.setImageResource(R.drawable.ivgallery);
        this.flipButton.setImageResource(R.drawable.ivflip);
        this.textButton.setImageResource(R.drawable.ivwrite);
        if (view != null) {
            if (view == this.flipButton) {
                this.flipButton.setImageResource(R.drawable.selivflip);
            } else if (view == this.brightnessButton) {
                this.brightnessButton.setImageResource(R.drawable.selivbrightness);
            } else if (view == this.effectsButton) {
                this.effectsButton.setImageResource(R.drawable.seliveffects);
            } else if (view == this.stickerButton) {
                this.stickerButton.setImageResource(R.drawable.selivsticker);
            } else if (view == this.frameButton) {
                this.frameButton.setImageResource(R.drawable.selivframe);
            } else if (view == this.galleryButton) {
                this.galleryButton.setImageResource(R.drawable.selivgallery);
            } else if (view == this.textButton) {
                this.textButton.setImageResource(R.drawable.selivwrite);
            }
        }
    }

    /**
     * The old selection leaves edit mode before the new one enters it, so this path keeps a single
     * sticker in edit mode. The argument must not be null.
     */
    private void setSelectedSticker(StickerView stickerView) {
        if (this.selectedSticker != null) {
            this.selectedSticker.setInEdit(false);
        }
        this.selectedSticker = stickerView;
        stickerView.setInEdit(true);
    }

    // a null bitmap means the sticker is taken from the drawable resource
    private void addSticker(int resId, Bitmap bitmapImage) {
        // The resource id is read only when bitmapImage is null; TextDialog passes 0 along with a
        // rendered bitmap.
        final StickerView stickerView = new StickerView(this);
        if (bitmapImage == null) {
            stickerView.setImageResource(resId);
        } else {
            stickerView.setBitmap(bitmapImage);
        }
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onBringToFront(StickerView stickerView2) {
                int indexOf = EditFrameActivity.this.stickerViews.indexOf(stickerView2);
                if (indexOf == EditFrameActivity.this.stickerViews.size() - 1) {
                    return;
                }
                // The sticker moves to the end of stickerViews and to the top of canvasLayout's
                // children, so the two stay in step. A sticker that is already last is left alone.
                StickerView stickerView3 = (StickerView) EditFrameActivity.this.stickerViews.remove(indexOf);
                EditFrameActivity.this.stickerViews.add(EditFrameActivity.this.stickerViews.size(), stickerView3);
                EditFrameActivity.this.canvasLayout.bringChildToFront(stickerView3);
            }

            @Override
            public void onDelete() {
                // Removes this listener's own sticker from both the list and the canvas;
                // selectedSticker is not changed here.
                EditFrameActivity.this.stickerViews.remove(stickerView);
                EditFrameActivity.this.canvasLayout.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView stickerView2) {
                // Moves edit mode from the current selection to the sticker that asked for it.
                EditFrameActivity.this.selectedSticker.setInEdit(false);
                EditFrameActivity.this.selectedSticker = stickerView2;
                EditFrameActivity.this.selectedSticker.setInEdit(true);
            }
        });
        // Each sticker view covers the whole canvas and handles its own position inside it.
        this.canvasLayout.addView(stickerView, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The new sticker is appended last, so it matches its place as canvasLayout's top child,
        // and it becomes the selection.
        this.stickerViews.add(stickerView);
        setSelectedSticker(stickerView);
    }

    /**
     * Delegates to the MediaHelper singleton, the same object that requests the permission.
     */
    private boolean hasStoragePermission() {
        return MediaHelper.getInstance(this).hasPermission();
    }

    /**
     * currentPhoto is set before the canPickFirst check, so a tap on slot 1 makes it the target of
     * later effects even when no picker opens.
     */
    public void selectFirstPhoto() {
        currentPhoto = 1;
        if (canPickFirst) {
            StickerView stickerView = this.selectedSticker;
            if (stickerView != null) {
                stickerView.setInEdit(false);
            }
            // Panels are hidden without animation before the picker covers the screen, and the
            // selected sticker leaves edit mode.
            this.filterList.setVisibility(View.GONE);
            this.bottomLayout.setVisibility(View.GONE);
            this.effectsScroll.setVisibility(View.GONE);
            this.seekBar.setVisibility(View.GONE);
            checkPermissionAndPick();
            // Cleared once the picker has been started; onActivityResult sets it back only when
            // the pick fails and the slot is still empty.
            canPickFirst = false;
        }
    }

    /**
     * Same flow as selectFirstPhoto for slot 2, gated by canPickSecond.
     */
    public void selectSecondPhoto() {
        currentPhoto = 2;
        if (canPickSecond) {
            StickerView stickerView = this.selectedSticker;
            if (stickerView != null) {
                stickerView.setInEdit(false);
            }
            this.filterList.setVisibility(View.GONE);
            this.bottomLayout.setVisibility(View.GONE);
            this.effectsScroll.setVisibility(View.GONE);
            this.seekBar.setVisibility(View.GONE);
            checkPermissionAndPick();
            canPickSecond = false;
        }
    }

    /**
     * Asks Glide for the image at imagePath as a bitmap with a 640 by 480 target and waits on the
     * returned future. The listener does the work rather than the returned value, and any
     * exception from the request or the wait is only printed.
     */
    public void loadSelectedImage() {
        try {
            Glide.with(getApplicationContext()).asBitmap().load(this.imagePath).listener(new RequestListener<Bitmap>() {
                // A null bitmap leaves the slot untouched. Otherwise the working and original
                // fields get the same clone, and only a later flip replaces the working field.
                private void showLoadedBitmap(Bitmap bitmap) {
                    loadedBitmap = bitmap;
                    if (loadedBitmap != null) {
                        if (currentPhoto == 1) {
                            photo1Bitmap = cloneBitmap(loadedBitmap);
                            photo1Original = photo1Bitmap;
                            photoView1.setImageBitmap(loadedBitmap);
                            // Setting the flag here keeps a loaded slot from opening the picker
                            // again when it is tapped.
                            canPickFirst = false;
                        } else {
                            photo2Bitmap = cloneBitmap(loadedBitmap);
                            photo2Original = photo2Bitmap;
                            photoView2.setImageBitmap(loadedBitmap);
                            canPickSecond = false;
                        }
                    }
                }

                @Override
                public boolean onLoadFailed(GlideException glideException, Object obj, Target<Bitmap> target, boolean z10) {
                    // Returning false lets Glide go on with its normal failure handling after the
                    // toast.
                    Toast.makeText(EditFrameActivity.this.getApplicationContext(), "File Not Found", Toast.LENGTH_LONG).show();
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap bitmap, Object obj, Target<Bitmap> target, DataSource dataSource, boolean z10) {
                    // Posted to the UI thread because the photo views and fields change there;
                    // returning false lets Glide also deliver the bitmap to its target.
                    EditFrameActivity.this.runOnUiThread(() -> showLoadedBitmap(bitmap));
                    return false;
                }
            }).submit(640, 480).get();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows an interstitial through AdManager. Only onAdClosed goes on to SaveActivity; when the
     * ad is dismissed or fails, the waiting dialog is closed and the user stays on this screen.
     */
    public void showAd() {
        AdManager.getInstance().showInterstitial(this, new AdManager.AdCallback() {
            @Override
            public void onAdStart() {
                MediaHelper.showDialog(EditFrameActivity.this, 3);
            }

            @Override
            public void onAdClosed() {
                MediaHelper.dismissDialog();
                // Shared flag on the application class, set when an ad has closed.
                CouplePhotoApplication.interstitialShown = true;
                openSaveActivity();
            }

            @Override
            public void onAdDismissed() {
                MediaHelper.dismissDialog();
            }

            @Override
            public void onAdError(AdError adError) {
                MediaHelper.dismissDialog();
            }
        }, true, true);
    }

    /**
     * Maps the tapped effect view's id to a FilterTools type and filters the current slot's
     * working bitmap. Example: tapping e_sepia while slot 2 holds a photo runs applyFilter with
     * SEPIA on photo2Bitmap and shows the result in photoView2. An id outside the list applies no
     * filter but still shows the progress dialog for a second.
     */
    public void buttonClicked(View view) {
        int photo = currentPhoto;
        // Needs a chosen slot (1 or 2) that holds a loaded photo before any effect runs.
        if (photo != 1 && photo != 2 || (photo == 1 ? photo1Bitmap : photo2Bitmap) == null) {
            Toast.makeText(getApplicationContext(), "Set image first", Toast.LENGTH_SHORT).show();
        } else {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Applying Effect");
            progressDialog.show();
            seekBar.setVisibility(View.GONE);
            if (view.getId() == R.id.effect_none) {
                // Shows the bitmap kept at load time in place of any filtered result.
                setPhotoBitmap(currentPhoto == 1 ? photo1Original : photo2Original);
            } else {
                FilterTools.FilterType filterType = null;
                if (view.getId() == R.id.e_amatorka) {
                    filterType = FilterTools.FilterType.LOOKUP_AMATORKA;
                } else if (view.getId() == R.id.e_colorbalance) {
                    filterType = FilterTools.FilterType.COLOR_BALANCE;
                } else if (view.getId() == R.id.e_contrast) {
                    filterType = FilterTools.FilterType.CONTRAST;
                } else if (view.getId() == R.id.e_emboss) {
                    filterType = FilterTools.FilterType.EMBOSS;
                } else if (view.getId() == R.id.e_exposure) {
                    filterType = FilterTools.FilterType.EXPOSURE;
                } else if (view.getId() == R.id.e_falsecolor) {
                    filterType = FilterTools.FilterType.FALSE_COLOR;
                } else if (view.getId() == R.id.e_gamma) {
                    filterType = FilterTools.FilterType.GAMMA;
                } else if (view.getId() == R.id.e_haze) {
                    filterType = FilterTools.FilterType.HAZE;
                } else if (view.getId() == R.id.e_hightlightshadow) {
                    filterType = FilterTools.FilterType.HIGHLIGHT_SHADOW;
                } else if (view.getId() == R.id.e_hue) {
                    filterType = FilterTools.FilterType.HUE;
                } else if (view.getId() == R.id.e_kuwahra) {
                    filterType = FilterTools.FilterType.KUWAHARA;
                } else if (view.getId() == R.id.e_monochrome) {
                    filterType = FilterTools.FilterType.MONOCHROME;
                } else if (view.getId() == R.id.e_posterize) {
                    filterType = FilterTools.FilterType.POSTERIZE;
                } else if (view.getId() == R.id.e_saturation) {
                    filterType = FilterTools.FilterType.SATURATION;
                } else if (view.getId() == R.id.e_sepia) {
                    filterType = FilterTools.FilterType.SEPIA;
                } else if (view.getId() == R.id.e_sharpness) {
                    filterType = FilterTools.FilterType.SHARPEN;
                } else if (view.getId() == R.id.e_tonecurve) {
                    filterType = FilterTools.FilterType.TONE_CURVE;
                } else if (view.getId() == R.id.e_vintage) {
                    filterType = FilterTools.FilterType.VIGNETTE;
                }
                if (filterType != null) {
                    applyFilter(filterType);
                }
            }
            // The dialog closes after a fixed one-second delay, not when the filter finishes.
            new Handler().postDelayed(() -> dismissProgress(), 1000L);
        }
    }

    /**
     * Two result paths load an image. MediaHelper's callback takes the first picked file when
     * requestCode is 34962, and a list of URIs is read from the "intent_path" extra when
     * requestCode is 27. Either one sets imagePath, resets the brightness bar and loads the image.
     * On any other result code, the current slot's pick flag is re-armed only if that slot is
     * still empty, so a cancelled pick can be tried again.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            MediaHelper.getInstance(this).handleResult(requestCode, resultCode, data, this, new DefaultCallback() {
                @Override
                public void onMediaFilesPicked(MediaFile[] files, MediaSource source) {
                    // An empty file array shows a toast; otherwise only the first file is used.
                    if (files.length > 0) {
                        if (requestCode == 34962) {
                            imagePath = Uri.fromFile(files[0].getFile()).toString();
                            if (imagePath != null) {
                                // Setting progress to 0 fires the seek bar listener when the value
                                // changes, so the current slot's color filter is rebuilt for 0
                                // before the new image arrives.
                                seekBar.setProgress(0);
                                loadSelectedImage();
                            }
                        }
                    } else {
                        Toast.makeText(EditFrameActivity.this, "Image Not Found", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onImagePickerError(Throwable t, MediaSource source) {
                    t.printStackTrace();
                }

                @Override
                public void onCanceled(MediaSource source) {
                }
            });
            if (requestCode == 27 && resultCode == RESULT_OK) {
                ArrayList<Uri> list = data.getParcelableArrayListExtra("intent_path");
                // The assignment inside the condition stores the first URI's string before the
                // null test; an empty list loads nothing.
                if (list.size() > 0 && (imagePath = list.get(0).toString()) != null) {
                    seekBar.setProgress(0);
                    loadSelectedImage();
                }
            }
        } else if (currentPhoto == 1 && photo1Bitmap == null) {
            canPickFirst = true;
        } else if (currentPhoto == 2 && photo2Bitmap == null) {
            canPickSecond = true;
        }
        // Whatever the outcome, the gallery button loses its selected icon.
        galleryButton.setImageResource(R.drawable.ivgallery);
    }

    /**
     * Back closes one open panel per press, checking the seek bar, effects, stickers and frames in
     * that order. The activity finishes through the default handling only when all four are
     * hidden.
     */
    @Override
    public void onBackPressed() {
        resetIcons(null);
        if (this.seekBar.getVisibility() == View.VISIBLE) {
            hideView(this.seekBar);
        } else if (this.effectsScroll.getVisibility() == View.VISIBLE) {
            hideView(this.effectsScroll);
        } else if (this.bottomLayout.getVisibility() == View.VISIBLE) {
            hideView(this.bottomLayout);
        } else if (this.filterList.getVisibility() == View.VISIBLE) {
            hideView(this.filterList);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Toolbar dispatcher. Each branch takes the selected sticker out of edit mode and hides the
     * other panels; once its checks pass it highlights its own button, so at most one panel is
     * open at a time.
     */
    @SuppressLint({"NonConstantResourceId"})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBraightness:
                if (this.selectedSticker != null) {
                    this.selectedSticker.setInEdit(false);
                }
                if (!(this.currentPhoto == 1 && this.photo1Bitmap != null || this.photo2Bitmap != null)) {
                    Toast.makeText(getApplicationContext(), "Set Image First", Toast.LENGTH_SHORT).show();
                    return;
                }
                resetIcons(this.brightnessButton);
                hideView(this.filterList);
                hideView(this.bottomLayout);
                hideView(this.effectsScroll);
                toggleView(this.seekBar, this.brightnessButton);
                return;
            case R.id.ivEffeccts:
                if (this.selectedSticker != null) {
                    this.selectedSticker.setInEdit(false);
                }
                resetIcons(this.effectsButton);
                hideView(this.filterList);
                hideView(this.bottomLayout);
                hideView(this.seekBar);
                toggleView(this.effectsScroll, this.effectsButton);
                return;
            case R.id.ivFlip:
                if (this.selectedSticker != null) {
                    this.selectedSticker.setInEdit(false);
                }
                // Panels are hidden at once here and again with animation below; the second pass
                // finds them already hidden and does nothing.
                this.bottomLayout.setVisibility(View.GONE);
                this.effectsScroll.setVisibility(View.GONE);
                this.seekBar.setVisibility(View.GONE);
                this.filterList.setVisibility(View.GONE);
                // The view's drawable is read back as the BitmapDrawable that setImageBitmap
                // installed, mirrored left to right, and stored as the working bitmap, so later
                // filters use the flipped image.
                if (this.currentPhoto == 1 && this.photo1Bitmap != null) {
                    this.photoView1.setImageBitmap(flipBitmap(((BitmapDrawable) this.photoView1.getDrawable()).getBitmap(), 2));
                    this.photo1Bitmap = ((BitmapDrawable) this.photoView1.getDrawable()).getBitmap();
                } else if (this.photo2Bitmap == null) {
                    Toast.makeText(getApplicationContext(), "Set Image First", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    this.photoView2.setImageBitmap(flipBitmap(((BitmapDrawable) this.photoView2.getDrawable()).getBitmap(), 2));
                    this.photo2Bitmap = ((BitmapDrawable) this.photoView2.getDrawable()).getBitmap();
                }
                resetIcons(this.flipButton);
                hideView(this.effectsScroll);
                hideView(this.bottomLayout);
                hideView(this.seekBar);
                hideView(this.filterList);
                return;
            case R.id.ivFrameSelect:
                if (this.selectedSticker != null) {
                    this.selectedSticker.setInEdit(false);
                }
                resetIcons(this.frameButton);
                hideView(this.effectsScroll);
                hideView(this.bottomLayout);
                hideView(this.seekBar);
                toggleView(this.filterList, this.frameButton);
                return;
            case R.id.ivGallery:
                if (this.selectedSticker != null) {
                    this.selectedSticker.setInEdit(false);
                }
                resetIcons(this.galleryButton);
                hideView(this.filterList);
                hideView(this.bottomLayout);
                hideView(this.effectsScroll);
                hideView(this.seekBar);
                checkPermissionAndPick();
                return;
            // Here edit mode is dropped after the toggle rather than before it, with the same
            // effect.
            case R.id.ivSticker:
                resetIcons(this.stickerButton);
                hideView(this.filterList);
                hideView(this.effectsScroll);
                hideView(this.seekBar);
                toggleView(this.bottomLayout, this.stickerButton);
                if (this.selectedSticker != null) {
                    this.selectedSticker.setInEdit(false);
                }
                return;
            case R.id.ivText:
                if (this.selectedSticker != null) {
                    this.selectedSticker.setInEdit(false);
                }
                resetIcons(this.textButton);
                hideView(this.filterList);
                hideView(this.bottomLayout);
                hideView(this.seekBar);
                hideView(this.effectsScroll);
                // The text dialog can't be closed with back or an outside touch; only its own OK
                // and cancel buttons close it.
                Dialog textDialog = new TextDialog(this);
                textDialog.show();
                textDialog.setCancelable(false);
                return;
            default:
                return;
        }
    }

    /**
     * Binds the views, sizes the canvas from the frame once it is measured, fills the sticker and
     * frame lists, loads the banner ad and wires the brightness bar and the toolbar buttons.
     */
    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                StrictMode.class.getMethod("disableDeathOnFileUriExposure").invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        setSupportActionBar(findViewById(R.id.toolbar));
        // requireNonNull fails at once if the toolbar did not become the action bar.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Photo Frame");
        this.canvasLayout = findViewById(R.id.rlMain);
        this.frameView = findViewById(R.id.ivFrame);
        this.photoView1 = findViewById(R.id.ivPhto);
        this.photoView2 = findViewById(R.id.ivPhto2);
        this.effectsButton = findViewById(R.id.ivEffeccts);
        this.brightnessButton = findViewById(R.id.ivBraightness);
        this.seekBar = findViewById(R.id.seekBar1);
        this.twoPhotoLayout = findViewById(R.id.lltwoview);
        this.textButton = findViewById(R.id.ivText);
        this.frameButton = findViewById(R.id.ivFrameSelect);
        this.galleryButton = findViewById(R.id.ivGallery);
        this.effectsScroll = findViewById(R.id.scrollEffects);
        this.bottomLayout = findViewById(R.id.ll_bottomview);
        this.leftHalf = findViewById(R.id.llimgone);
        this.rightHalf = findViewById(R.id.iiimgtwo);
        // The frame falls back to f1 when the launching intent carries no "Drawable" extra.
        this.frameResId = getIntent().getIntExtra("Drawable", R.drawable.f1);
        this.frameView.setImageResource(this.frameResId);
        // size the canvas and the two photo halves once the frame drawable is measured
        this.frameView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself first, so this sizing runs on the first draw only.
                EditFrameActivity.this.frameView.getViewTreeObserver().removeOnPreDrawListener(this);
                int intrinsicWidth = EditFrameActivity.this.frameView.getDrawable().getIntrinsicWidth();
                int dimension = (int) EditFrameActivity.this.getResources().getDimension(R.dimen.twofourzero);
                ViewGroup.LayoutParams layoutParams = EditFrameActivity.this.canvasLayout.getLayoutParams();
                // The canvas height takes the frame's intrinsic width, and its width comes from a
                // dimension resource that also sets twoPhotoLayout's width.
                layoutParams.height = intrinsicWidth;
                layoutParams.width = dimension;
                EditFrameActivity.this.canvasLayout.setLayoutParams(layoutParams);
                ViewGroup.LayoutParams layoutParams2 = EditFrameActivity.this.twoPhotoLayout.getLayoutParams();
                layoutParams2.width = dimension;
                EditFrameActivity.this.twoPhotoLayout.setLayoutParams(layoutParams2);
                ViewGroup.LayoutParams layoutParams3 = EditFrameActivity.this.leftHalf.getLayoutParams();
                // Each photo half, and each photo view inside it, gets half the canvas width.
                // Example: a 481 px width gives 240 px per half, because integer division drops
                // the odd pixel.
                int halfWidth = dimension / 2;
                layoutParams3.width = halfWidth;
                EditFrameActivity.this.leftHalf.setLayoutParams(layoutParams3);
                ViewGroup.LayoutParams layoutParams4 = EditFrameActivity.this.rightHalf.getLayoutParams();
                layoutParams4.width = halfWidth;
                EditFrameActivity.this.rightHalf.setLayoutParams(layoutParams4);
                EditFrameActivity.this.photoView1.getLayoutParams().width = halfWidth;
                EditFrameActivity.this.photoView1.requestLayout();
                EditFrameActivity.this.photoView2.getLayoutParams().width = halfWidth;
                EditFrameActivity.this.photoView2.requestLayout();
                // Returning true lets this first draw go ahead.
                return true;
            }
        });
        this.photoView1.setOnTouchListener(new PhotoTouchListener(this));
        this.photoView2.setOnTouchListener(new PhotoTouchListener(this));
        RecyclerView stickerList = findViewById(R.id.rv_sticker);
        this.stickerButton = findViewById(R.id.ivSticker);
        this.flipButton = findViewById(R.id.ivFlip);
        this.filterList = findViewById(R.id.mRecycleview);
        // Touching the frame ends sticker editing through onStickerTouch.
        this.frameView.setOnTouchListener((view, motionEvent) -> onStickerTouch(view, motionEvent));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        this.filterList.setLayoutManager(layoutManager);
        stickerList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        // Sticker thumbnails come from the drawable names that MediaHelper lists, spaced by a
        // small item decoration.
        stickerList.setAdapter(new StickerNameAdapter(MediaHelper.getImageNames()));
        int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.two);
        stickerList.addItemDecoration(new SpacingDecoration(dimensionPixelSize));
        // The frames list holds f1 through f27, in the order their thumbnails appear in
        // filterList.
        this.frames.add(new FrameItem(R.drawable.f1));
        this.frames.add(new FrameItem(R.drawable.f2));
        this.frames.add(new FrameItem(R.drawable.f3));
        this.frames.add(new FrameItem(R.drawable.f4));
        this.frames.add(new FrameItem(R.drawable.f5));
        this.frames.add(new FrameItem(R.drawable.f6));
        this.frames.add(new FrameItem(R.drawable.f7));
        this.frames.add(new FrameItem(R.drawable.f8));
        this.frames.add(new FrameItem(R.drawable.f9));
        this.frames.add(new FrameItem(R.drawable.f10));
        this.frames.add(new FrameItem(R.drawable.f11));
        this.frames.add(new FrameItem(R.drawable.f12));
        this.frames.add(new FrameItem(R.drawable.f13));
        this.frames.add(new FrameItem(R.drawable.f14));
        this.frames.add(new FrameItem(R.drawable.f15));
        this.frames.add(new FrameItem(R.drawable.f16));
        this.frames.add(new FrameItem(R.drawable.f17));
        this.frames.add(new FrameItem(R.drawable.f18));
        this.frames.add(new FrameItem(R.drawable.f19));
        this.frames.add(new FrameItem(R.drawable.f20));
        this.frames.add(new FrameItem(R.drawable.f21));
        this.frames.add(new FrameItem(R.drawable.f22));
        this.frames.add(new FrameItem(R.drawable.f23));
        this.frames.add(new FrameItem(R.drawable.f24));
        this.frames.add(new FrameItem(R.drawable.f25));
        this.frames.add(new FrameItem(R.drawable.f26));
        this.frames.add(new FrameItem(R.drawable.f27));
        FrameAdapter frameAdapter = new FrameAdapter(this.frames);
        this.filterList.setAdapter(frameAdapter);
        // The frame strip starts hidden until the frame button toggles it.
        this.filterList.setVisibility(View.GONE);
        ((AdView) findViewById(R.id.adView)).loadAd(new AdRequest.Builder().build());
        // Each change builds a color filter from the value and sets it on the current slot's view
        // only. The bitmap fields are untouched, and the filter still appears in the saved image
        // because saving draws the views.
        this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progress;

            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                this.progress = value;
                (EditFrameActivity.this.currentPhoto == 1 ? EditFrameActivity.this.photoView1 : EditFrameActivity.this.photoView2).setColorFilter(ColorFilters.createFilter(value));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        this.brightnessButton.setOnClickListener(this);
        this.effectsButton.setOnClickListener(this);
        this.textButton.setOnClickListener(this);
        this.stickerButton.setOnClickListener(this);
        this.flipButton.setOnClickListener(this);
        this.frameButton.setOnClickListener(this);
        this.galleryButton.setOnClickListener(this);
        // stickerViews is created at the end of onCreate, and stickers can be added only after it
        // exists.
        this.stickerViews = new ArrayList<>();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The save item comes from the menu_save resource.
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The up arrow acts like back, so it closes panels first. Save takes the selected sticker out
     * of edit mode and hides every panel before the capture in saveImage. Every item returns true.
     */
    @SuppressLint({"NonConstantResourceId"})
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
        } else if (itemId == R.id.save) {
            StickerView stickerView = this.selectedSticker;
            if (stickerView != null) {
                stickerView.setInEdit(false);
            }
            this.filterList.setVisibility(View.GONE);
            this.bottomLayout.setVisibility(View.GONE);
            this.effectsScroll.setVisibility(View.GONE);
            this.seekBar.setVisibility(View.GONE);
            saveImage();
        }
        return true;
    }

    /**
     * A fresh GPUImage renders the working bitmap with the FilterTools filter for the type, and
     * setPhotoBitmap puts the result on the view only. Any currentPhoto other than 1 uses slot 2;
     * buttonClicked lets only 1 or 2 through.
     */
    public void applyFilter(FilterTools.FilterType filterType) {
        GPUImage gpuImage;
        Bitmap bitmap;
        if (currentPhoto == 1) {
            gpuImage = new GPUImage(this);
            bitmap = photo1Bitmap;
        } else {
            gpuImage = new GPUImage(this);
            bitmap = photo2Bitmap;
        }
        gpuImage.setImage(bitmap);
        gpuImage.setFilter(FilterTools.createFilterForType(this, filterType));
        setPhotoBitmap(gpuImage.getBitmapWithFilterApplied());
    }

    /**
     * Horizontal list of sticker thumbnails built from drawable names; tapping one adds that
     * drawable as a new sticker.
     */
    public class StickerNameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        ArrayList<String> imageNames;

        private StickerNameAdapter(ArrayList<String> names) {
            imageNames = names;
        }

        private class StickerNameViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbnail;

            private StickerNameViewHolder(View itemView) {
                super(itemView);
                thumbnail = itemView.findViewById(R.id.img_display);
                thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        StickerNameViewHolder.this.onThumbnailClick(view);
                    }
                });
            }

            private void onThumbnailClick(View view) {
                // getAdapterPosition gives the holder's current row, so the name matches what was
                // tapped. The null bitmap makes addSticker use the resource id.
                addSticker(getDrawableId(StickerNameAdapter.this.imageNames.get(getAdapterPosition())), null);
            }
        }

        @Override
        public int getItemCount() {
            return this.imageNames.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            if (holder instanceof StickerNameViewHolder) {
                StickerNameViewHolder viewHolder = (StickerNameViewHolder) holder;
                // The same name-to-id lookup as getDrawableId, written inline; Glide loads the
                // resource id center-cropped into the thumbnail.
                int identifier = EditFrameActivity.this.getResources().getIdentifier(EditFrameActivity.this.getPackageName() + ":drawable/" + this.imageNames.get(i), null, null);
                Glide.with(EditFrameActivity.this).load(identifier).apply(new RequestOptions().centerCrop()).into(viewHolder.thumbnail);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new StickerNameViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.displayview, viewGroup, false));
        }
    }

    /**
     * Wraps one frame drawable id for FrameAdapter.
     */
    public class FrameItem {
        int drawableId;

        FrameItem(int drawableId) {
            this.drawableId = drawableId;
        }
    }

    /**
     * Shows the frame thumbnails; tapping one replaces the frame drawn over the photos and records
     * its id in frameResId.
     */
    public class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<FrameItem> arrayList;

        public class FrameViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ImageView thumbnail;

            private FrameViewHolder(View view) {
                super(view);
                this.thumbnail = view.findViewById(R.id.ivImage);
                this.thumbnail.setOnClickListener(this);
            }

            @Override
            @SuppressLint({"NonConstantResourceId"})
            public void onClick(View view) {
                // The id check limits the handler to taps on the thumbnail image.
                if (view.getId() == R.id.ivImage) {
                    EditFrameActivity.this.frameView.setImageResource(FrameAdapter.this.arrayList.get(getAdapterPosition()).drawableId);
                    EditFrameActivity.this.frameResId = FrameAdapter.this.arrayList.get(getAdapterPosition()).drawableId;
                }
            }
        }

        private FrameAdapter(ArrayList<FrameItem> arrayList2) {
            this.arrayList = arrayList2;
        }

        @Override
        public int getItemCount() {
            return this.arrayList.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            FrameViewHolder frameViewHolder = (FrameViewHolder) holder;
            FrameItem frameItem = this.arrayList.get(i);
            // Both listener callbacks return false, so Glide's own success and failure handling
            // runs unchanged.
            Glide.with(EditFrameActivity.this).load(frameItem.drawableId).apply(new RequestOptions().centerCrop()).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable drawable, Object obj, Target<Drawable> target, DataSource dataSource, boolean z) {
                    return false;
                }

                @Override
                public boolean onLoadFailed(GlideException glideException, Object obj, Target<Drawable> target, boolean z) {
                    return false;
                }
            }).into(frameViewHolder.thumbnail);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new FrameViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.image_item, viewGroup, false));
        }
    }

    /**
     * Dialog for composing text. Font, style, alignment, color and size are set on textEditor, and
     * OK draws the preview layout into a bitmap that becomes a sticker.
     */
    public class TextDialog extends Dialog implements View.OnClickListener {
        /**
         * Set by the font spinner and shared by the four style buttons.
         */
        private Typeface typeface;
        private TextView okButton;
        private TextView cancelButton;
        private ImageView boldButton;
        private ImageView italicButton;
        private ImageView boldItalicButton;
        private ImageView textStyleNormal;
        private ImageView alignLeftButton;
        private ImageView alignCenterButton;
        private ImageView alignRightButton;
        /**
         * Preview container that renderText draws into the sticker bitmap.
         */
        private RelativeLayout imageLayout;
        private Spinner fontSpinner;
        private EditText textEditor;
        private ImageView colorSelector;

        private TextDialog(Activity activity) {
            super(activity);
        }

        private void noOp(int i) {
        }

        /**
         * The picker's positive callback passes the chosen color as its int argument, named which
         * here, and that color becomes the text color.
         */
        private void onColorPicked(DialogInterface dialogInterface, int which, Integer[] numArr) {
            setTextColor(which);
        }

        private void onColorCancelled(DialogInterface dialogInterface, int which) {
        }

        /**
         * Flower-style wheel starting at white with density 12. Color is applied only on ok; live
         * selection goes to noOp and cancel does nothing.
         */
        private void showColorPicker() {
            ColorPickerDialogBuilder.with(EditFrameActivity.this).setTitle("Choose color").initialColor(Color.WHITE).wheelType(ColorPickerView.WHEEL_TYPE.FLOWER).density(12).setOnColorSelectedListener(i -> noOp(i))
                    .setPositiveButton("ok", (dialogInterface, which, numArr) -> onColorPicked(dialogInterface, which, numArr))
                    .setNegativeButton("cancel", (dialogInterface, i) -> onColorCancelled(dialogInterface, i)).build().show();
        }

        private void setTextColor(int i) {
            textEditor.setTextColor(i);
        }

        // the text is rendered by drawing the preview layout into a bitmap
        private Bitmap renderText(String str, float f, int i, Typeface typeface) {
            // The bitmap takes imageLayout's current size in ARGB_8888, which keeps an alpha
            // channel. The layout must already be laid out, because a width or height of 0 makes
            // createBitmap throw.
            Bitmap createBitmap = Bitmap.createBitmap(imageLayout.getWidth(), imageLayout.getHeight(), Bitmap.Config.ARGB_8888);
            imageLayout.draw(new Canvas(createBitmap));
            return createBitmap;
        }

        @SuppressLint({"NonConstantResourceId"})
        @Override
        public void onClick(View view) {
            TextView textView;
            int i;
            switch (view.getId()) {
                case R.id.acenter:
                    textView = textEditor;
                    i = Gravity.CENTER;
                    break;
                case R.id.alignleft:
                    textView = textEditor;
                    i = Gravity.LEFT;
                    break;
                case R.id.aright:
                    textView = textEditor;
                    i = Gravity.RIGHT;
                    break;
                case R.id.imgtextcolor:
                    showColorPicker();
                    return;
                case R.id.llcancelbutton:
                    dismiss();
                    textButton.setImageResource(R.drawable.ivwrite);
                    return;
                case R.id.llokbutton:
                    // Empty text is rejected with a toast. Otherwise the cursor is hidden before
                    // rendering so it isn't drawn into the sticker bitmap.
                    if (!textEditor.getText().toString().equals("")) {
                        textEditor.setCursorVisible(false);
                        // 0 goes in as the resource id because addSticker uses the bitmap when one
                        // is given.
                        addSticker(0, renderText(this.textEditor.getText().toString(), this.textEditor.getTextSize(), this.textEditor.getCurrentTextColor(), this.textEditor.getTypeface()));
                        dismiss();
                        textButton.setImageResource(R.drawable.ivwrite);
                        return;
                    }
                    Toast.makeText(EditFrameActivity.this.getApplicationContext(), "Please write text.", Toast.LENGTH_LONG).show();
                    return;
                case R.id.textstypebold:
                    // Until a font is chosen, typeface is null and the default family is used with
                    // the style.
                    textEditor.setTypeface(this.typeface, Typeface.BOLD);
                    return;
                case R.id.textstypebolditalik:
                    textEditor.setTypeface(this.typeface, Typeface.BOLD_ITALIC);
                    return;
                case R.id.textstypeitalik:
                    textEditor.setTypeface(this.typeface, Typeface.ITALIC);
                    return;
                case R.id.textstypenormal:
                    textEditor.setTypeface(this.typeface, Typeface.NORMAL);
                    return;
                default:
                    return;
            }
            textView.setGravity(i);
        }

        @Override
        protected void onCreate(Bundle bundle) {
            super.onCreate(bundle);
            // The title has to be turned off before setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.popupdialogtext);
            // Font file names come from the fontcategory array and are opened from assets under
            // fonts/.
            final List<String> asList = Arrays.asList(EditFrameActivity.this.getResources().getStringArray(R.array.fontcategory));
            this.imageLayout = findViewById(R.id.imglayout);
            this.okButton = findViewById(R.id.llokbutton);
            this.textEditor = findViewById(R.id.tatootext);
            this.colorSelector = findViewById(R.id.imgtextcolor);
            this.cancelButton = findViewById(R.id.llcancelbutton);
            this.boldButton = findViewById(R.id.textstypebold);
            this.italicButton = findViewById(R.id.textstypeitalik);
            this.boldItalicButton = findViewById(R.id.textstypebolditalik);
            this.textStyleNormal = findViewById(R.id.textstypenormal);
            this.alignLeftButton = findViewById(R.id.alignleft);
            this.alignCenterButton = findViewById(R.id.acenter);
            this.alignRightButton = findViewById(R.id.aright);
            this.fontSpinner = findViewById(R.id.buttonchange);
            this.fontSpinner.setAdapter(new FontAdapter(EditFrameActivity.this.getApplicationContext(), asList));
            this.fontSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
                    // Each selection loads the typeface from assets again and applies it in its
                    // default style.
                    typeface = Typeface.createFromAsset(EditFrameActivity.this.getAssets(), "fonts/" + asList.get(i));
                    textEditor.setTypeface(typeface);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
            this.alignRightButton.setOnClickListener(this);
            this.alignLeftButton.setOnClickListener(this);
            this.alignCenterButton.setOnClickListener(this);
            this.okButton.setOnClickListener(this);
            this.cancelButton.setOnClickListener(this);
            this.colorSelector.setOnClickListener(this);
            this.boldButton.setOnClickListener(this);
            this.italicButton.setOnClickListener(this);
            this.boldItalicButton.setOnClickListener(this);
            this.textStyleNormal.setOnClickListener(this);
            DiscreteSeekBar discreteSeekBar = findViewById(R.id.seekbarbrightness);
            // The slider is set to 25 before its listener is attached, so that call doesn't change
            // the text size; later moves set the size in scaled pixels.
            discreteSeekBar.setProgress(25);
            discreteSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
                @Override
                public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int i, boolean z) {
                    textEditor.setTextSize(i);
                }

                @Override
                public void onStartTrackingTouch(DiscreteSeekBar discreteSeekBar) {
                }

                @Override
                public void onStopTrackingTouch(DiscreteSeekBar discreteSeekBar) {
                }
            });
        }

        /**
         * Spinner adapter that lists the font file names, drawing each row in its own font.
         */
        class FontAdapter extends BaseAdapter {
            Context context;
            List<String> fontNames;

            class FontViewHolder {
                TextView label;
            }

            public FontAdapter(Context context, List<String> fontNames) {
                this.context = context;
                this.fontNames = fontNames;
            }

            @Override
            public int getCount() {
                return this.fontNames.size();
            }

            @Override
            public Object getItem(int index) {
                return this.fontNames.get(index);
            }

            @Override
            public long getItemId(int index) {
                return index;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                FontViewHolder viewHolder;
                View itemView;
                // Rows are reused through a holder kept in the view tag, so findViewById runs only
                // when a row is first inflated.
                if (convertView == null) {
                    viewHolder = this.new FontViewHolder();
                    itemView = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.spinneritem, parent, false);
                    viewHolder.label = itemView.findViewById(R.id.txttype);
                    itemView.setTag(viewHolder);
                } else {
                    viewHolder = (FontViewHolder) convertView.getTag();
                    itemView = convertView;
                }
                // The label drops the first character and the last four; example: "Xserif.ttf"
                // shows as "serif". A name of four characters or fewer makes substring throw.
                viewHolder.label.setText(this.fontNames.get(position).substring(1, this.fontNames.get(position).length() - 4));
                // The typeface is created from assets again each time a row is bound.
                viewHolder.label.setTypeface(Typeface.createFromAsset(this.context.getAssets(), "fonts/" + this.fontNames.get(position)));
                return itemView;
            }
        }
    }
}
