/*
 * Inflates the home layout and wires its two buttons: one starts SelectFrameActivity and the other
 * starts GalleryActivity. Each tap starts a new activity over this one, which stays on the back
 * stack.
 */
package com.galriria.photosuit;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.hijab.wedding.photo.suit.R;

/**
 * The home screen: opens the frame chooser or the saved images.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        findViewById(R.id.btnSelectFrame).setOnClickListener(v -> startActivity(new Intent(this, SelectFrameActivity.class)));
        findViewById(R.id.btnMyCreation).setOnClickListener(v -> startActivity(new Intent(this, GalleryActivity.class)));
    }
}
