// Stand-in for Fotoapparat's PhotoResult (io.fotoapparat.result): a taken picture, saved as JPEG or handed on scaled.
package io.fotoapparat.result;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoResult {

    private final Bitmap picture;

    /** picture is null when nothing was shot. */
    public PhotoResult(Bitmap picture) {
        this.picture = picture;
    }

    public void saveToFile(File file) {
        if (picture == null)
            return;
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** scale comes from ResolutionTransformersKt.scaled. */
    public PendingResult<BitmapPhoto> toBitmap(float scale) {
        return new PendingResult<>(picture == null ? null : new BitmapPhoto(Bitmap.createScaledBitmap(picture,
                Math.max(1, Math.round(picture.getWidth() * scale)), Math.max(1, Math.round(picture.getHeight() * scale)), true)));
    }
}
