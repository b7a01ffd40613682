package com.dalbenex.centralvision;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
