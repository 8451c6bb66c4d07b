package com.rallatra.newasql;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
