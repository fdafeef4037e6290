/*
 * Turns moves of the reader's brightness slider into a brightness for the reader's window only.
 * Each change stores the raw slider value in the shared state. It then finds the hosting activity
 * and writes the clamped value into that activity's window attributes.
 */
package com.priratra.chengziqipao;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.WindowManager;
import android.widget.SeekBar;

import androidx.compose.runtime.MutableState;

/**
 * The brightness slider (0-255; mode 0 ReaderMenuBuilder, mode 1 ReaderLayoutBuilder): sets the
 * reader window's brightness and keeps the value in the brightness state. The window brightness is
 * held at 1/255 at least, so the slider's left end dims the screen without turning it off.
 */
public final class BrightnessChangeListener implements SeekBar.OnSeekBarChangeListener {
    public final int mode;
    public final MutableState brightness;

    public BrightnessChangeListener(int mode, MutableState brightness) {
        this.mode = mode;
        this.brightness = brightness;
    }

    /** The window brightness (0..1] for a slider value. */
    static float windowBrightness(int progress) {
        // For example, 0 becomes 1/255 (about 0.004), 128 about 0.50, and anything above 255 is
        // capped at 1.0.
        return Math.max(1, Math.min(255, progress)) / 255f;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The unclamped value is stored, so the state can be 0 while the window uses 1/255.
        brightness.setValue(progress);
        Context context = seekBar.getContext();
        // A view's context may be wrapped, so the chain is unwrapped until an Activity is found.
        // Without one, the state still updates but the screen does not change.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            WindowManager.LayoutParams attributes = ((Activity) context).getWindow().getAttributes();
            // The changed attributes only take effect once they are set back on the window.
            attributes.screenBrightness = windowBrightness(progress);
            ((Activity) context).getWindow().setAttributes(attributes);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
