package com.alritra.baohuang.main;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
