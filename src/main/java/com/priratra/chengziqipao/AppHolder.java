/*
 * Plain static fields, null until assigned; runShowTask, for one, treats a null activity as no
 * foreground screen.
 */
package com.priratra.chengziqipao;

import kotlin.jvm.functions.Function0;

/**
 * Process-wide holders: the foreground MainActivity and the back-press hook that AppScaffold
 * installs (it returns true to consume the press).
 */
public final class AppHolder {
    public static MainActivity activity;
    public static Function0<Boolean> backInterceptor;

    private AppHolder() {
    }
}
