// Stand-in for the EasyImage camera/gallery helper (not served here): a picked item: its source Uri and its copy on disk.
package pl.aprilapps.easyphotopicker;

import android.net.Uri;

import java.io.File;

public class MediaFile {
    /**
     * The stub keeps the uri without exposing it, while EasyImage's MediaFile also exposes it.
     */
    private final Uri uri;
    private final File file;

    public MediaFile(Uri uri, File file) {
        this.uri = uri;
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
