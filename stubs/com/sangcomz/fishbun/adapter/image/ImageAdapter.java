// Stand-in for the FishBun image picker (not served here): the thumbnail loader option; the stand-in hands picking to the system picker and shows no thumbnails.
package com.sangcomz.fishbun.adapter.image;

public interface ImageAdapter {
}
