package com.ellebex.serviziopubblico;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
