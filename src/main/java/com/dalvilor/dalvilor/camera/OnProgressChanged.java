/*
 * Empty SeekBar listener, so callers override only the callbacks they need, as the zoom bar does
 * with onProgressChanged.
 */
package com.dalvilor.dalvilor.camera;

import android.widget.SeekBar;

public class OnProgressChanged implements SeekBar.OnSeekBarChangeListener {
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
