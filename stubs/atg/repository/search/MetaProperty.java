// Stand-in for another module of the search product: the description of an indexed property: its name, type and, for
// an enum, its values.
package atg.repository.search;

import atg.repository.search.indexing.specifier.PropertyTypeEnum;

import java.util.Arrays;
import java.util.Locale;

/**
 * An indexed property and how its values display.
 */
public class MetaProperty {

  private final String mName;
  private final PropertyTypeEnum mTypeEnum;
  private final String[] mEnumValues;
  private MetaPropertyValueFormatter mMetaPropertyValueFormatter;

  /** Describes a property; an enum lists its values. */
  public MetaProperty(String pName, PropertyTypeEnum pTypeEnum, String[] pEnumValues) {
    mName = pName;
    mTypeEnum = pTypeEnum;
    mEnumValues = pEnumValues == null ? new String[0] : pEnumValues;
  }

  /** Returns the property name. */
  public String getName() { return mName; }

  /** Returns the property type. */
  public PropertyTypeEnum getTypeEnum() { return mTypeEnum; }

  /** Sets the formatter of display values. */
  public void setMetaPropertyValueFormatter(MetaPropertyValueFormatter pFormatter) { mMetaPropertyValueFormatter = pFormatter; }

  /**
   * Returns the display text of a value, through the formatter when one is set.
   *
   * @exception IllegalArgumentException if the property is an enum and the value is not one of its values
   */
  public String getDisplayValue(String pValue, Locale pLocale) {
    if (mTypeEnum == PropertyTypeEnum.ENUM && !Arrays.asList(mEnumValues).contains(pValue)) {
      throw new IllegalArgumentException(pValue + " is not a value of " + mName);
    }
    return mMetaPropertyValueFormatter == null ? pValue : mMetaPropertyValueFormatter.formatValue(pValue, pLocale);
  }
}
