/*
 * A single callback carrying the text the user entered.
 */
package com.dalvilor.dalvilor.listener;

public interface OnTextEnteredListener {
    void onTextEntered(String text);
}
