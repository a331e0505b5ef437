package com.zalnolix.memsquare;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
