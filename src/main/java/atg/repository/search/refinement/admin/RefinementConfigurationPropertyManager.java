package atg.repository.search.refinement.admin;

import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;

/**
 * Knows the property names of refine config items and builds RefinementConfiguration
 * objects from them.
 */
public class RefinementConfigurationPropertyManager {

  public static String CLASS_VERSION = "$Id$";

  /** Returns the name of the refine config name property. */
  public String getRefineConfigNamePropertyName() { return "refineConfigName"; }

  /**
   * Returns a new, empty refinement configuration.
   */
  public RefinementConfiguration createNewRefinementConfiguration() {
    // A new instance on each call, so callers never share one configuration.
    return new RefinementConfiguration();
  }

  /**
   * Copies the values of a refine config item into a refinement configuration.
   *
   * @param pItem the refine config item
   * @param pConfig the configuration to fill
   * @exception RepositoryException if the item cannot be read
   */
  public void populateRefinementConfiguration(RepositoryItem pItem, RefinementConfiguration pConfig)
    throws RepositoryException {
    // The property must hold a String or be null. Any other type fails the cast with a
    // ClassCastException, which is not wrapped in a RepositoryException.
    pConfig.setRefineConfigName((String) pItem.getPropertyValue(getRefineConfigNamePropertyName()));
  }
}
