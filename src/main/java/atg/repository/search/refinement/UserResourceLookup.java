package atg.repository.search.refinement;

import atg.core.util.ResourceUtils;
import atg.service.dynamo.LangLicense;

import java.util.ResourceBundle;

/**
 * This class manages the actual process of looking up i18n'able user resources,
 * for localised display.
 * 
 * @see java.util.ResourceBundle
 */

public class UserResourceLookup {

  public static String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Query/src/classes/atg/repository/search/refinement/UserResourceLookup.java#2 $$Change: 651448 $";

  public static final String S_RESOURCE_NAME =
    "atg.repository.search.refinement.UserResources";

  /**
   * Loaded once when the class is initialized, using the licensed default locale, so later lookups
   * do not follow the request locale.
   */
  public static ResourceBundle sResourceBundle =
    ResourceBundle.getBundle (S_RESOURCE_NAME, (LangLicense.getLicensedDefault ()));

  ///////////////////////////////////////////////////
  // Various message names as String literals.

  public static final String S_UNEXPECTED_ERROR = "UNEXPECTED_ERROR";

  public static final String S_REFINE_REPOSITORY_NOT_SET =
    "REFINE_REPOSITORY_NOT_SET";

  public static final String S_FACET_MANAGER_NOT_SET = "FACET_MANAGER_NOT_SET";

  public static final String S_SEARCH_FACET_DISPLAY_NAME =
    "SEARCH_FACET_DISPLAY_NAME";

  ///////////////////////////////////////////////////
  // Public functions

  /**
   * Retrieve a resource string for a given resource key.
   * 
   * @param pKey
   *          The Key of the string to lookup.
   */
  public static String getResource (String pKey) {

    // Lookup goes through ResourceUtils with the bundle name and the preloaded bundle.
    return (ResourceUtils.getUserMsgResource (pKey, S_RESOURCE_NAME, sResourceBundle));

  } // end method getResource

  /**
   * Retrieve a resource string for a given resource key.
   * 
   * @param pKey
   *          The Key of the string to lookup.
   * @param pArgs
   *          An array of objects to be filled into placeholders in the keyed
   *          string.
   */
  public static String getResource (String pKey, Object[] pArgs) {

    // pArgs fill the numbered placeholders in the looked-up message.
    return (ResourceUtils.getUserMsgResource (pKey, S_RESOURCE_NAME, sResourceBundle, pArgs));

  } // end method getResource
} // end class
