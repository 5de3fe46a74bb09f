// Stand-in for Fotoapparat's preview Frame (io.fotoapparat.preview): the pretend camera streams no preview frames.
package io.fotoapparat.preview;

public class Frame {
}
