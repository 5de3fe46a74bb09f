// Stand-in for Fotoapparat's resolution transformers (io.fotoapparat.result.transformer): a scale factor for PhotoResult.toBitmap.
package io.fotoapparat.result.transformer;

public final class ResolutionTransformersKt {
    public static float scaled(float scaleFactor) {
        return scaleFactor;
    }
}
