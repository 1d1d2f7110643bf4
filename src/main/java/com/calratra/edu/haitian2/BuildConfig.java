package com.calratra.edu.haitian2;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("false");
}
