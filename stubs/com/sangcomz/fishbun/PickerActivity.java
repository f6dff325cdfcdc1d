// Stand-in for the FishBun image picker (not served here): hands picking to the system picker and returns the picked Uris as the ArrayList<Uri> extra "intent_path".
package com.sangcomz.fishbun;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import java.util.ArrayList;

public class PickerActivity extends Activity {
    public static final String INTENT_PATH = "intent_path";
    static final String EXTRA_MAX_COUNT = "fishbun.max_count";
    static final String EXTRA_MIN_COUNT = "fishbun.min_count";
    static final String EXTRA_TITLE = "fishbun.title";
    static final String EXTRA_LIMIT_TEXT = "fishbun.limit_text";
    static final String EXTRA_NOTHING_TEXT = "fishbun.nothing_text";
    private static final int PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return; // the system picker is already open
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        // Any max above 1 allows multiple picks, and the counts are checked only after the system
        // picker returns.
        if (getIntent().getIntExtra(EXTRA_MAX_COUNT, 1) > 1) {
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        try {
            startActivityForResult(Intent.createChooser(pick, getIntent().getStringExtra(EXTRA_TITLE)), PICK);
        } catch (ActivityNotFoundException e) {
            cancel(EXTRA_NOTHING_TEXT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK) {
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    if (clip.getItemAt(i).getUri() != null) {
                        uris.add(clip.getItemAt(i).getUri());
                    }
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        // A count outside min..max drops the whole pick and returns RESULT_CANCELED: with max 3,
        // picking 4 cancels, whereas FishBun's own album blocks the fourth pick.
        if (uris.isEmpty() || uris.size() < getIntent().getIntExtra(EXTRA_MIN_COUNT, 1)) {
            cancel(EXTRA_NOTHING_TEXT);
        } else if (uris.size() > getIntent().getIntExtra(EXTRA_MAX_COUNT, 1)) {
            cancel(EXTRA_LIMIT_TEXT);
        } else {
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(INTENT_PATH, uris));
            finish();
        }
    }

    private void cancel(String textExtra) {
        String text = getIntent().getStringExtra(textExtra);
        if (text != null) {
            Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
        }
        setResult(RESULT_CANCELED);
        finish();
    }
}
