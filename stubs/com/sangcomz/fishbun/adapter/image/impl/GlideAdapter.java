// Stand-in for the FishBun image picker (not served here): the Glide thumbnail loader option, accepted and unused.
package com.sangcomz.fishbun.adapter.image.impl;

import com.sangcomz.fishbun.adapter.image.ImageAdapter;

public class GlideAdapter implements ImageAdapter {
}
