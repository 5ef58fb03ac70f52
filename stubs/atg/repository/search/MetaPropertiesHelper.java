// Stand-in for another module of the search product: the lookup of indexed property descriptions.
package atg.repository.search;

import atg.repository.search.indexing.specifier.PropertyTypeEnum;

/**
 * Finds the description of an indexed property by name.
 */
public class MetaPropertiesHelper {

  private MetaProperty[] mMetaProperties = new MetaProperty[0];

  /** Sets the configured property descriptions. */
  public void setMetaProperties(MetaProperty[] pMetaProperties) { mMetaProperties = pMetaProperties; }

  /** Returns the configured description of the property, else a plain string property. */
  public MetaProperty getMetaProperty(String pName) {
    for (int i = 0; i < mMetaProperties.length; i++) {
      if (mMetaProperties[i].getName().equals(pName)) return mMetaProperties[i];
    }
    return new MetaProperty(pName, PropertyTypeEnum.STRING, null);
  }
}
