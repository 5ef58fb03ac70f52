package atg.search.query.config;

import atg.nucleus.GenericService;
import atg.repository.Repository;
import atg.repository.RepositoryItem;
import atg.repository.search.config.admin.SearchConfigurationPropertyManager;
import atg.repository.search.indexing.config.SearchConfigurationXMLGenerator;
import atg.search.client.SearchClientException;
import atg.search.formhandlers.BaseSearchFormHandler;
import atg.search.formhandlers.SearchRequestProcessor;
import atg.search.routing.command.search.QueryRequest;
import atg.search.routing.command.search.SearchRequest;
import atg.servlet.DynamoHttpServletRequest;

import java.io.ByteArrayOutputStream;

/**
 * Sets the name of the search configuration to use in the search request.
 */
public class SearchConfigurationRequestProcessor extends GenericService implements SearchRequestProcessor {

  //-------------------------------------
  /** Class version string */
  public static final String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Query/src/classes/atg/search/query/config/SearchConfigurationRequestProcessor.java#2 $$Change: 651448 $";

  //-------------------------------------
  // Properties
  //-------------------------------------
  // SearchConfigName (String) property

  /** Search config to use, if set. */
  private String mSearchConfigName = null;
  
  /**
   * Returns the search config name.
   *
   * @return Search config name.
   */
  public String getSearchConfigName() {
    return mSearchConfigName;
  }

  /**
   * Sets search config name. If set, then it will override any searchConfigNameService value.
   *
   * @param pSearchConfigName Search config name.
   */
  public void setSearchConfigName(String pSearchConfigName) {
    mSearchConfigName = pSearchConfigName;
  }

  //-------------------------------------
  // TestingMode (boolean) property

  /** Testing mode flag. */
  private boolean mTestingMode = false;
  
  /**
   * Returns testing mode flag.
   *
   * @return Testing mode flag.
   */
  public boolean isTestingMode() {
    return mTestingMode;
  }

  /**
   * Sets testing mode flag.
   *
   * @param pTestingMode Testing mode flag.
   */
  public void setTestingMode(boolean pTestingMode) {
    mTestingMode = pTestingMode;
  }

  //-------------------------------------
  // SearchConfigNameService (SearchConfigNameService) property

  /** Search configuration name service. */
  private SearchConfigNameService mSearchConfigNameService = null;
  
  /**
   * Returns search configuration name service.
   *
   * @return Search configuration name service.
   */
  public SearchConfigNameService getSearchConfigNameService() {
    return mSearchConfigNameService;
  }

  /**
   * Sets search configuration name service.
   *
   * @param pSearchConfigNameService Search configuration name service.
   */
  public void setSearchConfigNameService(SearchConfigNameService pSearchConfigNameService) {
    mSearchConfigNameService = pSearchConfigNameService;
  }

  //-------------------------------------
  // SearchConfigurationXMLGenerator (SearchConfigurationXMLGenerator) property

  /** SearchConfigurationXMLGenerator. */
  private SearchConfigurationXMLGenerator mSearchConfigurationXMLGenerator = null;
  
  /**
   * Returns SearchConfigurationXMLGenerator.
   *
   * @return SearchConfigurationXMLGenerator.
   */
  public SearchConfigurationXMLGenerator getSearchConfigurationXMLGenerator() {
    return mSearchConfigurationXMLGenerator;
  }

  /**
   * Sets SearchConfigurationXMLGenerator.
   *
   * @param pSearchConfigurationXMLGenerator SearchConfigurationXMLGenerator.
   */
  public void setSearchConfigurationXMLGenerator(SearchConfigurationXMLGenerator pSearchConfigurationXMLGenerator) {
    mSearchConfigurationXMLGenerator = pSearchConfigurationXMLGenerator;
  }
  
  //-------------------------------------
  // RefinementRepository (Repository) property

  /** Refinement repository. */
  private Repository mRefinementRepository = null;
  
  /**
   * Returns refinement repository.
   *
   * @return Refinement repository.
   */
  public Repository getRefinementRepository() {
    return mRefinementRepository;
  }

  /**
   * Sets refinement repository.
   *
   * @param pRefinementRepository Refinement repository.
   */
  public void setRefinementRepository(Repository pRefinementRepository) {
    mRefinementRepository = pRefinementRepository;
  }

  //-------------------------------------
  // SearchConfigurationPropertyManager (SearchConfigurationPropertyManager) property

  /** SearchConfigurationPropertyManager. */
  private SearchConfigurationPropertyManager mSearchConfigurationPropertyManager = 
    new SearchConfigurationPropertyManager();
  
  /**
   * Returns SearchConfigurationPropertyManager.
   *
   * @return SearchConfigurationPropertyManager.
   */
  public SearchConfigurationPropertyManager getSearchConfigurationPropertyManager() {
    return mSearchConfigurationPropertyManager;
  }

  /**
   * Sets SearchConfigurationPropertyManager.
   *
   * @param pSearchConfigurationPropertyManager SearchConfigurationPropertyManager.
   */
  public void setSearchConfigurationPropertyManager(SearchConfigurationPropertyManager
      pSearchConfigurationPropertyManager) {
    mSearchConfigurationPropertyManager = pSearchConfigurationPropertyManager;
  }
  
  //-------------------------------------
  // SearchRequestProcessor Implementation
  //-------------------------------------
  /**
   * Process the raw search request. This
   * may modify the request object in place.
   * 
   * @param pSearchRequest the search request to process
   * @param pDynamoRequest the current DynamoHttpServletRequest
   * @param pCallback The SearchClient callback object, may be null
   * @return The processed request
   * @throws SearchClientException if an error occurs during processing.
   **/
  public SearchRequest processSearchRequest(
    SearchRequest        pSearchRequest,
    DynamoHttpServletRequest pDynamoRequest,
    Object               pCallback) 
    throws SearchClientException{

    // Requests other than QueryRequest pass through untouched.
    if (!(pSearchRequest instanceof QueryRequest)){
      return pSearchRequest;
    }

    try {
      QueryRequest request = (QueryRequest)pSearchRequest;

      boolean useFullConfigXML = false;
      // An explicit searchConfigName takes precedence; the name service is consulted only while it
      // is null.
      String searchConfigName = getSearchConfigName();
      if (searchConfigName == null) {
        SearchConfigNameService service = getSearchConfigNameService();
        if (service != null) {
          // Specific config not set, ask the name service for one
          searchConfigName = service.getSearchConfigName(pDynamoRequest);
        } else {
          // With no name service, a missing name is expected in testing mode and only logged at
          // debug level; otherwise it is a warning. Either way processing continues without a rank
          // config.
          if (isTestingMode()){
            if (isLoggingDebug()) {
              logDebug("No searchConfigNameService property defined.");
            }
          } else {
            if (isLoggingWarning()) {
              logWarning("No searchConfigNameService property defined.");
            }
          }
        }
      }

      // A null name, whether unset or returned by the service, leaves the request with no rank
      // config.
      if (searchConfigName != null) {
        if (isLoggingDebug()) {
          logDebug("searchConfigName: " + searchConfigName);
        }

        // Determine if we're testing mode and if forceDeployedOnlyAssets is disabled - then we want to pass on the 
        // full custom configuration
        if (isTestingMode() && pCallback instanceof BaseSearchFormHandler) {
          BaseSearchFormHandler handler = (BaseSearchFormHandler) pCallback;
          // Full XML is used only when testing mode is on, the callback is a BaseSearchFormHandler
          // and that handler does not force deployed-only assets. A null callback fails the
          // instanceof test, so the plain name is sent.
          useFullConfigXML = !handler.isForceDeployedOnlyAssets();
        }

        if (isLoggingDebug()) {
          logDebug("useFullConfigXML:" + useFullConfigXML);
        }

        // Exactly one of setRankConfig or setRankConfigXml is called for a named config, never
        // both.
        if (!useFullConfigXML) {
          // Not full config - so pass on the config name
          request.setRankConfig(searchConfigName);
        } else {
          // Full configuration XML - generate it and pass on
          RepositoryItem searchConfig = null;
          RepositoryItem baseSearchConfig = null;

          Repository refinementRepository = getRefinementRepository();
          // The full-XML path needs both the refinement repository and the named config item; if
          // either is missing, the whole request fails.
          if (refinementRepository != null) {
            SearchConfigurationPropertyManager scpm = getSearchConfigurationPropertyManager();
            searchConfig = refinementRepository.getItem(searchConfigName, scpm.getSearchConfigItemName());
            if (searchConfig != null) {
              // The base config is optional and may be null here; it is passed to the generator as
              // is.
              baseSearchConfig = (RepositoryItem)searchConfig.
                getPropertyValue(scpm.getSearchConfigBaseSearchConfigPropertyName());

              if (isLoggingDebug()) {
                logDebug("searchConfig:" + searchConfig);
                logDebug("baseSearchConfig:" + baseSearchConfig); // may be null - depends on the search config
              }
            } else {
              throw new SearchClientException("Couldn't get repository item for search config: " + searchConfigName);
            }
          } else {
            throw new SearchClientException("Couldn't get refinement repository");
          }

          // The generated config is named with a testing_ prefix
          ByteArrayOutputStream xmlStream = new ByteArrayOutputStream();
          // The generated config carries a testing_ prefix, so the name "default" yields
          // "testing_default" rather than reusing the deployed name.
          getSearchConfigurationXMLGenerator().
            generateSearchConfigXML(searchConfig, baseSearchConfig, xmlStream, "testing_" + searchConfigName);
          // The stream bytes are decoded as UTF-8, so the generator's output must be UTF-8 for the
          // XML text to arrive intact.
          String configXML = xmlStream.toString("UTF-8");

          if (isLoggingDebug()) {
            logDebug("Full rank-config xml:" + configXML);
          }

          request.setRankConfigXml(configXML);
        }
      } else {
        // No search config name - so just pass on the request
        if (isLoggingDebug()) {
          logDebug("No search config name for query.");
        }
      }
    
    } catch (Exception e){
      if (isLoggingError()) { logError(e); }
      // Every failure, including the two SearchClientExceptions thrown above for a missing
      // repository or item, is caught here, logged and rethrown wrapped in a new
      // SearchClientException.
      throw new SearchClientException(e);
    }

    // The request is changed in place, and the same object is returned.
    return pSearchRequest;
  }
}
