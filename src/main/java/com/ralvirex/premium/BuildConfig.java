package com.ralvirex.premium;

public final class BuildConfig
{
    public static final boolean DEBUG = false;
}
