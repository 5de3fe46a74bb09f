// Stand-in for Fotoapparat's PendingResult (io.fotoapparat.result): the pretend camera's results are ready at once.
package io.fotoapparat.result;

public class PendingResult<T> {

    private final T result;

    PendingResult(T result) {
        this.result = result;
    }

    public void whenDone(WhenDoneListener<T> listener) {
        listener.whenDone(result);
    }
}
