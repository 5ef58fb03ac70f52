// Stand-in for another module of the search product: the registry of value formatters by property name.
package atg.repository.search;

import java.util.HashMap;
import java.util.Map;

/**
 * The value formatters configured for properties.
 */
public class MetaPropertyValueFormatterRegistry {

  private Map<String, MetaPropertyValueFormatter> mFormatters = new HashMap<String, MetaPropertyValueFormatter>();

  /** Sets the formatters by property name. */
  public void setFormatters(Map<String, MetaPropertyValueFormatter> pFormatters) { mFormatters = pFormatters; }

  /** Returns the formatter of the property, or null when none is configured. */
  public MetaPropertyValueFormatter get(String pPropertyName) { return mFormatters.get(pPropertyName); }
}
