package com.ralsadex.eticket;

/**
 * Resource ids used elsewhere in the app.
 */
public final class ResourceIds2 {
  /**
   * Literal id values, not R references, so they do not follow changes to the resources.
   */
  public static final int resourceIdOne = 2131951622;

  public static final int resourceIdTwo = 2131952034;

  public static final int resourceIdThree = 2131952046;

  public static final int resourceIdFour = 2131952047;
}
