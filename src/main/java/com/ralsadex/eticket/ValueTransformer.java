/*
 * A single shared Mapper instance whose apply converts each input through
 * MapUtils.ValueMapping.valueOf.
 */
package com.ralsadex.eticket;

final class ValueTransformer implements Mapper {

  private static final ValueTransformer INSTANCE = new ValueTransformer();

  private ValueTransformer() {}

  public static Mapper getInstance() {
    return INSTANCE;
  }

  @Override
  public Object apply(Object input) {
    return MapUtils.ValueMapping.valueOf(input);
  }
}
