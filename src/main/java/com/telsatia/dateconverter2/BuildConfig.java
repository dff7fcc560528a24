package com.telsatia.dateconverter2;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
