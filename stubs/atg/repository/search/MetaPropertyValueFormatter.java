// Stand-in for another module of the search product: the formatting of property values for display.
package atg.repository.search;

import java.util.Locale;

/**
 * Formats property values for display.
 */
public interface MetaPropertyValueFormatter {

  /** Returns the display text of the value in the locale, which may be null. */
  String formatValue(String pValue, Locale pLocale);
}
