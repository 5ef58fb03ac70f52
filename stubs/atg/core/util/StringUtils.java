// Stand-in for the host platform's string helpers.
package atg.core.util;

/**
 * String helpers.
 */
public class StringUtils {

  /** Returns true for null or "". */
  public static boolean isEmpty(String pString) {
    return pString == null || pString.length() == 0;
  }

  /** Returns the text with all white space removed. */
  public static String removeWhiteSpace(String pString) {
    return pString == null ? null : pString.replaceAll("\\s", "");
  }
}
