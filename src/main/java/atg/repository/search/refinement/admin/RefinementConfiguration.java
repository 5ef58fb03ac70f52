package atg.repository.search.refinement.admin;

/**
 * A refinement configuration: the named set of refine elements that the search engine
 * returns refinements for.
 */
public class RefinementConfiguration {

  public static String CLASS_VERSION = "$Id$";

  /**
   * Null until populated; toString then prints RefinementConfiguration(null).
   */
  private String mRefineConfigName;

  /** Returns the name the search engine knows the refine config by. */
  public String getRefineConfigName() { return mRefineConfigName; }

  /** Sets the name the search engine knows the refine config by. */
  public void setRefineConfigName(String pRefineConfigName) { mRefineConfigName = pRefineConfigName; }

  /** Returns the refine config name, for debug logs. */
  public String toString() {
    return "RefinementConfiguration(" + mRefineConfigName + ")";
  }
}
