package com.df.bladezkg;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
