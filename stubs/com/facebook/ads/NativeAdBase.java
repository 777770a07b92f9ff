/* Stand-in for Audience Network's native ad base (not the real SDK). */
package com.facebook.ads;

public class NativeAdBase {
    public static class Image {
        private final int mWidth;
        private final int mHeight;

        public Image(int width, int height) {
            mWidth = width;
            mHeight = height;
        }

        public int getWidth() {
            return mWidth;
        }

        public int getHeight() {
            return mHeight;
        }
    }
}
