package com.ralsadex.eticket;

public final class ResourceIds5 {
  public static final int attrResId;

  static {
    attrResId = 0x7f040300;
  }
}
