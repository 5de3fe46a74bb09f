// Stand-in for Fotoapparat's FrameProcessor (io.fotoapparat.preview): handed preview frames.
package io.fotoapparat.preview;

public interface FrameProcessor {
    void process(Frame frame);
}
