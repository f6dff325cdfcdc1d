/*
 * Shows the images saved by the app in a three-column grid and hands a tapped image to
 * SaveActivity. onCreate builds the toolbar and grid and fixes the DCIM subfolder named by
 * MediaHelper.folderName. refreshGallery, also run from onRestart, reads the images in one of two
 * ways. Below Android Q it lists that folder as file Uris; from Q on it queries MediaStore for
 * content Uris whose path contains the folder name. Either loader replaces the grid's adapter and
 * requests the banner ad when images are found, or clears the adapter and shows the empty-state
 * text. The menu offers up-navigation to MainActivity, sharing the app, rating it and a store
 * search.
 */
package com.galriria.photosuit;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.hijab.wedding.photo.suit.R;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import ui.SpacingDecoration;
import util.MediaHelper;

public class GalleryActivity extends AppCompatActivity {

    /**
     * Banner ad; a request is made only after a loader finds at least one image.
     */
    AdView adView;
    private RecyclerView recyclerView;
    /**
     * Matched in onRequestPermissionsResult; as a final field with a constant initializer it is a
     * compile-time constant, which a switch case label requires.
     */
    private final int permissionRequestCode = 1;
    /**
     * DCIM/<MediaHelper.folderName>, set in onCreate and read by loadFromFolder on devices below
     * Q.
     */
    private File folder;
    /**
     * Empty-state label, made visible when a loader finds no images.
     */
    private TextView emptyText;

    /**
     * Builds a content Uri from the current row's _ID, e.g. id 42 gives EXTERNAL_CONTENT_URI with
     * /42 appended. The cursor must sit on a row, and its projection must include _ID, or
     * getColumnIndex returns -1 and the read fails.
     */
    private static Uri getImageUri(Cursor cursor) {
        long imageId = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageId);
    }

    /**
     * Back simply finishes this activity.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallerylayout);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        emptyText = findViewById(R.id.txtnotavailable);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // requireNonNull fails fast if the toolbar did not yield an action bar; the two later
        // calls rely on that check.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("My Creation");
        adView = findViewById(R.id.adView);
        recyclerView = findViewById(R.id.rv_gallery);
        // Three columns; the pixel size of R.dimen.one is passed to SpacingDecoration for the cell
        // gaps.
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.one);
        recyclerView.addItemDecoration(new SpacingDecoration(spacingInPixels));
        // The public DCIM directory plus a separator plus the folder name, e.g.
        // .../DCIM/<folderName>; no directory is created here.
        folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + File.separator + MediaHelper.folderName);
        // Initial load; it runs again on each onRestart, so newly saved or deleted images show.
        refreshGallery();
    }

    /**
     * Lists every entry of directory as a file Uri, newest first. listFiles returns null when the
     * directory does not exist or cannot be read, and that case and an empty folder both end in
     * the empty state.
     */
    private void loadFromFolder(File directory) {
        List<File> paths = new ArrayList<>();
        // Read all files into the list

        File[] allFiles = directory.listFiles();
        if (allFiles != null && allFiles.length > 0) {
            Collections.addAll(paths, allFiles);
        }
        // Sort the list by modification date, newest first
        Collections.sort(paths, new Comparator<Object>() {
            @Override
            public int compare(Object o1, Object o2) {
                Long lastMod1 = ((File) o1).lastModified();
                Long lastMod2 = ((File) o2).lastModified();
                return lastMod2.compareTo(lastMod1);
            }
        });
        // A fresh adapter replaces any earlier one, so each refresh rebuilds the whole grid.
        if (paths.size() > 0) {
            ArrayList<Uri> arrayList = new ArrayList<>();
            for (int i = 0; i < paths.size(); i++) {
                arrayList.add(Uri.fromFile(paths.get(i)));
            }
            GalleryAdapter adapter = new GalleryAdapter(arrayList);
            recyclerView.setAdapter(adapter);
            adView.loadAd(new AdRequest.Builder().build());

        } else {
            // Clearing the adapter removes images left from an earlier load, e.g. after the last
            // image was deleted.
            recyclerView.setAdapter(null);
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Collects content Uris of images whose DATA path contains MediaHelper.folderName anywhere,
     * oldest first by DATE_ADDED. The folder name is bound through the ? argument as a LIKE
     * pattern rather than spliced into the SQL, though a % or _ in the name still acts as a
     * wildcard.
     */
    private void loadFromMediaStore() {
        ArrayList<Uri> uriList = new ArrayList<>();
        Cursor cursor = null;

        try {
            String sortOrder = MediaStore.Images.Media.DATE_ADDED + " ASC";
            String[] filterArgs = new String[]{"%" + MediaHelper.folderName + "%"};
            String query = MediaStore.Images.Media.DATA + " like ? ";

            final String[] projection = new String[]{
                    MediaStore.Images.ImageColumns._ID,
                    MediaStore.Images.ImageColumns.DISPLAY_NAME,
                    MediaStore.Images.ImageColumns.MIME_TYPE,
                    MediaStore.Images.ImageColumns.DATE_ADDED};

            int apiLevel = Build.VERSION.SDK_INT;

            Uri imagesUri;
            // From Q on, the external volume is addressed by name; below Q, the fixed
            // EXTERNAL_CONTENT_URI constant is used.
            if (apiLevel >= Build.VERSION_CODES.Q) {
                imagesUri = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
            } else {
                imagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            }

            // query can return null, e.g. when the provider is unavailable; the null check below
            // then leaves uriList empty.
            cursor = this.getContentResolver().query(
                    imagesUri, // Uri
                    projection, // Projection
                    query, // Selection
                    filterArgs, // Selection args
                    sortOrder // Sort order.
            );

            if (null != cursor) {
                while (cursor.moveToNext()) {
                    Uri imageUri = getImageUri(cursor);
                    uriList.add(imageUri);
                }

            }

        } finally {
            // The finally block closes the cursor even if reading a row throws; such an exception
            // still propagates out of this method.
            if (cursor != null) {
                cursor.close();
            }
        }
        // Same outcome rules as loadFromFolder: images give a new adapter and an ad request, none
        // gives the empty state.
        if (uriList.size() > 0) {
            GalleryAdapter adapter = new GalleryAdapter(uriList);
            recyclerView.setAdapter(adapter);
            adView.loadAd(new AdRequest.Builder().build());
        } else {
            recyclerView.setAdapter(null);
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads CouplePhotoApplication.permissionGranted. When it is false nothing loads and only a
     * toast appears, so the grid keeps whatever it showed before.
     */
    public void refreshGallery() {
        if (CouplePhotoApplication.permissionGranted) {
            int sdkVersion = Build.VERSION.SDK_INT;

            // The test reduces to SDK >= Q, since Q is above M: API 28 reads the folder, API 30
            // queries MediaStore.
            if (sdkVersion >= Build.VERSION_CODES.M && sdkVersion >= Build.VERSION_CODES.Q) {
                loadFromMediaStore();
            } else {
                loadFromFolder(folder);
            }

        } else {
            Toast.makeText(getApplicationContext(), "Permission Not Granted", Toast.LENGTH_LONG).show();
        }

    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        // Every branch falls through to the superclass call, whose result is returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                intent = new Intent(this, MainActivity.class);
                // NEW_TASK | CLEAR_TASK discards the current task, this screen included, and
                // starts MainActivity as the root of a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), "Activity not found", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.action_share:
                try {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    // Shares plain text holding the app name and a store link built from
                    // getPackageName().
                    shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + ", Please download and review it.==> https://play.google.com/store/apps/details?id=" + getPackageName());
                    shareIntent.setType("text/plain");
                    startActivity(shareIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), "Activity not found", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.action_rate:
                // Tries the market: scheme first; if no app handles it, the catch retries with the
                // web URL.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMark = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMark);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                break;
            case R.id.action_more:
                try {
                    // Opens a fixed store search for the publisher's apps.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=pub:Sample+Studio&c=apps")));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), "Activity not found", Toast.LENGTH_LONG).show();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu visible.
        getMenuInflater().inflate(R.menu.menu_rate_more_share, menu);
        return true;
    }

    @Override
    protected void onRestart() {
        // Reloads the grid whenever the user returns, e.g. after deleting an image in
        // SaveActivity.
        refreshGallery();


        super.onRestart();
    }

    /**
     * Handles the answer to a request made with permissionRequestCode, checking only the first
     * grant result. It picks a loader with the same SDK test as refreshGallery but bypasses the
     * permission flag, so a grant loads the grid at once.
     */
    @Override
    public void onRequestPermissionsResult(int code, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(code, permissions, grantResults);
        switch (code) {
            case permissionRequestCode:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    int sdkVersion=Build.VERSION.SDK_INT;
                    if (sdkVersion >= Build.VERSION_CODES.Q) {
                        loadFromMediaStore();
                    } else {
                        loadFromFolder(folder);
                    }

                }
                break;
            default:
                break;
        }
    }

    /**
     * The extra keys must match those read in SaveActivity.onCreate. The "Yes" source makes a
     * delete there finish back to this screen instead of restarting MainActivity.
     */
    public void openSaveScreen(Uri uri) {
        Intent intent = new Intent(getApplicationContext(), SaveActivity.class);
        intent.putExtra("filepath123", uri);
        intent.putExtra("isfrom_gallery", "Yes");
        startActivity(intent);
    }

    /**
     * Adapter with one view type, holding the Uri list passed to it; the list order is both the
     * display order and the order clicks resolve against.
     */
    private class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        ArrayList<Uri> array;

        private GalleryAdapter(ArrayList<Uri> array) {

            this.array = array;
        }

        @Override
        public int getItemCount() {
            return array.size();
        }


        private class ImageViewHolder extends RecyclerView.ViewHolder {
            ImageView image;

            public ImageViewHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.galleryimage);
                // The listener is set once per holder. It looks up the Uri at the holder's layout
                // position when clicked, so a recycled holder opens whatever it now shows.
                image.setOnClickListener(v -> onItemClick(v));

            }

            private void onItemClick(View v) {
                getGalleryActivity().openSaveScreen(array.get(getLayoutPosition()));
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ImageViewHolder) {
                ImageViewHolder imageHolder = (ImageViewHolder) holder;
                // Glide loads file and content Uris alike. With the application context, requests
                // follow the app's lifecycle rather than this activity's.
                Glide.with(getApplicationContext()).load(array.get(position)).into(imageHolder.image);
            }

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v;
            // attachToRoot is false because the RecyclerView adds the item view itself.
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallerview, parent, false);
            return new ImageViewHolder(v);

        }


        /**
         * Gives the inner holder a handle to the enclosing activity for openSaveScreen.
         */
        final GalleryActivity getGalleryActivity() {
            return GalleryActivity.this;
        }
    }


}
