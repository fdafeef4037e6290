package com.priratra.chengziqipao;

import java.io.IOException;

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
            StubServer.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
