package nl.sybelix.common.glide;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;

/**
 * Crops an image to a circle (Glide's own circle crop).
 */
public class CircleTransform extends CircleCrop {
}
