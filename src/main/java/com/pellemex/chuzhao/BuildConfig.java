package com.pellemex.chuzhao;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
