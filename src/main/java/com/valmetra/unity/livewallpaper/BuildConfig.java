package com.valmetra.unity.livewallpaper;

import java.util.Date;

public final class BuildConfig {
  public final static Date BUILD_DATE = new Date(1543708250813L);
}
