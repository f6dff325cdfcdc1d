/*
 * Shows a sideways-scrolling strip of frame thumbnails next to a large preview. Tapping a
 * thumbnail shows that frame in the preview and records its drawable id. The toolbar's next action
 * passes that id to EditFrameActivity under the "Drawable" extra. onCreate fills the shared frames
 * list, starts the selection on the first frame and then attaches the adapter. The adapter's view
 * holders write back into the activity's previewImage and selectedFrame fields, and the up button
 * just goes back.
 */
package com.galriria.photosuit;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.hijab.wedding.photo.suit.R;

import java.util.ArrayList;
import java.util.Objects;

public class SelectFrameActivity extends AppCompatActivity {

    /**
     * Drawable resource id of the frame now in the preview; onCreate sets it to the first frame,
     * so openEditor has a value even if no thumbnail is tapped.
     */
    private int selectedFrame;
    public ArrayList<FrameItem> frames = new ArrayList<>();
    private ImageView previewImage;

    /**
     * Holds one frame's drawable resource id; as a non-static inner class, each instance belongs
     * to an activity instance.
     */
    public class FrameItem {

        int resId;

        FrameItem(int resId) {
            this.resId = resId;
        }
    }

    /**
     * Binds each FrameItem to an image_item row and lets a tap on that row change the activity's
     * preview and selection.
     */
    public class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Holds the list onCreate passes in by reference; getItemCount, binding and the click
         * handler all read from it by position.
         */
        private ArrayList<FrameItem> frames;

        private FrameAdapter(ArrayList<FrameItem> frames) {
            this.frames = frames;
        }

        @Override
        public int getItemCount() {
            return this.frames.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FrameViewHolder viewHolder = (FrameViewHolder) holder;
            FrameItem frame = this.frames.get(position);
            // Glide loads the resource id with a center crop; both listener callbacks return
            // false, so Glide still applies the result or its failure handling to the target
            // itself.
            Glide.with(SelectFrameActivity.this).load(frame.resId).apply(new RequestOptions().centerCrop()).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onLoadFailed(GlideException glideException, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }
            }).into(viewHolder.image);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FrameViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.image_item, parent, false));
        }

        /**
         * Each holder listens for taps on its own image view, so the click can look up the adapter
         * position at the moment of the tap.
         */
        public class FrameViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            ImageView image;

            public FrameViewHolder(View view) {
                super(view);
                this.image = view.findViewById(R.id.ivImage);
                this.image.setOnClickListener(this);
            }

            @Override
            @SuppressLint({"NonConstantResourceId"})
            public void onClick(View v) {
                // The position is read at tap time, so tapping the third thumbnail shows and
                // selects f3 in both the preview and selectedFrame.
                if (v.getId() == R.id.ivImage) {
                    previewImage.setImageResource(frames.get(getAdapterPosition()).resId);
                    selectedFrame = FrameAdapter.this.frames.get(getAdapterPosition()).resId;
                }
            }
        }
    }

    /**
     * Sends only the integer resource id of the selected frame, under the key "Drawable", not the
     * image itself.
     */
    private void openEditor() {
        Intent intent = new Intent(getApplicationContext(), EditFrameActivity.class);
        intent.putExtra("Drawable", selectedFrame);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_frame);
        setSupportActionBar(findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        // Throws a NullPointerException if the toolbar did not yield an action bar, before the
        // calls below use it.
        Objects.requireNonNull(actionBar);
        actionBar.setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Select Frame");
        RecyclerView recyclerView = findViewById(R.id.mRecycleview);
        previewImage = findViewById(R.id.ivFrame);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        // Preview and selection start on the same first frame, keeping what is shown and what
        // openEditor sends in step.
        previewImage.setImageResource(R.drawable.f1);
        selectedFrame = R.drawable.f1;
        // The order of these calls is the order of the strip: position 0 holds f1 and position 26
        // holds f27.
        frames.add(new FrameItem(R.drawable.f1));
        frames.add(new FrameItem(R.drawable.f2));
        frames.add(new FrameItem(R.drawable.f3));
        frames.add(new FrameItem(R.drawable.f4));
        frames.add(new FrameItem(R.drawable.f5));
        frames.add(new FrameItem(R.drawable.f6));
        frames.add(new FrameItem(R.drawable.f7));
        frames.add(new FrameItem(R.drawable.f8));
        frames.add(new FrameItem(R.drawable.f9));
        frames.add(new FrameItem(R.drawable.f10));
        frames.add(new FrameItem(R.drawable.f11));
        frames.add(new FrameItem(R.drawable.f12));
        frames.add(new FrameItem(R.drawable.f13));
        frames.add(new FrameItem(R.drawable.f14));
        frames.add(new FrameItem(R.drawable.f15));
        frames.add(new FrameItem(R.drawable.f16));
        frames.add(new FrameItem(R.drawable.f17));
        frames.add(new FrameItem(R.drawable.f18));
        frames.add(new FrameItem(R.drawable.f19));
        frames.add(new FrameItem(R.drawable.f20));
        frames.add(new FrameItem(R.drawable.f21));
        frames.add(new FrameItem(R.drawable.f22));
        frames.add(new FrameItem(R.drawable.f23));
        frames.add(new FrameItem(R.drawable.f24));
        frames.add(new FrameItem(R.drawable.f25));
        frames.add(new FrameItem(R.drawable.f26));
        frames.add(new FrameItem(R.drawable.f27));
        // The adapter is set after the list is filled, so its first layout already sees all 27
        // items.
        recyclerView.setAdapter(new FrameAdapter(frames));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_next, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    @SuppressLint({"NonConstantResourceId"})
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home (the up arrow) goes back and next opens the editor; any other item is also reported
        // as handled by returning true.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.next:
                openEditor();
                return true;
            default:
                return true;
        }
    }
}
