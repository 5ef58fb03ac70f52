// Stand-in for the host platform's repository item type: its name and the properties its
// items have.
package atg.repository;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The type of repository items.
 */
public class RepositoryItemDescriptor {

  private final String mItemDescriptorName;
  private final Set<String> mPropertyNames = new LinkedHashSet<String>();

  /** Creates a type with no properties. */
  public RepositoryItemDescriptor(String pItemDescriptorName) { mItemDescriptorName = pItemDescriptorName; }

  /** Returns the name of the type. */
  public String getItemDescriptorName() { return mItemDescriptorName; }

  /** Returns true if items of this type have the property. */
  public boolean hasProperty(String pPropertyName) { return mPropertyNames.contains(pPropertyName); }

  /** Adds a property to the type. */
  public void addProperty(String pPropertyName) { mPropertyNames.add(pPropertyName); }
}
