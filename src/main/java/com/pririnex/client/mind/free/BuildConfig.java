package com.pririnex.client.mind.free;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
