// Stand-in for the host platform's repository item: an id, a type and named property values
// (text, numbers, other items, and lists or sets of them).
package atg.repository;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * An item of the in-memory repository.
 */
public class RepositoryItem {

  private final String mRepositoryId;
  private final RepositoryItemDescriptor mItemDescriptor;
  private final Map<String, Object> mValues = new LinkedHashMap<String, Object>();

  /** Creates an item with no property values. */
  public RepositoryItem(String pRepositoryId, RepositoryItemDescriptor pItemDescriptor) {
    mRepositoryId = pRepositoryId;
    mItemDescriptor = pItemDescriptor;
  }

  /** Returns the id of the item. */
  public String getRepositoryId() { return mRepositoryId; }

  /** Returns the type of the item. */
  public RepositoryItemDescriptor getItemDescriptor() { return mItemDescriptor; }

  /** Returns the value of the property, or null. */
  public Object getPropertyValue(String pPropertyName) { return mValues.get(pPropertyName); }

  /** Sets the value of a property, adding the property to the item's type. */
  public void setPropertyValue(String pPropertyName, Object pValue) {
    // Setting a property here adds it to the type; on the platform, the item's type defines its
    // properties beforehand.
    mItemDescriptor.addProperty(pPropertyName);
    mValues.put(pPropertyName, pValue);
  }

  /** Returns the names of the properties that have a value, in the order they were set. */
  public Set<String> getPropertyNames() { return mValues.keySet(); }

  /** Returns the type name and id. */
  public String toString() { return mItemDescriptor.getItemDescriptorName() + ":" + mRepositoryId; }
}
