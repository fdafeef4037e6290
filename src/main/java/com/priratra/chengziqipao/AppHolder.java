package com.priratra.chengziqipao;

/**
 * Process-wide holders: the foreground MainActivity and the back-press hook that AppScaffold
 * installs (it returns true to consume the press).
 */
public final class AppHolder {
    public static MainActivity activity;
    public static ScrollDispatchFunction1 backInterceptor;

    private AppHolder() {
    }
}
