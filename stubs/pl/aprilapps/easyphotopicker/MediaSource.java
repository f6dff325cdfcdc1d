// Stand-in for the EasyImage camera/gallery helper (not served here): where a picked item came from.
package pl.aprilapps.easyphotopicker;

public enum MediaSource {
    GALLERY, DOCUMENTS, CAMERA_IMAGE
}
