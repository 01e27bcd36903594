package com.ralrenix.wave2.DB;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Turns a preset thumbnail into the bytes stored in the image blob.
 */
public class DbBitmapUtility {

    /**
     * The bitmap as PNG bytes.
     */
    public static byte[] getBytes(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 0 is ignored and the bytes depend only on the
        // pixels.
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
        return stream.toByteArray();
    }
}
