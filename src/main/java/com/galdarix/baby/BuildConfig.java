package com.galdarix.baby;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean(null);
}
