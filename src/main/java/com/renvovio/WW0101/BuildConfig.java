package com.renvovio.WW0101;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
