/*
 * Splits a packed color int into red, green and blue bytes, dropping alpha.
 */
package io.agora.education.util;

public class ColorUtil {
  public static int[] colorToArray(int color) {
    return new int[]{
            (color >> 16) & 0xFF,
            (color >> 8) & 0xFF,
            (color >> 0) & 0xFF
    };
  }
}
