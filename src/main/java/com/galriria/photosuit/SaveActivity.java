/*
 * Shows one image passed in by Uri, lets the user send it to a chosen app, and deletes it after
 * confirmation, with a native ad below. onCreate reads the Uri and a source flag from the intent
 * extras, loads the image with Glide, wires the four share buttons and starts the ad request; the
 * ad callback later inflates and fills the ad layout. Each share button sets appName in onClick,
 * and shareToApp builds the matching send intent. The delete menu item opens a dialog whose Yes
 * button calls deleteImageAndExit. Depending on where the screen was opened from, that returns to
 * the gallery or to a fresh MainActivity.
 */
package com.galriria.photosuit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.hijab.wedding.photo.suit.R;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Objects;

import com.bumptech.glide.load.engine.GlideException;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public class SaveActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Kept so onDestroy can release it; set from the ad loader callback.
     */
    NativeAd nativeAd;
    /**
     * Receives the inflated ad layout.
     */
    FrameLayout adContainer;
    /**
     * The current delete dialog; the No button dismisses it.
     */
    AlertDialog dialog;
    ImageView image;
    ImageView facebookButton, whatsappButton, shareButton, instagramButton;
    /**
     * Image to show, share and delete, taken from the "filepath123" extra; it may be a file or a
     * content Uri.
     */
    private Uri fileUri;
    /**
     * The "isfrom_gallery" extra: "Yes" when opened from GalleryActivity, while "No" triggers a
     * "Save Image" toast.
     */
    private String source;
    /**
     * Target picked by the last share button tap; shareToApp switches on these exact,
     * case-sensitive strings.
     */
    private String appName = "";

    /**
     * Dialog callbacks; their parameters are unused.
     */
    private void onDeleteCancelled(DialogInterface dialogInterface, int i) {
        dialog.dismiss();
    }

    private void onDeleteConfirmed(DialogInterface dialogInterface, int i) {
        deleteImageAndExit();
    }

    /**
     * Ad loader callback: stores the ad for later destruction, then displays it.
     */
    private void setNativeAd(NativeAd ad) {
        nativeAd = ad;
        populateNativeAdView(ad);
    }

    /**
     * Finishes this screen and starts MainActivity with no intent flags, so the back stack below
     * is kept.
     */
    private void goHome() {

        finish();
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    /**
     * Inflates the ad layout, registers each asset view with the NativeAdView, fills in the
     * headline and call to action, and shows or hides the optional icon, rating and advertiser.
     * setNativeAd comes after the views are registered so the SDK can track them. The layout is
     * added to adContainer last.
     */
    private void populateNativeAdView(NativeAd unifiedNativeAd) {


        Context viewContext = getApplicationContext();

        LayoutInflater inflater = LayoutInflater.from(viewContext);

        View adLayout = inflater.inflate(R.layout.unifiednativeads, null, false);
        NativeAdView adView = adLayout.findViewById(R.id.ad_view);

        TextView placeholderView = adView.findViewById(R.id.txtplaceholderview);
        // The placeholder text is hidden once a real ad is ready.
        placeholderView.setVisibility(View.GONE);

        // Set the media view.
        adView.setMediaView(adView.findViewById(R.id.ad_media));

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));


        ((TextView) adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
        ((Button) adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
        adView.getCallToActionView().setVisibility(View.VISIBLE);


        // Icon, star rating and advertiser may be missing, so check them before display.
        NativeAd.Image icon = unifiedNativeAd.getIcon();

        // A missing icon is hidden with GONE, freeing its space; the rating and advertiser below
        // use INVISIBLE, which keeps their space so the layout does not shift.
        if (icon == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }


        if (unifiedNativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(unifiedNativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }


        if (unifiedNativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(unifiedNativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }


        // Registering the ad lets the SDK attach click and impression handling to the assigned
        // views.
        adView.setNativeAd(unifiedNativeAd);


        adContainer.addView(adLayout);
    }

    /**
     * Sends uri1 to the target chosen by appName. The cases naming a package grant read permission
     * on the Uri and address that one app; if it is not installed, startActivity throws and a "No
     * App Found" toast appears. The "share" case goes through the system chooser and adds the
     * store link as text. An appName matching no case does nothing.
     */
    private void shareToApp(Uri uri1) {
        Intent shareIntent;


        switch (appName) {


            case "instagram":
                try {
                    shareIntent = new Intent(Intent.ACTION_SEND);
                    // Every target is given the image/gif type, whatever the real file type is.
                    shareIntent.setType("image/gif");
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri1);
                    shareIntent.setPackage("com.instagram.android");
                    startActivity(shareIntent);
                } catch (Exception e) {
                    Toast.makeText(this, "No App Found", Toast.LENGTH_LONG).show();
                }
                break;
            case "WhatsApp":
                try {
                    shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/gif");
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri1);
                    shareIntent.setPackage("com.whatsapp");
                    startActivity(shareIntent);
                } catch (Exception e) {
                    Toast.makeText(this, "No App Found", Toast.LENGTH_LONG).show();
                }

                break;
            case "share":
                final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setType("image/gif");
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "GIF");

                // image to store in an Intent
                emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri1);
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
                // The system chooser lets the user pick any app that accepts an image/gif send.
                startActivity(Intent.createChooser(emailIntent, "Email:"));
                break;

            case "Facebook":
                try {
                    shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/gif");
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri1);
                    shareIntent.setPackage("com.facebook.katana");
                    startActivity(shareIntent);
                } catch (Exception e) {
                    Toast.makeText(this, "No App Found", Toast.LENGTH_LONG).show();
                }
                break;

        }

    }

    /**
     * Requests one native ad for the unit id in R.string.native_ad_unit_id. On success the
     * builder's callback hands it to setNativeAd; on failure the empty listener leaves adContainer
     * unchanged.
     */
    private void loadNativeAd() {

        AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.native_ad_unit_id));


        builder.forNativeAd(ad -> setNativeAd(ad));

        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {


            }
        }).build().loadAd(new AdRequest.Builder().build());


    }

    /**
     * Deletes fileUri: a file Uri as a file, any other through the ContentResolver. Success means
     * exactly one deleted row. Zero rows leave the screen open with no message.
     */
    public void deleteImageAndExit() {
        try {
            // Mapping File.delete's boolean to 1 or 0 lets both kinds of Uri share the row-count
            // test below.
            int rowsDeleted = "file".equals(fileUri.getScheme()) ? (new File(fileUri.getPath()).delete() ? 1 : 0)
                    : getApplicationContext().getContentResolver().delete(fileUri,null,null);


            if (rowsDeleted == 1) {
                // Opened from the gallery, finishing returns to it, and its onRestart reloads the
                // grid. Otherwise the task is cleared and MainActivity restarts as its root.
                if (source.equals("Yes")) {
                    onBackPressed();
                } else {
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            }
        } catch (Exception e) {
            // Any exception, e.g. a SecurityException when the app may not modify that media item,
            // ends in a toast and leaves the screen open.
            Toast.makeText(getApplicationContext(), "Image Not Deleted", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back only finishes this screen.
        finish();
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {

        // An id other than the four buttons leaves appName as it was, and shareToApp is still
        // called.
        switch (v.getId()) {

            case R.id.ivInsta:
                appName = "instagram";
                break;
            case R.id.ivShare:
                appName = "share";
                break;
            case R.id.ivWhats:
                appName = "WhatsApp";
                break;
            case R.id.ivfacebook:
                appName = "Facebook";
                break;


        }
        shareToApp(fileUri);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saveactivity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Share Photo");
        // The same reflective StrictMode switch as in GalleryActivity, so a file Uri can be put
        // into the ACTION_SEND intents built in shareToApp.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        image = findViewById(R.id.ivImage);
        whatsappButton = findViewById(R.id.ivWhats);
        shareButton = findViewById(R.id.ivShare);
        instagramButton = findViewById(R.id.ivInsta);
        facebookButton = findViewById(R.id.ivfacebook);

        // One listener, this activity, serves all four buttons; onClick tells them apart by view
        // id.
        shareButton.setOnClickListener(this);
        whatsappButton.setOnClickListener(this);
        instagramButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);

        adContainer = findViewById(R.id.fl_adplaceholder);
        Bundle extras = getIntent().getExtras();
        // Fails fast without extras. Both extras must be present, since source is dereferenced
        // right away.
        Objects.requireNonNull(extras);

        fileUri = extras.getParcelable("filepath123");
        source = extras.getString("isfrom_gallery");
        if (source.equals("No")) {
            Toast.makeText(getApplicationContext(), "Save Image", Toast.LENGTH_LONG).show();
        }
        // Returning false from both listener methods lets Glide go on to set the image, or its
        // failure handling, on the target; the failure path only adds a toast.
        Glide.with(this)
                .load(fileUri)
                .listener(new RequestListener<Drawable>() {

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException error, Object model, Target<Drawable> target, boolean isFirstResource) {

                        Toast.makeText(getApplicationContext(), "File Not Found", Toast.LENGTH_LONG).show();
                        return false;
                    }
                })
                .into(image);

        // Starts the asynchronous ad request; the result arrives later through setNativeAd.
        loadNativeAd();


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the delete and home items handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_delete, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // nativeAd stays null if no ad arrived, so it is released only when one was loaded.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Returns true for every item, so the superclass never handles these selections.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            case R.id.delete:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Are you sure, You wanted to Delete this Image?");
                builder.setPositiveButton("Yes", (dialog, which) -> onDeleteConfirmed(dialog, which));
                builder.setNegativeButton("No", (dialog, which) -> onDeleteCancelled(dialog, which));
                // The created dialog is stored so onDeleteCancelled can dismiss it.
                dialog = builder.create();
                dialog.show();
                break;
            case R.id.homemain:
                goHome();
                break;
        }
        return true;
    }

    /**
     * Defers to the superclass only; nothing is saved here.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }


}
