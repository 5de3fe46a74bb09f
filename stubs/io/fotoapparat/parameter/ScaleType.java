// Stand-in for Fotoapparat's ScaleType (io.fotoapparat.parameter): how the preview fills its view.
package io.fotoapparat.parameter;

public enum ScaleType {
    CenterCrop
}
