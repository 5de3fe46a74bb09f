/*
 * Request outcome: onSuccess gets an untyped object that the caller must cast, and onFailure gets
 * a message.
 */
package com.dalvilor.dalvilor.listener;

public interface ResponseListener {
    void onSuccess(Object object);
    void onFailure(String message);
}
