package com.dalvirex.xydlogistics;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
