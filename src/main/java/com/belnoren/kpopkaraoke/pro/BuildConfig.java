package com.belnoren.kpopkaraoke.pro;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
