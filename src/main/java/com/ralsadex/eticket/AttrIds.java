/*
 * Holds shared integer constants: three mode values, two state values, and several public int
 * arrays of attribute ids named after widget kinds. The class is final and has only static
 * members, so none of it needs an instance.
 */
package com.ralsadex.eticket;

public final class AttrIds {
  /**
   * MODE_NONE, MODE_SINGLE and MODE_MULTIPLE take the consecutive values 0, 1 and 2.
   */
  public static final int MODE_NONE = 0;
  public static final int MODE_SINGLE = 1;
  public static final int MODE_MULTIPLE = 2;

  public static final int STATE_COLLAPSED = 0;
  public static final int STATE_EXPANDED = 1;

      public static final int[] layoutAttrs = new int[] {
          0x010101a5, 0x0101031f, 0x7f04002d
      };

      public static final int[] buttonAttrs = new int[] {
          0x7f0401c3, 0x7f0401c4, 0x7f0401c5, 0x7f0401c6,
          0x7f0401c7, 0x7f0401c8
      };

      public static final int[] pickerAttrs = new int[] {
          0x01010532, 0x01010533, 0x0101053f, 0x0101056f,
          0x01010570, 0x7f0401c1, 0x7f0401c9, 0x7f0401ca,
          0x7f0401cb, 0x7f0403fc
      };

      public static final int[] dialogAttrs = new int[] {
          0x01010003, 0x010100d0, 0x010100d1
      };

      public static final int[] listAttrs = new int[] {
          0x01010003, 0x010100d1
      };

      public static final int[] spinnerAttrs = new int[] {
          0x0101019d, 0x0101019e, 0x010101a1, 0x010101a2,
          0x010101a3, 0x010101a4, 0x01010201, 0x0101020b,
          0x01010510, 0x01010511, 0x01010512, 0x01010513
      };

      public static final int[] textAttrs = new int[] {
          0x010101a5, 0x01010514
      };
}
