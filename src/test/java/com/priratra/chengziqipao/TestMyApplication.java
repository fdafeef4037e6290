/*
 * The application class Robolectric creates in tests. It starts StubServer and re-posts Compose's
 * main dispatch before MyApplication's own onCreate runs.
 */
package com.priratra.chengziqipao;

import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

import androidx.compose.ui.platform.AndroidUiDispatcher;

import java.io.IOException;
import java.lang.reflect.Field;

import kotlin.coroutines.ContinuationInterceptor;
import stubserver.StubServer;

/**
 * The host's part for the tests and the start command: Robolectric uses this class (named Test +
 * the manifest's application) instead of MyApplication, so the stand-in server is up before the
 * app's own start-up code runs against it.
 */
public class TestMyApplication extends MyApplication {
    @Override
    public void onCreate() {
        try {
            // StubServer starts before super.onCreate, so the app's start-up requests reach it. If
            // it cannot start, app creation fails with an IllegalStateException.
            StubServer.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        repostMainDispatch();
        super.onCreate();
    }

    /**
     * Compose's main dispatcher is one per process, but Robolectric empties the main looper and the
     * choreographer before each test of a class: a dispatch or frame it had asked for then (a state
     * written late by the previous test's app) is lost, and the dispatcher, which thinks it still
     * pending, never asks again. Without it no state written outside composition reaches the screen.
     * Asked for anew here, the way the dispatcher asks.
     */
    private static void repostMainDispatch() {
        try {
            // getMain() is a coroutine context, and its ContinuationInterceptor element is the
            // AndroidUiDispatcher itself.
            AndroidUiDispatcher dispatcher = (AndroidUiDispatcher) AndroidUiDispatcher.Companion.getMain().get(ContinuationInterceptor.Key);
            // dispatchCallback is private, so it is read by reflection. If the field is absent,
            // NoSuchFieldException ends up as an IllegalStateException.
            Field field = AndroidUiDispatcher.class.getDeclaredField("dispatchCallback");
            field.setAccessible(true);
            Object callback = field.get(dispatcher);
            // The same object is posted as a Runnable to the main looper and as a FrameCallback to
            // the dispatcher's choreographer, as the two casts show.
            new Handler(Looper.getMainLooper()).post((Runnable) callback);
            dispatcher.getChoreographer().postFrameCallback((Choreographer.FrameCallback) callback);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
