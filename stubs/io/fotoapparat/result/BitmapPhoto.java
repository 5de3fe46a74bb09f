// Stand-in for Fotoapparat's BitmapPhoto (io.fotoapparat.result): a taken picture as a bitmap.
package io.fotoapparat.result;

import android.graphics.Bitmap;

public class BitmapPhoto {

    public final Bitmap bitmap;

    BitmapPhoto(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
