/*
 * Stand-in for Google Play services' vision Frame (the detector itself runs in the Play services
 * app, which no package serves): it only carries the bitmap to the stand-in BarcodeDetector.
 */
package com.google.android.gms.vision;

import android.graphics.Bitmap;

public class Frame {
    private Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public static class Builder {
        private final Frame frame = new Frame();

        public Builder setBitmap(Bitmap bitmap) {
            frame.bitmap = bitmap;
            return this;
        }

        /**
         * Without a bitmap this still returns the frame; Play services throws.
         */
        public Frame build() {
            return frame;
        }
    }
}
