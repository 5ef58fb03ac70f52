// Stand-in for another module of the search product: the default value formatter: numbers in the locale's format,
// any other text as it is.
package atg.repository.search;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Formats numbers in the locale's format and leaves other text as it is.
 */
public class DefaultMetaPropertyValueFormatter implements MetaPropertyValueFormatter {

  /** Returns a number in the locale's format (the default locale when null), other text as is. */
  public String formatValue(String pValue, Locale pLocale) {
    BigDecimal number;
    try {
      number = new BigDecimal(pValue.trim());
    }
    catch (NumberFormatException e) {
      return pValue;
    }
    NumberFormat format = NumberFormat.getNumberInstance(pLocale == null ? Locale.getDefault() : pLocale);
    format.setMaximumFractionDigits(Math.max(number.scale(), 0));
    return format.format(number);
  }
}
