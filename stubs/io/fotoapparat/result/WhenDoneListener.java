// Stand-in for Fotoapparat's WhenDoneListener (io.fotoapparat.result): told a result is ready (null when it failed).
package io.fotoapparat.result;

public interface WhenDoneListener<T> {
    void whenDone(T result);
}
