package com.welvetro.hippo_10.extend;

/**
 * Thumbnail loader of the home list rows (the adapter decodes the thumbnails itself).
 */
public class ImageLoader {
}
