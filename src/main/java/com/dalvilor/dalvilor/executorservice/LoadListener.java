/*
 * Callback interface with one method, onLoaded, which takes no arguments and signals a finished
 * load.
 */
package com.dalvilor.dalvilor.executorservice;

public interface LoadListener {
    void onLoaded();
}
