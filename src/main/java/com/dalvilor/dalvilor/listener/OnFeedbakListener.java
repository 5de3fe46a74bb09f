/*
 * Passes a rating and a review text, both as strings, to the receiver.
 */
package com.dalvilor.dalvilor.listener;

public interface OnFeedbakListener {
    void onFeedback(String rate, String review);
}
