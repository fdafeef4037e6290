/*
 * Reads a whole asset file as UTF-8 text, closing the stream whether reading succeeds or fails.
 */
package com.priratra.chengziqipao.utils;

import android.content.Context;

import androidx.compose.runtime.internal.StabilityInferred;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;
import kotlin.text.Charsets;

@StabilityInferred(parameters = 1)
public final class TextResourceLoader {
    public static final int $stable = 0;
    public static final TextResourceLoader INSTANCE = new TextResourceLoader();

    private TextResourceLoader() {
    }

    public final String loadFromAssets(Context context, String fileName) {
        try {
            InputStream inputStream = context.getAssets().open(fileName);
            String textContent;
            try {
                // Reads through an 8192-char buffer until end of stream, so the whole asset is
                // held in memory as one string.
                textContent = TextStreamsKt.readText(new BufferedReader(new InputStreamReader(inputStream, Charsets.UTF_8), 8192));
            } catch (Throwable th) {
                // Close the stream, keeping the original failure as the primary exception
                CloseableKt.closeFinally(inputStream, th);
                throw th;
            }
            CloseableKt.closeFinally(inputStream, null);
            return textContent;
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
