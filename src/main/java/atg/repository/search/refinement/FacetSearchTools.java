package atg.repository.search.refinement;

import atg.core.util.StringUtils;
import atg.nucleus.GenericService;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.search.indexing.refinement.RefineConfigXMLGenerator;
import atg.repository.search.refinement.admin.RefinementConfiguration;
import atg.repository.search.refinement.admin.RefinementElement;
import atg.repository.search.refinement.admin.RefinementPropertyType;
import atg.repository.search.refinement.admin.RefinementRangeType;
import atg.search.client.SearchClient;
import atg.search.client.SearchClientException;
import atg.search.client.SearchSession;
import atg.search.formhandlers.SearchRedirectProcessor;
import atg.search.formhandlers.SearchRequestProcessor;
import atg.search.formhandlers.SearchResponseProcessor;
import atg.search.routing.command.search.BooleanExpressionType;
import atg.search.routing.command.search.ConstraintsGroup;
import atg.search.routing.command.search.DocumentSetConstraint;
import atg.search.routing.command.search.NumOp;
import atg.search.routing.command.search.NumericConstraint;
import atg.search.routing.command.search.PropConstraint;
import atg.search.routing.command.search.PropType;
import atg.search.routing.command.search.QueryRequest;
import atg.search.routing.command.search.Refinement;
import atg.search.routing.command.search.RefinementValue;
import atg.search.routing.command.search.Refinements;
import atg.search.routing.command.search.SearchRequest;
import atg.search.routing.command.search.SearchResponse;
import atg.search.routing.command.search.SetConstraint;
import atg.search.routing.command.search.StringConstraint;
import atg.search.routing.command.search.StringOp;
import atg.servlet.DynamoHttpServletRequest;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This API for building a search request and processing a search response.  This 
 * API manages many of the document set and refinement related parameters in a 
 * search request, and has a search results and facet processing layer.
 *
 * <p>
 * 
 * This component works as a search request, response and redirect processor
 * for search form handlers.
 * 
 * <p>
 * 
 * This component can also be used as a stand alone tool to create and process
 * search requests.
 *
 */
public class FacetSearchTools extends GenericService
                              implements SearchRequestProcessor, 
                                         SearchResponseProcessor,
                                         SearchRedirectProcessor
{

  //-------------------------------------
  /** Class version string */
  public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Query/src/classes/atg/repository/search/refinement/FacetSearchTools.java#2 $$Change: 651448 $";

  private static final String QUESTION_TERM_CONCATENATION = " ";
  
  //-------------------------------------
  // Property: FacetManager
  //-------------------------------------

  /** FacetManager */
  private FacetManager mFacetManager;

  /**
   * Sets the facet manager.
   *
   * @param pFacetManager  FacetManager
   */
  public void setFacetManager(FacetManager pFacetManager) {
    mFacetManager = pFacetManager;
  }

  /**
   * Returns facet manager.
   *
   * @return the FacetManager
   */
  public FacetManager getFacetManager() {
    return mFacetManager;
  }

  //-------------------------------------
  // Property: SearchClient
  //-------------------------------------

  /** Search client */
  private SearchClient mSearchClient;

  /**
   * Sets the search client.
   *
   * @param pSearchClient  SearchClient
   */
  public void setSearchClient(SearchClient pSearchClient) {
    mSearchClient = pSearchClient;
  }

  /**
   * Returns search client.
   *
   * @return the SearchClient
   */
  public SearchClient getSearchClient() {
    return mSearchClient;
  }
  
  //-------------------------------------
  // Property: FacetTrailTools
  //-------------------------------------

  /** FacetTrailTools component */
  private FacetTrailTools mFacetTrailTools;

  /**
   * Facet trail tools component.
   *
   * @param pFacetTrailTools  FacetTrailTools
   */
  public void setFacetTrailTools(FacetTrailTools pFacetTrailTools) {
    mFacetTrailTools = pFacetTrailTools;
  }

  /**
   * Returns the FacetTrailTools property.
   *
   * @return  the FacetTrailTools
   */
  public FacetTrailTools getFacetTrailTools() {
    return mFacetTrailTools;
  }

  //-------------------------------------
  // Property: QueryRequest
  //-------------------------------------

  /** QueryRequest */
  private QueryRequest mQueryRequest;

  /**
   * QueryRequest.
   *
   * @param pQueryRequest  QueryRequest
   */
  public void setQueryRequest(QueryRequest pQueryRequest) {
    mQueryRequest = pQueryRequest;
  }

  /**
   * Returns the QueryRequest property.
   *
   * @return  the QueryRequest
   */
  public QueryRequest getQueryRequest() {
    return mQueryRequest;
  }

  //-------------------------------------
  // Property: SearchRequest
  //-------------------------------------

  /** SearchRequest property */
  private SearchRequest mSearchRequest;

  /**
   * SearchRequest.
   *
   * @param pSearchRequest  SearchRequest
   */
  public void setSearchRequest(SearchRequest pSearchRequest) {
    mSearchRequest = pSearchRequest;
  }

  /**
   * Returns the SearchRequest property.
   *
   * @return  the SearchRequest
   */
  public SearchRequest getSearchRequest() {
    return mSearchRequest;
  }
  


  //-------------------------------------
  // Property: Facets
  //-------------------------------------

  /* Facets array. This property will be set by the processSearchResponse 
   * handler using the refinement information returned in the search response.
   * This property can be used by handlers, such as a formatter to provide
   * facets to a UI.  */
  private FacetHolder[] mFacets;

  /**
   * Facets.
   *
   * @param pFacets  FacetHolder[]
   */
  public void setFacets(FacetHolder[] pFacets) {
    mFacets = pFacets;
  }

  /**
   * Facets.
   *
   * @return the FacetHolder[]
   */
  public FacetHolder[] getFacets() {
    return mFacets;
  }

  //-------------------------------------
  // Property: AllFacets
  //-------------------------------------

  /* All facets array. This property will be set by the processSearchResponse 
   * handler using the refinement information returned in the search response.
   * This is a setting of all facets to include and will not filter facets
   * based on the facet trail constraints.  This is useful for testing
   * purposes.  */
  private FacetHolder[] mAllFacets;

  /**
   * All facets
   * 
   * @param pAllFacets  FacetHolder[]
   */
  public void setAllFacets(FacetHolder[] pAllFacets) {
    mAllFacets = pAllFacets;
  }

  /**
   * All facets.
   *
   * @return the FacetHolder[]
   */
  public FacetHolder[] getAllFacets() {
    return mAllFacets;
  }

  //-------------------------------------
  // Property: SkipValuesAlreadyInTrail
  //-------------------------------------

  private boolean mSkipValuesAlreadyInTrail = true;

  /**
   * Sets whether to skip displaying values which already occur in the facet trail.
   *
   * @param pSkipValuesAlreadyInTrail   boolean
   */
  public void setSkipValuesAlreadyInTrail(boolean pSkipValuesAlreadyInTrail) {
    mSkipValuesAlreadyInTrail = pSkipValuesAlreadyInTrail;
  }

  /**
   * Determines whether values which already occur
   * in the facet trail are skipped.
   *
   * @return boolean   true    If values already in facet trail are skipped.
   */
  public boolean isSkipValuesAlreadyInTrail() {
    return mSkipValuesAlreadyInTrail;
  }
  
  //-------------------------------------
  // Property: DefaultFacetPriority
  //-------------------------------------

  private int mDefaultFacetPriority = 100; 

  /**
   * Priority to use when we cannot determine priority from the refinement element.
   * The priority value determines the order of facets in the list returned
   * to the client.  Smaller values produce higher priority (e.g. a facet with
   * priority of 1 will be above the first facet in the list of facets
   * returned to the client.
   *
   * @param pDefaultFacetPriority  int
   */
  public void setDefaultFacetPriority(int pDefaultFacetPriority) {
    mDefaultFacetPriority = pDefaultFacetPriority;
  }

  /**
   * Priority to use when we cannot determine priority from the refinement element.
   * The priority value determines the order of facets in the list returned
   * to the client.  Smaller values produce higher priority (e.g. a facet with
   * priority of 1 will be above the first facet in the list of facets
   * returned to the client.
   *
   * @return  int
   */
  public int getDefaultFacetPriority() {
    return mDefaultFacetPriority;
  }

  //-------------------------------------
  // Property: FacetTrail
  //-------------------------------------

  /** Facet trail string property.  If not set, the search handlers will look
   * for a request parameter */ 
  private String mFacetTrail;

  /**
   * Facet trail string.   
   *
   * @param pFacetTrail  String
   */
  public void setFacetTrail(String pFacetTrail) {
    mFacetTrail = pFacetTrail;
  }

  /**
   * Facet trail string.   
   *
   * @return String
   */
  public String getFacetTrail() {
    return mFacetTrail;
  }

  //-------------------------------------
  // Property: RefineConfig
  //-------------------------------------

  /** RefineConfig property */ 
  private String mRefineConfig;

  /**
   * RefineConfig.   
   *
   * @param pRefineConfig  String
   */
  public void setRefineConfig(String pRefineConfig) {
    mRefineConfig = pRefineConfig;
  }

  /**
   * RefineConfig.   
   *
   * @return String
   */
  public String getRefineConfig() {
    return mRefineConfig;
  }
 
  //-------------------------------------
  // Property: TestingMode
  //-------------------------------------

  /* Testing mode flag.  This component is capable of accessing the facet 
   * repository to determine facet properties. However, when this tool is
   * used for testing purposes, the assumption is made that the search
   * configuration is different than the repository.  Consequently, when
   * this property is set to true, an instance of the component will construct
   * facets based on properties of refinement elements alone.  
   */
  private boolean mTestingMode = false;
  
  /**
   * Used for testing to set the testing mode flag.  In testing mode, facets
   * are created entirely from refinement properties, without looking up the
   * underlying refinement element repository item.
   *
   * @param pTestingMode
   */
  public void setTestingMode(boolean pTestingMode) {
    mTestingMode = pTestingMode;
  }

  /**
   * Returns the testing mode flag.  In testing mode, facets are created
   * entirely from refinement properties, without looking up the
   * underlying refinement element repository item.
   * 
   * @return the testing mode flag.
   */
  public boolean getTestingMode() {
    return mTestingMode;
  }

  //-------------------------------------
  // Property: RefineConfigXMLGenerator
  //-------------------------------------

  /**
   * Refine Configuration XML generator.
   */
  private RefineConfigXMLGenerator mRefineConfigXMLGenerator;

  /**
   * Set Refine Configuration XML generator
   * @param pRefineConfigXMLGenerator
   */
  public void setRefineConfigXMLGenerator(RefineConfigXMLGenerator pRefineConfigXMLGenerator) {
    mRefineConfigXMLGenerator = pRefineConfigXMLGenerator;
  }

  /**
   * Return the Refine Configuration XML generator
   * @return the Refine Configuration XML generator
   */
  public RefineConfigXMLGenerator getRefineConfigXMLGenerator() {
    return mRefineConfigXMLGenerator;
  }

  //-------------------------------------
  // Property: IncludeOverflowAndUnderflowRangeValues
  //-------------------------------------

  private boolean mIncludeOverflowAndUnderflowRangeValues = true;

  /** Sets whether to include range values starting with an asterisk,
   *  i.e. overflow and underflow range values.
   *
   * @param pIncludeOverflowAndUnderflowRangeValues   boolean
   */
  public void setIncludeOverflowAndUnderflowRangeValues( boolean pIncludeOverflowAndUnderflowRangeValues ) {
    mIncludeOverflowAndUnderflowRangeValues = pIncludeOverflowAndUnderflowRangeValues;
  }

  /** Determines whether range values starting with an asterisk,
   *  i.e. overflow and underflow range values, should be included.
   *
   * @return boolean   true    If overflow and underflow values should be included.
   */
  public boolean isIncludeOverflowAndUnderflowRangeValues() {
    return mIncludeOverflowAndUnderflowRangeValues;
  }
  

  //-------------------------------------
  // Property: MinMatchingDocsCount
  //-------------------------------------

  private long mMinMatchingDocsCount = 0;

  /** Sets the minimum matching docs count requirement. A facet value  
   * whose matching documents count is less than this value will 
   * be excluded from the facet values of the facets property.
   *
   * @param pMinMatchingDocsCount   long
   */
  public void setMinMatchingDocsCount( long pMinMatchingDocsCount ) {
    mMinMatchingDocsCount = pMinMatchingDocsCount;
  }

  /** Returns the minimum matching docs count requirement.  A facet value  
   * whose matching documents count is less than this value will 
   * be excluded from the facet values of the facets property.
   *
   * @return long   the minimum matching docs count requirement
   */
  public long getMinMatchingDocsCount() {
    return mMinMatchingDocsCount;
  }

  
  //-------------------------------------
  // Constructors
  //-------------------------------------

  /**
   * Default constructor
   */
  public FacetSearchTools() {
  }


  //-------------------------------------
  // Methods
  //-------------------------------------


  /**
   * Create a Search Session by beginning a session on the search client.
   *
   * @return the search session
   * @exception FacetException if the session cannot be started
   */
  public SearchSession createSession() throws FacetException {
    SearchSession oSession = null;
    try {
      oSession = getSearchClient().beginSession();
    } catch (SearchClientException e) {
      throw new FacetException(e);
    }
    return oSession;
  }
  
  /**
   * Converts a string representation of a Facet Trail to a 
   * FacetTrail object without a refinement configuration.
   *
   * @param pTrailString
   * @return the facet trail
   * @exception FacetException
   */
  public FacetTrail createFacetTrail(String pTrailString) throws FacetException {
    RefinementConfiguration oRefineConfig = null;
    return createFacetTrail(pTrailString, oRefineConfig);
  }
  
  /**
   * Converts a string representation of a Facet Trail to a 
   * FacetTrail object, using the refinement configuration of the
   * given repository item, if any.
   *
   * @param pTrailString
   * @param pRefineConfig
   * @return the facet trail
   * @exception FacetException
   */
  public FacetTrail createFacetTrail(String pTrailString, RepositoryItem pRefineConfig) throws FacetException {
    RefinementConfiguration oRefineConfig = null;
    // A null repository item leads to a trail built with no refinement configuration.
    if (pRefineConfig != null)
      oRefineConfig = getFacetTrailTools().getRefinementConfiguration( pRefineConfig );
    return createFacetTrail(pTrailString, oRefineConfig);
  }
  
  /**
   * Converts a string representation of a Facet Trail to a 
   * FacetTrail object.  This method calls the createFacetTrail
   * method on the embeded FacetTrailTools component.
   *
   * @param pTrailString
   * @param pRefineConfig
   * @return Facet Trail
   * @exception FacetException
   */
  public FacetTrail createFacetTrail(String pTrailString, RefinementConfiguration pRefineConfig ) throws FacetException {
    FacetTrail oFacetTrail = null;
    
    //build the facet value list from the path elements
    FacetTrailTools.FacetTrailElements oFacetTrailElements = null;
    
    // Only the trail string is passed on; every other argument to getFacetTrailElements is null.
    oFacetTrailElements =
      getFacetTrailTools().getFacetTrailElements(pTrailString, null, null, null, null, null);
      
    oFacetTrail = 
      getFacetTrailTools().createFacetTrail(oFacetTrailElements, pRefineConfig);
      
    return oFacetTrail;
  }
  
  /**
   * Convenience method for processing a FacetTrail into a QueryRequest
   * object, leaving the category navigation parameter as false.
   * 
   * @param pTrail FacetTrail
   * @param pRequest QueryRequest
   * @return QueryRequest
   */
  public QueryRequest processFacetTrail(FacetTrail pTrail, QueryRequest pRequest)
  {
    return processFacetTrail(pTrail,pRequest,false);
  }
  
  /**
   * Applies the Facet Trail to the Search Request, resulting in a modified
   * Search Request.  The FacetTrail and QueryRequest provide input that 
   * affects the category navigation document set, the refine constraints,
   * question text and refine config. 
   *
   * The refine constraints are based on the refinements
   * present in the Facet Trail.
   *
   * The question text is set based on the question text present in the 
   * QueryRequest or based on facet values of type SearchFacet.
   *
   * The refine config is set to the name determined by
   * determineRefineConfigName.
   *
   * The parameter pIsCategoryNavigation is set to true for Category Navigation
   * searches, and false for Full Text Searches.  For Category Navigation
   * searches, the startCategory of the QueryRequest is used as the path of
   * the document set constraint.
   *
   * In all cases the document set constraints of the request are replaced
   * by the result of createDocSetConstraint.
   */
  public QueryRequest processFacetTrail(FacetTrail pTrail, QueryRequest pRequest, boolean pIsCategoryNavigation)
  {
    //apply the trail (if any) to the search request
    if (pTrail != null) {

      //apply question data
      String oQuestionText = determineQuestionText(pTrail, pRequest);
      pRequest.setQuestion(oQuestionText);
      //apply refineConfig data
      String oRefineConfigName = determineRefineConfigName(pTrail, pRequest);
      pRequest.setRefineConfig(oRefineConfigName);

      DocumentSetConstraint oFacetDocSetConstraint =
        createFacetDocSetConstraint( pTrail, pIsCategoryNavigation );
        
        
      // When the trail yields no property constraints, any refine constraints already on the
      // request are left as they are.
      if (oFacetDocSetConstraint != null) {
        pRequest.setRefineConstraints(oFacetDocSetConstraint);
      }  
    }
      
    //create the category navigation document set constraint, without regard
    //to the trail (we want every document that belongs to this category,
    //and not every document that belongs to this category and has the 
    //trail attributes)
    String oDocSetPath = null;
    // The start category is rewritten only for category navigation. For full text search the path
    // stays null, so no set constraint is added and only the additional and existing constraints
    // apply.
    if (pIsCategoryNavigation) {
      oDocSetPath = determineDocSetPath(pTrail, pRequest);
      pRequest.setStartCategory( oDocSetPath );
    }
    
    DocumentSetConstraint oDocSetConstraint =
      createDocSetConstraint( oDocSetPath, pRequest );
      
    // The document set constraints are always replaced, even without a trail; the constraints
    // already on the request are kept through the merge in createDocSetConstraint.
    pRequest.setDocumentSetConstraints( oDocSetConstraint);
    //return the request
    return pRequest;
  }
  
  
  /**
   * Construct a QueryRequest for use in constructing a query.  This method is called by
   * the FacetSearchTools.search methods.
   *
   * It is isolated to simplify subclasses that allow a search request to be
   * constructed via a request parameter, or request or session object.
   */
  public QueryRequest createQueryRequest() {
    //get the query request, QueryRequest is the supported way of 
    //passing search request to RoutingSearchCommand components
    if ((getSearchRequest() != null) && 
         getSearchRequest() instanceof QueryRequest) {
      // The searchRequest instance itself is cached and modified by later processing, not a copy
      // of it.
      setQueryRequest((QueryRequest)getSearchRequest());
      return getQueryRequest();
    }
    return null;
  }
  

  
  /** Find the name of the refine config to use.
   *  This method tries to determine the name of the refine
   *  config to use in conjuction with a search against a 
   *  given facet trail.  This method uses the following
   *  rules (in order) to determine a refine config name:
   *    <br/><br/>
   *    <ol>
   *      <li> If the refineConfig property is set,
   *           and not empty, that value is returned.  This
   *           is independent of any other factor.
   *      </li><br/>
   *      <li> If the refine config map property of
   *           the search request is not empty
   *           AND there is a question, the value is $map.
   *      </li><br/>
   *      <li> If the facet trail exists AND has an associated refine
   *           config, use the name of that refine config.
   *      </li><br/>
   *      <li> The result of determineCommerceRefineConfigName.
   *      </li><br/>
   *      <li> The value of the refineConfig property in the QueryRequest.
   *      </li><br/>
   *    </ol>
   *
   * The refine config determination step is not dependent on whether
   * Category Navigation or Full Text Search is taking place. This
   * method returns null if no refine config can be associated with the 
   * facet trail and search request.
   *
   * @param pTrail
   * @param pRequest
   * @return name of the refine config to use.
   */
  public String determineRefineConfigName(FacetTrail pTrail, QueryRequest pRequest) {
    
    String oRefineConfigName = null;
    String oInputRefineConfig = getRefineConfig();
    String oRefineConfigMapPropertyName = 
      this.determineRefineConfigMap(pTrail, pRequest);

    // The refineConfig property wins outright, even over $map and the trail. Empty strings count
    // as unset at this step.
    if (!StringUtils.isEmpty(oInputRefineConfig)) {
      oRefineConfigName = oInputRefineConfig;
      if (isLoggingDebug())
        logDebug("Refine config name from properties: " + oRefineConfigName);
    } 
    
    //a question exists, we have a $map, but the refine config name
    //is not set yet.

    if (oRefineConfigName == null && 
        !StringUtils.isEmpty(pRequest.getQuestion()) && 
        !StringUtils.isEmpty(oRefineConfigMapPropertyName)) { 
 
      oRefineConfigName = "$map";
      if (isLoggingDebug()) 
        logDebug("Refine config name set to $map");
    } 
    
    if (oRefineConfigName == null && pTrail != null) {
      RefinementConfiguration refineConfig = pTrail.getRefineConfig();
      if (refineConfig != null) {
        oRefineConfigName = refineConfig.getRefineConfigName();
        if (isLoggingDebug())
          logDebug("Refine config name from trail: " + oRefineConfigName);
      }
    }
    
    if (oRefineConfigName == null) {
      oRefineConfigName = determineCommerceRefineConfigName(pTrail, pRequest);
      if (isLoggingDebug())
        logDebug("Refine config name from commerce: " + oRefineConfigName);
    }
    
    // The request's own refineConfig is the last fallback, so the result may still be null.
    if (oRefineConfigName == null) {
      oRefineConfigName = pRequest.getRefineConfig();
      if (isLoggingDebug())
        logDebug("Refine config name from request: " + oRefineConfigName);
    }

    return oRefineConfigName;
  }


  /**
   * This method is a placeholder for subclasses that determine the refine
   * config name to use for Commerce requests.  The default implementation
   * returns a null value.
   *
   * @param pTrail
   * @param pRequest
   * @return name of the refine config to use
   */
  public String determineCommerceRefineConfigName(FacetTrail pTrail, QueryRequest pRequest) {
    if (isLoggingDebug()) {
      logDebug("Empty implementation for determineCommerceRefineConfigName");
    }
    return null;
  }
  
  /** Find the name of the input refineConfig map to use.
   *  The default implementation returns the refine config map
   *  property of the search request.
   *
   * @param pTrail
   * @param pRequest
   * @return the refine config map property
   */
  public String determineRefineConfigMap(FacetTrail pTrail, QueryRequest pRequest) {
    return pRequest.getRefineConfigMapProperty();
  }

  /**
   * Determine the question text for a given Facet Trail.
   *
   * If the request already has question text, that value is returned.
   *
   * Otherwise, the default implementation of this method assumes the
   * facetValues property of the FacetTrail is being used, and assumes that
   * trail has an ordered set of FacetValues (index 0 oldest, index N newest).
   * This method searches the FacetValues in this generic trail list and
   * concatenates (with a space) the string values of facet trail elements of
   * type SearchFacet, newest first, to construct the query.
   * 
   * If no search facets are present in the Facet Trail, the question
   * text is an empty string.
   *
   *
   * @param pTrail
   * @param pRequest
   * @return question String
   */
  public String determineQuestionText(FacetTrail pTrail, QueryRequest pRequest) {
    
    String oQuestionText = pRequest.getQuestion();

    // Existing question text always wins over trail search terms.
    if (!StringUtils.isEmpty(oQuestionText) )
      return oQuestionText;
    
    if (pTrail == null)
      return oQuestionText;
    
    //No question text has been assigned, assigned it based on
    //the values in the trail
    
    FacetValue[] facetValues = pTrail.getFacetValues();
    List searchFacetsList = new ArrayList();
      
    //concatenate strings for SearchFacet elements
    
    int i = 0;
    // The loop walks from the newest to the oldest value, so later search terms come first.
    // Example: trail terms "red" then "shoe" give the question "shoe red".
    for ( i = facetValues.length - 1; i >= 0; i--) {
      if (facetValues[i].getFacet() instanceof SearchFacet) {
        searchFacetsList.add(facetValues[i]);
      }
    }
    
    StringBuffer buffer = new StringBuffer();
    Iterator iter = searchFacetsList.iterator();
    FacetValue facetValue = null;
    
    while (iter.hasNext()) {
      facetValue = (FacetValue)iter.next();
      if (buffer.length() > 0)
        buffer.append(QUESTION_TERM_CONCATENATION);
      buffer.append(facetValue.getValue());
    }
    
    // A trail with no search facets yields an empty string, not null, and that empty string is
    // then set on the request.
    oQuestionText = buffer.toString();
    return (oQuestionText);
  }

  /**
   * Determine the category path in the product catalog, relative to the
   * root, which defines the document set to search.
   *
   * The default implementation returns the startCategory of the request.
   *
   * @param pTrail
   * @param pRequest
   * @return the document set path
   */
  public String determineDocSetPath(FacetTrail pTrail, QueryRequest pRequest) {
    return pRequest.getStartCategory();
  }

  /**
   * Apply a document set constraint which is based on the category store path
   * that defines the document set, and any additional constraints that are
   * part of the client application.
   *
   * The pDocSetPath parameter can be null or blank, in which case no set
   * constraint is added.
   *
   * The default method calls the getAdditionalConstraints method, which allows the
   * class to add additional constraints based on the session state.
   *
   * The document set constraints already present in the request are merged
   * into the result.
   *
   * @param pDocSetPath String
   * @param pRequest QueryRequest
   * @return DocumentSetConstraint
   */
  public DocumentSetConstraint createDocSetConstraint( String pDocSetPath, 
                                                       QueryRequest pRequest  ) {
    ConstraintsGroup oConstraintsGroup;
    oConstraintsGroup = new ConstraintsGroup( );
    oConstraintsGroup.setOperation(BooleanExpressionType.AND);
    
    String[] addConstraints = getAdditionalConstraints();
    
    // An empty or null path adds no set constraint. A non-empty path matches its subcategories
    // too, because recurse is enabled.
    if (!StringUtils.isEmpty(pDocSetPath)) {
      SetConstraint oSetConstraint = new SetConstraint();
      oSetConstraint.setPath(pDocSetPath);
      oSetConstraint.setRecurse(Boolean.TRUE);
      oConstraintsGroup.add(oSetConstraint);
    } 
      
    if ( addConstraints != null) {
      for (int i = 0; i < addConstraints.length; i++) {
        // Each additional constraint string is parsed with DocumentSetConstraint.valueOf, so the
        // strings must be in that parser's syntax.
        oConstraintsGroup.add( DocumentSetConstraint.valueOf(addConstraints[i]));
      }
    }
    
    DocumentSetConstraint previousConstraints = pRequest.getDocumentSetConstraints();
    oConstraintsGroup = this.mergeConstraints(oConstraintsGroup, previousConstraints);

    return oConstraintsGroup;
  }

  /**
  * Merge two <code>ConstraintsGroup</code>s together.
  * The old <code>ConstraintsGroup</code> is added to the new one.
  * If the old one does not already contain the new one.
  * Always uses the operation from the first group.
  *
  * @param pNewConstraints
  * @param pOldConstraints
  *
  * @return the new <code>ConstraintsGroup</code>
  */
  public ConstraintsGroup mergeConstraints(ConstraintsGroup pNewConstraints, 
                                           DocumentSetConstraint pOldConstraints) {
    // The new group's AND operation is kept. Old constraints join that group directly, so an old
    // OR group's members are flattened under AND.
    if (pOldConstraints == null) return pNewConstraints;

    if (pOldConstraints instanceof ConstraintsGroup) {
      ConstraintsGroup oldConstraintsGroup = (ConstraintsGroup) pOldConstraints;
      // An empty old group contributes nothing, and the new group is returned unchanged.
      if (oldConstraintsGroup.getConstraints() == null ||
          oldConstraintsGroup.getConstraints().length == 0) {
        return pNewConstraints;
      }
      DocumentSetConstraint[] oldConstraints = oldConstraintsGroup.getConstraints();
      for (int i = 0; i < oldConstraints.length; i ++) {
        if (!this.containsConstraint(oldConstraints[i], pNewConstraints)) {
          pNewConstraints.add(oldConstraints[i]);
        }
      }
    } else if (!this.containsConstraint(pOldConstraints, pNewConstraints)) {
      pNewConstraints.add(pOldConstraints);
    }

    return pNewConstraints;
  }

  /**
  * Determine if the <code>ConstraintGroup</code> contains the constraint.
  * This method removes all white space from the <code>constraint</code> and groups' constraints, then
  * compares them.
  *
  * @param pConstraint
  * @param pGroup
  * @return	<code>boolean</code> indicating whether the group contains the constraint
  */
  protected boolean containsConstraint(DocumentSetConstraint pConstraint, ConstraintsGroup pGroup) 
  {
    if (pConstraint == null || pGroup == null) return false;
    boolean match = false;
    DocumentSetConstraint[] constraints = pGroup.getConstraints();
    if (constraints == null) return false;
    String newConstraint, oldConstraint;
    for (int i = 0; i < constraints.length && !match; i ++) {
      // Matching compares the whitespace-stripped toString forms, so constraints that differ only
      // in spacing count as duplicates.
      newConstraint = StringUtils.removeWhiteSpace(constraints[i].toString());
      oldConstraint = StringUtils.removeWhiteSpace(pConstraint.toString());
      if (newConstraint.equals(oldConstraint)) {
        match = true;
      }
    }
    return match;
  }

  /**
   * Builds a constraint for the facet trail.  This method calls
   * createFacetDocSetConstraint(pTrail, false), which behavies
   * as a full text search.
   *
   * @param pTrail FacetTrail
   * @return DocumentSetConstraint
   */
  public DocumentSetConstraint createFacetDocSetConstraint(FacetTrail pTrail) {
    return createFacetDocSetConstraint(pTrail, false);
  }
  
  /** Apply a document set constraint which is based on the properties and values
   * of the FacetTrail that is being used to trace the user's search steps.
   *
   * Facet Trail items that are search facets (text string) are not applied
   * at this point, and should be applied outside the document constraint (using the
   * question text) for ranked relevancy weights.
   *
   * For full text searches, ancestor category values are first removed by
   * removeAncestorCategoriesFromFacetValues.  For category navigation searches,
   * values for which isCategoryFacet returns true are skipped.
   *
   * Range refinements produce property constraints, string and enum
   * refinements produce string constraints and all others produce
   * numeric constraints.
   *
   * @param pTrail FacetTrail
   * @param pIsCatNav true for category navigation searches
   * @return Document Set Constraint, or null if no constraint was created
   */
  public DocumentSetConstraint createFacetDocSetConstraint(FacetTrail pTrail, boolean pIsCatNav)
  { 
    ConstraintsGroup oConstraintsGroup = new ConstraintsGroup(  );
    if ( isLoggingDebug() ) {
      logDebug("Entered createFacetDocSetConstraint()");
      logDebug("pTrail: " + pTrail);
    }
    
    // If we have nothing in the trail, we're done already ...
    if (pTrail == null) return oConstraintsGroup;

    FacetValue[] originalFacetValues = pTrail.getFacetValues();
    // The copy is taken so that narrowing the list below never replaces the trail's own array;
    // only the local reference is swapped.
    FacetValue[] facetValues = Arrays.copyOf(originalFacetValues, originalFacetValues.length);
  
    if (!pIsCatNav) {
      if (isLoggingDebug()) {
        logDebug("This is a Query Search Request." + 
                 " Filtering any ancestor CategoryFacetValue's." +
                 " facetValues == " + facetValues);
      }

      List<FacetValue> facetValuesList = new ArrayList<FacetValue>(Arrays.asList(facetValues));
      int facetValuesLength = facetValuesList.size();
      // A failure in the ancestor-removal hook is only logged, and the search continues with
      // whatever the list holds at that point, which may be the full set.
      try {
        removeAncestorCategoriesFromFacetValues(facetValuesList);
      } catch(FacetException e) {
        if (isLoggingWarning()) {
          logWarning("Exception encountered removing ancestor " + 
                  "categories from facetValuesList. Exception == " + 
                  e.getMessage());
        }
      }

      // The array is rebuilt only when the hook actually removed entries; otherwise the copy is
      // kept unchanged.
      if (facetValuesList.size() < facetValuesLength) {
        facetValues = facetValuesList.toArray(
                      new FacetValue[facetValuesList.size()]);
      }
      if (isLoggingDebug()) {
        logDebug("updated facetValuesList == " + facetValuesList);
      }
    }
        
    if (isLoggingDebug()) {
      logDebug("pTrail.trailString: " + pTrail.getTrailString());
      logDebug("facetValues.length: " + facetValues.length);
    }

    oConstraintsGroup.setOperation(BooleanExpressionType.AND);

    for (int i = 0; i < facetValues.length; i++) {
    
      FacetValue value = facetValues[i];
      Facet facet = facetValues[i].getFacet();
      Object facetValue =  facetValues[i].getValue();
      
      if (isLoggingDebug()) {
        logDebug("Processing facet: " + facet);
        logDebug("facet.id: " + facet.getId());
        logDebug("facetValue: " + facetValue);
      }
      
      try {
        if (facet instanceof SearchFacet) {
          if (isLoggingDebug()) 
            logDebug("SearchFacet so skipping.");

        } else {
          // If it's a category facet value..
          if (pIsCatNav && isCategoryFacet(value)) {
            if (isLoggingDebug()) 
              logDebug("CategoryFacetValue while doing category navigation request, so skipping");
            // Don't do anything here.  The category is covered by the
            // document set path of the category navigation request.
          } else {
            if ( facet instanceof RefinementFacet) {
      
              RefinementFacet refineFacet = (RefinementFacet)facet;
              RefinementElement refineElement = refineFacet.getRefinementElement(); 
              RefinementPropertyType propertyType = refineElement.getPropertyType();
              RefinementRangeType rangeType = refineElement.getRange();
              
              if (isLoggingDebug()) {
                logDebug("RefinementFacet.");
                logDebug("refineElement: " + refineElement);
                logDebug("refineElement.id: " + refineElement.getId());
                logDebug("refineElement.property: " + refineElement.getProperty());
                logDebug("propertyType: " + propertyType);
                logDebug("rangeType: " + rangeType);
              }
              
              // The range type is tested before the property type, so a range refinement always
              // becomes a PropConstraint, whatever its property type.
              if (rangeType.equals(RefinementRangeType.EXPLICIT) ||
                  rangeType.equals(RefinementRangeType.FIXED) ||
                  rangeType.equals(RefinementRangeType.FREE)) {
            
                // range refinements become property constraints
            
                if (value instanceof DisjunctionMultiValue) {
                  DisjunctionMultiValue multiValue = (DisjunctionMultiValue)value;
                  Object[] values = multiValue.getValues();
                  // The nested group is added as a single member of the outer AND group, so a
                  // multi-value selection narrows the search as one unit.
                  ConstraintsGroup constraintsGroup = new ConstraintsGroup(); 
                  // An AND operation joins the values with AND, any other with OR
                  constraintsGroup.setOperation(
                            (multiValue.getOperation() == DisjunctionMultiValue.AND_OPERATION) ?
                                BooleanExpressionType.AND : 
                                BooleanExpressionType.OR);
                  for (int j = 0; j < values.length; j++) {
                    Object currentOrValue = values[j];
                    PropConstraint constraint = new PropConstraint();
                    constraint.setName(refineElement.getProperty());
                    constraint.setType(refinementPropertyTypeToPropType(propertyType));
                    // Asterisks are removed from the value so it is not read as a wildcard; the
                    // operator is computed from the unescaped text.
                    constraint.setValue(escapeAsterisk(currentOrValue.toString()));
                    
                    constraint.setOperation(
                      determineRangeOperator(value, currentOrValue.toString(),
                        refineElement));
                    constraint.setCaseSensitive(Boolean.FALSE);
                    constraint.setRepositoryId(refineElement.getId());
                    if ( isLoggingDebug() )  logDebug( "Adding multi range constraint: " + constraint );
                    constraintsGroup.add(constraint);
                  }
                  oConstraintsGroup.add(constraintsGroup);
                } else {
                  PropConstraint constraint = new PropConstraint();
                  constraint.setName(refineElement.getProperty());
                  constraint.setType(refinementPropertyTypeToPropType(propertyType));
                  constraint.setValue(escapeAsterisk(facetValue.toString()));
                  
                  constraint.setOperation(
                    determineRangeOperator(facetValues[i], facetValues[i].getValue().toString(), 
                        refineElement));
                  constraint.setCaseSensitive(Boolean.FALSE);
                  constraint.setRepositoryId(refineElement.getId());
                  if ( isLoggingDebug() )  logDebug( "Adding single range constraint: " + constraint );
                  oConstraintsGroup.add(constraint);
                }
                     
              } else if (propertyType.equals(RefinementPropertyType.STRING) ||
                         propertyType.equals(RefinementPropertyType.ENUM)) {
            
                // textual refinements become string constraints
            
                if (value instanceof DisjunctionMultiValue) {
                  DisjunctionMultiValue multiValue = (DisjunctionMultiValue)value;
                  Object[] values = multiValue.getValues();
                  ConstraintsGroup constraintsGroup = new ConstraintsGroup(); 
                  constraintsGroup.setOperation(
                            (multiValue.getOperation() == DisjunctionMultiValue.AND_OPERATION) ?
                                BooleanExpressionType.AND : 
                                BooleanExpressionType.OR);
                  for (int j = 0; j < values.length; j++) {
                    Object currentOrValue = values[j];
                    StringConstraint constraint = new StringConstraint();
                    constraint.setName(refineElement.getProperty());
                    constraint.setValue(currentOrValue.toString());
                    constraint.setOperation(StringOp.EQUAL);
                    constraint.setRepositoryId(refineElement.getId());
                    if ( isLoggingDebug() ) logDebug( "Adding multi textual constraint: " + constraint );
                    constraintsGroup.add(constraint);
                  }
                  oConstraintsGroup.add(constraintsGroup);
                } else {
                  StringConstraint constraint = new StringConstraint();
                  constraint.setName(refineElement.getProperty());
                  constraint.setValue(facetValue.toString());
                  constraint.setOperation(StringOp.EQUAL);
                  constraint.setRepositoryId(refineElement.getId());
                  if ( isLoggingDebug() ) logDebug( "Adding single textual constraint: " + constraint );
                  oConstraintsGroup.add(constraint);
                }
                
              } else {
                         
                // all other property types become numeric constraints
            
                if (value instanceof DisjunctionMultiValue) {
                  DisjunctionMultiValue multiValue = (DisjunctionMultiValue)value;
                  Object[] values = multiValue.getValues();
                  ConstraintsGroup constraintsGroup = new ConstraintsGroup(); 
                  constraintsGroup.setOperation(
                            (multiValue.getOperation() == DisjunctionMultiValue.AND_OPERATION) ?
                                BooleanExpressionType.AND : 
                                BooleanExpressionType.OR);
                  for (int j = 0; j < values.length; j++) {
                    Object currentOrValue = values[j];
                    NumericConstraint constraint = new NumericConstraint();
                    constraint.setName(refineElement.getProperty());
                    // Double.parseDouble throws NumberFormatException on text that is not numeric.
                    // That exception is not a FacetException, so the catch below does not handle
                    // it.
                    constraint.setValue1(Double.parseDouble(currentOrValue.toString()));
                    constraint.setOperation(NumOp.EQUAL);
                    constraint.setRepositoryId(refineElement.getId());
                    if ( isLoggingDebug() ) logDebug( "Adding multi numeric constraint: " + constraint );
                    constraintsGroup.add(constraint);
                  }
                  oConstraintsGroup.add(constraintsGroup);
                } else {
                  NumericConstraint constraint = new NumericConstraint();
                  constraint.setName(refineElement.getProperty());
                  constraint.setValue1(Double.parseDouble(facetValue.toString()));
                  constraint.setOperation(NumOp.EQUAL);
                  constraint.setRepositoryId(refineElement.getId());
                  if ( isLoggingDebug() ) logDebug( "Adding single numeric constraint: " + constraint );
                  oConstraintsGroup.add(constraint);
                }
              }   
            }
          }
        }
      }
      catch ( FacetException e) {
        if ( isLoggingError() ) 
          logError("Failed to get the property for facet " + facet); 
      }
    }
    // set to null if no elements in constraint group
    if (oConstraintsGroup.getConstraints().length == 0)
      oConstraintsGroup = null;
    return oConstraintsGroup;
  }
  
  /**
   * Hook for removing FacetValues of categories that are ancestors of
   * more direct category facet values.  The default implementation
   * leaves the list unchanged.
   *
   * @param facetValues List of FacetValues
   */
  protected void removeAncestorCategoriesFromFacetValues(List<FacetValue> facetValues)
    throws FacetException {
  }

  /**
   * Builds a constraint from a catalogId and a format string.  The format string must contain a single
   * {@link java.text.MessageFormat} argument.
   *
   * @param pCatalogId the catalog id of the product category
   * @param pFormat the format for the constraint string.
   * @return a DocumentSetConstraint representing the constraint.
   */
  protected DocumentSetConstraint createConstraint(String pCatalogId, String pFormat)
  {
    if(isLoggingDebug())
    {
      StringBuilder sb = new StringBuilder("Entered createConstraint() -");
      sb.append("[pCatalogId == ").append(pCatalogId).append("]");
      sb.append("[pFormat == ").append(pFormat).append("]");
      logDebug(sb.toString());
    }

    // The format's single argument {0} is replaced by the catalog id. Example: with format
    // "cat:{0}" and id "c1", the string "cat:c1" is then parsed.
    MessageFormat mf = new MessageFormat(pFormat);
    String constraintString = mf.format(new String[]{pCatalogId});
    DocumentSetConstraint newConstraint = DocumentSetConstraint.valueOf(constraintString);

    if(isLoggingDebug())
    {
      StringBuilder sb = new StringBuilder("Leaving createConstraint() - ");
      sb.append("newConstraint = ").append(newConstraint);
      logDebug(sb.toString());
    }

    return newConstraint;
  } // createConstraint

  /**
   * Builds a constraint for one or more catalog category Ids, based on the supplied format and boolean 
   * expression type.
   *
   * @param pCatalogIds the catalog ids of the product category
   * @param pFormat the format for the constraint string
   * @param pBooleanExpressionType the boolean expression type used to join the multipe catalog ids
   * @return a DocumentSetConstraint representing the constraint
   */
  protected DocumentSetConstraint createConstraints(String[] pCatalogIds, String pFormat, BooleanExpressionType pBooleanExpressionType)
  {
    if(isLoggingDebug())
    {
      StringBuilder sb = new StringBuilder("Entered createConstraints() -");
      sb.append("[pCatalogIds == ").append(pCatalogIds).append("]");
      sb.append("[pFormat == ").append(pFormat).append("]");
      sb.append("[pBooleanExpressionType == ").append(pBooleanExpressionType).append("]");

      logDebug(sb.toString());
    }

    DocumentSetConstraint newConstraint = null;
    if(pCatalogIds != null && pCatalogIds.length > 0)
    {
      // A single id yields a bare constraint with no group, and the boolean type is ignored. A
      // null or empty array returns null.
      if(pCatalogIds.length > 1)
      {
        newConstraint = new ConstraintsGroup();
        ((ConstraintsGroup) newConstraint).setOperation(pBooleanExpressionType);
        List<DocumentSetConstraint> newConstraints = new ArrayList<DocumentSetConstraint>();
        for(String catalogId : pCatalogIds)
        {
          newConstraints.add(createConstraint(catalogId, pFormat));
        }
        ((ConstraintsGroup) newConstraint).setConstraints(newConstraints.toArray(new DocumentSetConstraint[newConstraints.size()]));
      }
      else
      {
        newConstraint = createConstraint(pCatalogIds[0], pFormat);
      }
    }
    if(isLoggingDebug())
    {
      StringBuilder sb = new StringBuilder("Leaving createConstraints() - ");
      sb.append("newConstraint = ").append(newConstraint);
      logDebug(sb.toString());
    }

    return newConstraint;
  } // createConstraints

  /**
   * Determines whether a facet value belongs to a category facet.
   * The default implementation always returns false.
   *
   * @param pValue the facet value to be determined.
   * @return   true If the Facet Value belongs to a CategoryFacet.
   *           false If the Facet Value does not belong to a CategoryFacet.
   */

  protected boolean isCategoryFacet(FacetValue pValue) {
    return false;
  }

  /**
   * Returns constraint strings that are added to the document set constraint
   * of every search.  Subclasses can override this to build constraints,
   * e.g. from session state.  The default returns an empty array.
   * 
   * @return the additional constraints.
   */
  public String[] getAdditionalConstraints() {
    return new String[0];
  }

  /**
   * Creates a session and a query request, applies the facet trail to the
   * request by calling processFacetTrail and runs the search.
   *
   * @return QueryRequest.Response containing the results of the search
   * @exception FacetException
   */
  public QueryRequest.Response search(FacetTrail pTrail) throws FacetException  {
    QueryRequest.Response oResponse = null;
    SearchSession oSession = createSession();
    QueryRequest oRequest = createQueryRequest();
    // The request comes only from the searchRequest property, and only when it is a QueryRequest;
    // the session is opened before this check.
    if (oRequest == null)
      throw new FacetException("No QueryRequest available for FacetSearchTools component");
    oRequest = processFacetTrail(pTrail, oRequest);
    try { 
      oResponse = getSearchClient().search(oRequest, oSession);
    } catch (SearchClientException e) {
      throw new FacetException(e);
    }
    return oResponse;
  }
  
  /**
   * This method calls createFacetTrail, then the alternative search
   * method with a FacetTrail parameter.
   *
   * @return QueryRequest.Response containing the results of the search
   * @exception FacetException
   */
  public QueryRequest.Response search(String pTrailString) throws FacetException  {
    FacetTrail oFacetTrail = createFacetTrail(pTrailString);
    return search(oFacetTrail);
  }
  
  /**
   * This method performs a search based on a passed in QueryRequest.
   * It calls the SearchClient method of the same signature.  This
   * method is an alternative way to run a search besides one above
   * which takes a facet trail.  Note that implementation classes
   * should be sure the QueryRequest is valid.
   *
   * @return QueryRequest.Response containing the results of the search
   * @exception SearchClientException
   */
  public QueryRequest.Response search(QueryRequest pRequest, SearchSession pSession) throws SearchClientException  {
    return getSearchClient().search(pRequest, pSession);
  }
  
  /**
   * Removes all '*' characters from the value so that it is not treated
   * as a wildcard.
   *
   * @return String
   */
  protected String escapeAsterisk(String pString) {
    String s = pString;
    // Every asterisk is removed, not just a leading one. Example: "*10-20*" becomes "10-20".
    if (pString.indexOf('*') >= 0) {
      s = pString.replaceAll("\\*", "");
    }
    return s;
  } // escapeAsterisk
                                               
  /**
   * Determines the comparison operator to use for the constraint.  
   *
   * A value without a range separator uses EQUAL; the last value of a range
   * uses GREATEREQ_LESSEQ and all other range values use GREATEREQ_LESS.
   *
   * @return the operator
   * @exception FacetException
   */
  private StringOp determineRangeOperator( FacetValue pFacetValue, String pRangeValue, 
                                           RefinementElement pRefineElement )
    throws FacetException {
    
    StringOp rangeOperator = null;
    
    String rangeSeparator = "-";
    String lowerBound = null;
    String upperBound = null;
    
    RefinementRangeType rangeType = pRefineElement.getRange();
    RefinementPropertyType propertyType = pRefineElement.getPropertyType();
    
    if (isLoggingDebug()) {
      logDebug("Range type is <" + rangeType + ">");
      logDebug("Property type is <" + propertyType + ">");
    }
    
    int separatorIndex = pRangeValue.indexOf( rangeSeparator );
    
    if (isLoggingDebug()) {
      logDebug("Range value is <" + pRangeValue + ">");
      logDebug("Separator index is <" + separatorIndex + ">");
    }
    
    // Without a "-" the value is a single point, so EQUAL is returned without consulting the range
    // position. Example: "10" gives EQUAL, while "10-20" goes on to the range operators.
    if (separatorIndex == -1) {
      return StringOp.EQUAL;
    } 
    else if (separatorIndex + 1 < pRangeValue.length()) {
      lowerBound = pRangeValue.substring( 0, separatorIndex );
    } 
    else {
      lowerBound = pRangeValue.substring( 0, separatorIndex );
      upperBound = pRangeValue.substring( separatorIndex + 1);
    }
    
    if (isLoggingDebug()) {
      logDebug("lower bound is <" + lowerBound + ">");
      logDebug("upper bound is <" + upperBound + ">");
    }
    
    // Only the last range value gets an inclusive upper bound. Example: with ranges "0-10",
    // "10-20" and "20-30", a value of 20 matches "20-30" alone, not "10-20" as well.
    if (isLastValueInRange(pFacetValue)) {
      rangeOperator = StringOp.GREATEREQ_LESSEQ;
    } else
      rangeOperator = StringOp.GREATEREQ_LESS;
    
    if (isLoggingDebug()) {
      logDebug("range operator is <" + rangeOperator + ">");
    }
    
    return rangeOperator;
  }
  
  
  /**
   * Determines if the range value is the last value in the list by calling
   * isLastRangeValue of the RangeFacetValue class.
   *
   *This method is called by determineRangeOperator and determines which operator to use..
   *
   * @return a flag indicating whether this value is the last value in the range.
   */
  private boolean isLastValueInRange(FacetValue pFacetValue) {
    boolean isLast = false;
    // Values that are not RangeFacetValue instances are never treated as last, so they always get
    // GREATEREQ_LESS.
    if (pFacetValue instanceof RangeFacetValue) {
      isLast = ((RangeFacetValue)pFacetValue).isLastRangeValue();
    }
    return isLast;
  }

  
  /**
   * Convert RefinementPropertyType to PropType by comparing their
   * string values.  Returns null if no PropType matches.
   *
   * @param pType  RefinementPropertyType
   * @return PropType
   */
  private PropType refinementPropertyTypeToPropType(RefinementPropertyType pType) {
    PropType oPropType = null;
    
    // Types are matched by their string form, and an unmatched type yields a null PropType on the
    // constraint.
    if (pType.toString().equals(PropType.ENUM.toString()))
      return PropType.ENUM;
    if (pType.toString().equals(PropType.STRING.toString()))
      return PropType.STRING;
    if (pType.toString().equals(PropType.INTEGER.toString()))
      return PropType.INTEGER;
    if (pType.toString().equals(PropType.FLOAT.toString()))
      return PropType.FLOAT;
    if (pType.toString().equals(PropType.DATE.toString()))
      return PropType.DATE;
    if (pType.toString().equals(PropType.BOOLEAN.toString()))
      return PropType.BOOLEAN;
    return oPropType;
  }


  /** Retrieve the current FacetTrail based on the various places where it might exist.
   *  This algorithm is used for the FacetTrail in the context of processSearchRequest
   *  and processSearchResponse, as well as for unit test.  The precedence for the location
   *  of the FacetTrail is a trail property, a trail object, and finally a facetTrail
   *  request parameter.
   *  
   *  @param pDynamoRequest DynamoHttpServletRequest
   *  @param pCallback Object
   *  @return FacetTrail
   *  @exception FacetException
   */
  protected FacetTrail getCurrentFacetTrail(DynamoHttpServletRequest pDynamoRequest, 
                                            Object pCallback)
    throws FacetException {
      
    FacetTrail oFacetTrail = null;
    String oFacetTrailString = null;
    oFacetTrailString = getFacetTrail();

    // A property trail string takes precedence over a FacetTrail object in the request. The
    // "facetTrail" request parameter is read as a string only when neither of those is present.
    Object obj = pDynamoRequest.getObjectParameter("facetTrail");

    if( oFacetTrailString == null && obj != null && obj instanceof FacetTrail)
      oFacetTrail = (FacetTrail)obj;

    //notice that a trail string is only retrieved as a request parameter
    //if no trail string has been provided as a property, and no
    //FacetTrail object has been provided as a request parameter.
    if (oFacetTrail == null && oFacetTrailString == null) {
      oFacetTrailString = pDynamoRequest.getParameter("facetTrail");
    }
      
    if (oFacetTrail == null && oFacetTrailString != null) {
      oFacetTrail = createFacetTrail(oFacetTrailString);
    }
      
    return oFacetTrail;
  }
  
  //-------------------------------------
  // Implementation of SearchRequestProcessor interface
  //-------------------------------------
  

  /**
   * This method does not do anything unless a SearchRequest is of type
   * QueryRequest.  In this case, it will extract the FacetTrail from the 
   * pDynamoRequest parameter and use it to build the search request.
   * Without a trail, the refineConfig property, if set, is applied to the
   * request.
   */
  public SearchRequest processSearchRequest(SearchRequest pSearchRequest, 
                                            DynamoHttpServletRequest pDynamoRequest, 
                                            Object pCallback)
  throws SearchClientException  {
    
    if (!(pSearchRequest instanceof QueryRequest)) {
      // Only QueryRequests are processed.
      return pSearchRequest;
    }
    
    try {
      FacetTrail oFacetTrail = null;
      oFacetTrail = getCurrentFacetTrail(pDynamoRequest, pCallback);
    
      // When a trail exists, processFacetTrail decides the refine config, and the refineConfig
      // property is applied only on the no-trail path.
      if (oFacetTrail != null)
        return processFacetTrail(oFacetTrail, (QueryRequest)pSearchRequest);
          
      // refineConfig processing. 
      if (!StringUtils.isEmpty(getRefineConfig())) {
        ((QueryRequest)pSearchRequest).setRefineConfig(getRefineConfig());
      } 
    }
    catch (FacetException e) {
      throw new SearchClientException(e);
    }
    
    return pSearchRequest;
  }
  
  
  //-------------------------------------
  // Implementation of SearchResponseProcessor interface
  //-------------------------------------

  /**
   * This implementation calls convertRefinements, which sets
   * the facets and allFacets properties from the refinements
   * of the response.
   */
  public SearchResponse processSearchResponse(SearchResponse pSearchResponse,
                                              DynamoHttpServletRequest pDynamoRequest,
                                              Object pCallback) throws SearchClientException  {

    try {
      FacetTrail oFacetTrail = null;
      oFacetTrail = getCurrentFacetTrail(pDynamoRequest, pCallback);
      
      // The trail is resolved before the null check, so a bad trail string raises an exception
      // even when the response is null.
      if (pSearchResponse == null) return pSearchResponse;
      
      Refinements refines = null;
      if (pSearchResponse instanceof QueryRequest.Response) {
        QueryRequest.Response queryResponse = (QueryRequest.Response)pSearchResponse;
        refines = queryResponse.getRefinements();
      }
      // A response that is not a QueryRequest.Response passes null here, which clears both facets
      // and allFacets to empty arrays.
      this.convertRefinements(refines, oFacetTrail);
      
    }
    catch (FacetException e) {   
      throw new SearchClientException(e);
    }
    return pSearchResponse;
  }
  

  /**
   * Always returns FALSE
   * @return boolean value of FALSE
   */
  public boolean handleAutoRedirect(SearchResponse pSearchResponse,
                                    DynamoHttpServletRequest pDynamoRequest,
                                    Object pCallback) throws SearchClientException {
    
    return false;
  }
  
  
  /**
   * Always returns null
   * @return null
   */
  public String getRedirect(SearchResponse pSearchResponse) {
    return null;
  }



  // ========================================
  // Support utility methods.
  // ========================================
  
  
  /**
   * Update the facets property with <code>RefinementFacet</code>s created 
   * from the <code>Refinement</code>s returned in 
   * <code>refinements</code> and <code>trail</code>.
   *
   * @param pRefinements <code>Refinements</code> returned from the search routing
   * @param pTrail  A <code>FacetTrail</code> used as input to the search request
   */
  private void convertRefinements(Refinements pRefinements, FacetTrail pTrail)
  {

    if (isLoggingDebug()) {
      logDebug("Entered convertRefinements method");
      logDebug("refinements = <" + pRefinements + ">");
      logDebug("trail = <" + pTrail + ">");
    }
    FacetHolder facetHolder = null;
    Refinement refinement = null;
    RefinementFacet facet = null;
    FacetValue facetValue = null;
    RefinementValue refineValue = null;
    
    Map facetHoldersByPriorityMap = new HashMap();
    ArrayList allFacetHoldersList = new ArrayList();
    
    if (pRefinements != null && pRefinements.getRefinementsList() != null) {
      if (isLoggingDebug()) {
        logDebug("Number of refinements is " + pRefinements.getRefinementsList().size());
      }
      Iterator refinementIter = pRefinements.getRefinementsList().iterator();
      
      while (refinementIter.hasNext()) {
        
        refinement = (Refinement)refinementIter.next(); // Refinement object
        if (isLoggingDebug()) {
          logDebug("Got refinement <" + refinement.getName() + ">");
          logDebug("Number of values is " + refinement.getRefinementValues().size());
        }
        facet = getFacetForRefinement(refinement); // RefinementFacet object
        
        if (isLoggingDebug()) {
          logDebug("Facet for refinement is <" + facet + ">");
        }
        if (facet == null) 
          continue;
        
        List refineValueList = refinement.getRefinementValues();
        int numValues = refineValueList.size();
        int valueIdx = 0;
        
        List facetValueNodeList = new ArrayList();
        List allFacetValueNodeList = new ArrayList();
        
        //refineValue can become facetValue
        Iterator refineValueIter = refineValueList.iterator(); // just a collection of RefinementValue objects
      
        while (refineValueIter.hasNext()) {
          refineValue = (RefinementValue)refineValueIter.next();
          valueIdx++;
          if (isLoggingDebug()) {
            logDebug("Got refinement value <" + refineValue.getValue() + "> with count " + refineValue.getCount());
          }
          // The last value of a refinement is flagged here, so that later range constraints built
          // from it use an inclusive upper bound.
          facetValue = convertRefineValue(facet, refineValue, valueIdx == numValues);
          
          boolean okToAddValue = false;
          if (facetValue == null)
            okToAddValue = false;
          else if (isEligibleFacetValue(pTrail, facetValue)) 
            okToAddValue = true;

          // Add all converted values to the all values list.
          FacetValueNode facetValueNode = new FacetValueNode(facetValue, null);
          if (facetValue != null)
            allFacetValueNodeList.add(facetValueNode);
          
          // But only add appropriate values to the selectable facet value
          // list. 
          if (okToAddValue ) {
            facetValueNodeList.add(facetValueNode);
          }
            
        } 
        
        
        FacetValueNode[] facetValueNodes = new FacetValueNode[facetValueNodeList.size()];
        facetValueNodes = (FacetValueNode[]) facetValueNodeList.toArray(facetValueNodes);
        
        FacetValueNode[] allFacetValueNodes = new FacetValueNode[0];
        allFacetValueNodes = (FacetValueNode[]) allFacetValueNodeList.toArray(allFacetValueNodes );
        
        //add the facet holder to the return array
        facetHolder = new FacetHolder(facet, facetValueNodes);
        facetHolder.setAllFacetValueNodes(allFacetValueNodes);
        allFacetHoldersList.add(facetHolder);
          
        // Facets with no eligible values are kept only in allFacets and are left out of the
        // priority-ordered facets array.
        if (facetValueNodeList.size() != 0) {
          int priority = getFacetPriority(facet);
          Integer priorityObj = new Integer(priority);          
          ArrayList facetList = (ArrayList) facetHoldersByPriorityMap.get(priorityObj);
          if (facetList == null) {
            facetList = new ArrayList();
          }
          facetList.add(facetHolder);
          // Facets that share a priority keep the order in which the response listed them.
          facetHoldersByPriorityMap.put(priorityObj, facetList);
        }
        // Facet did not have any eligible values and will not be
        // included in the facet holder array
        else {
          if (isLoggingDebug()) {
            logDebug("No eligible values for facet <" + facet + ">");
          }
        }
      }
      
      // do the sorting now ...
      setFacets(mergeFacetHolderPriorityLists(facetHoldersByPriorityMap));
      
      // all facets, including those without eligible values
      setAllFacets( (FacetHolder[]) allFacetHoldersList.toArray(new FacetHolder[0]));
      
      if (isLoggingDebug()) {
        logDebug("Leaving convertRefinements method");
      }
    }
    else {
      if (isLoggingDebug()) {
        logDebug("No refinements were specified");
      }
      setFacets (new FacetHolder[0]);
      setAllFacets (new FacetHolder[0]);
      
    }


  }
 
  
  /**
   * Convert a <code>RefinementValue</code> object to a <code>FacetValue</code> object.
   *
   * @param  pRefineFacet  facet from which <code>RefinementValue</code> object belongs to
   * @param  pRefineValue  search engine returned refinement value object
   * @param  pIsLastValue  whether this is the last value of the refinement
   * @return               <code>FacetValue</code> created from pRefineFacet and pRefineValue
   */
  protected FacetValue convertRefineValue(RefinementFacet pRefineFacet, 
                                          RefinementValue pRefineValue,
                                          boolean pIsLastValue) {

    FacetValue facetValue = null;
    // If the refinement element cannot be read, the value is treated as a plain, non-range
    // FacetValue.
    boolean isRangeFacet = false;

    try {
      RefinementRangeType rangeType = pRefineFacet.getRefinementElement().getRange();
      if (rangeType.equals(RefinementRangeType.EXPLICIT) ||
          rangeType.equals(RefinementRangeType.FIXED) ||
          rangeType.equals(RefinementRangeType.FREE)) {
        isRangeFacet = true;
      }
    }
    catch ( FacetException fe ) {
      if (isLoggingWarning()) {
        logWarning("Unable to retrieve refineElement item <" + pRefineFacet.getId() + ">");
      }
    }
    if (isRangeFacet) {
      String rangeValue = pRefineValue.getValue();
      // A leading "*" marks an overflow or underflow range. It is either dropped (null is
      // returned) or stripped, and the stripped text is also written back into the RefinementValue
      // passed in.
      if (rangeValue.startsWith("*")) {
        if (!isIncludeOverflowAndUnderflowRangeValues()) {
          return null;
        }
        else { // Need to get rid of leading asterisk
          rangeValue = rangeValue.substring(1);
          pRefineValue.setValue(rangeValue);
        }
      }
      facetValue = new RangeFacetValue( pRefineFacet, pRefineValue, 0, pIsLastValue );
    }
    else {
      facetValue = new FacetValue ( pRefineFacet, pRefineValue, 0 );
    }
    return facetValue;
  }
   
  
  
  /**
   * Get a <code>RefinementFacet</code> object for the specified refinement object.
   * If an element item for the refinement is not found or was otherwise not
   * succesfully created, a <code>RefinementFacet</code> object will <b>not</b> be created.
   *
   * @param  pRefinement  a refinement object
   * @return              <code>RefinementFacet</code> 
   */
  private RefinementFacet getFacetForRefinement(Refinement pRefinement) {
    
    RefinementFacet facet = null;

    String id = pRefinement.getId();
    
    // In testing mode the facet is built from the refinement alone, with no repository lookup.
    // Otherwise a missing or failing element yields null, and the refinement is skipped.
    if (getTestingMode()) {
      facet = new RefinementFacet(pRefinement, getFacetManager());
    }
    else {
      try {
        RepositoryItem item = getFacetManager().getRefineElementById(id);
        if (item != null) {
          facet = new RefinementFacet(item, getFacetManager());
          facet.setRefinement(pRefinement);
        }
      }
      catch ( RepositoryException re ) {
        if (isLoggingWarning()) {
          logWarning("Cannot get refinement element item for ID " + id, re);
        }
      }
      catch ( FacetException fe ) {
        if (isLoggingWarning()) {
          logWarning("Cannot get refinement element item for ID " + id, fe);
        }
      }
    }
  
    return facet;
  
  }
  
  /** 
   * A facet value is "eligible" if it meets certain criteria.  The eligibility
   * criteria are specifed in this method.  This method is called after the 
   * <code>FacetValue<code> is created during the processing of the refinement
   * information returned in the search results.  The default test
   * checks the minimum matching documents count and, if enabled, whether
   * the value already occurs in the facet trail.  
   *
   * @param pFacetTrail  The facet trail of the request
   * @param pFacetValue  The facet value to check
   * @return       true   If the value is eligible
   *               false  If the value is not eligible
   */
  protected boolean isEligibleFacetValue(FacetTrail pFacetTrail, FacetValue pFacetValue) {

    if (isLoggingDebug()) {
      logDebug("Start of DAF isEligibleFacetValue method");
      logDebug("facetTrail = <" + pFacetTrail + ">");
      logDebug("facetValue = <" + pFacetValue + ">");
      logDebug("Value of skipValuesAlreadyInTrail property is " +
                  isSkipValuesAlreadyInTrail());
    }

    // Values whose count is below minMatchingDocsCount are rejected. With the default of 0, no
    // value is rejected by this test.
    if (pFacetValue.getMatchingDocsCount() < getMinMatchingDocsCount()) {
      if (isLoggingDebug()) {
        logDebug("Facet value <" + pFacetValue + "> is ineligble. Matching documents " +
          "count = " + pFacetValue.getMatchingDocsCount() + ", " +
          "but minimum matching documents count is " + getMinMatchingDocsCount() + ".");
      }
      return false;
    }

    // no reason to skip when there is no facet trail
    if (isSkipValuesAlreadyInTrail() && pFacetTrail != null &&
        pFacetTrail.getFacetValues() != null &&
        pFacetTrail.getFacetValues().length > 0) {
      if (isLoggingDebug()) {
        logDebug("Checking for facet values that already occur in the facet trail");
      }
      
      FacetValue[] trailValues = pFacetTrail.getFacetValues();
      for (int i = 0; i < trailValues.length; i++) {
        // Trail matching relies on FacetValue.equals, and the check is skipped entirely when the
        // trail is missing or empty.
        if (pFacetValue.equals( trailValues[i] )) {
          if (isLoggingDebug()) {
            logDebug("Facet value <" + pFacetValue + "> is ineligble because " +
              "it already occurs in the facet trail");
          }
          return false;
        }
      }
    }
    
    // If we got through all of the above tests ok, the facet value is eligible ...
    if (isLoggingDebug()) {
      logDebug("Facet value is eligible");
      logDebug("Leaving DAF isEligibleFacetValue method");
    }
    return true;
  }

  /** Get the priority of the specified facet.
   *  @param pFacet  Specified facet
   *  @return        The priority value (smaller values produce higher priority)
   */
  private int getFacetPriority(Facet pFacet) {
    boolean usingDefaultPriority = true;
    int priority = getDefaultFacetPriority();
    try {
      if (pFacet instanceof RefinementFacet) {
        RefinementFacet refineFacet = (RefinementFacet)(pFacet);
        Integer priorityObj = refineFacet.getRefinementElement().getPriority();
        if (priorityObj != null) {
          priority = priorityObj.intValue();
          usingDefaultPriority = false;
          if (isLoggingDebug()) {
            logDebug("Facet ID " + pFacet.getId() + " has " +
                     "priority set to " + priority );
          }
        }
      }         
    }
    // On error, log it and fall back to the default priority
    catch (Exception e) {
      if (isLoggingError()) {
        logError("Failed to retrieve the priority of a refinement element", e);
      }
    }
    if (isLoggingDebug() && usingDefaultPriority) {
      logDebug("Using default priority: " + priority);
    }
    return priority;
  }

  /** Merge all of the facetHolder lists into one list, ordered by priority.
   *  @param pFacetHolderListPriorityMap
   */
  private FacetHolder[] mergeFacetHolderPriorityLists(Map pFacetHolderListPriorityMap) {

    Object[] priorities = pFacetHolderListPriorityMap.keySet().toArray();
    if (isLoggingDebug()) {
      logDebug("priorities = " + priorities);
      logDebug("Number of priorities is " + priorities.length);
      if (priorities.length > 0) {
        logDebug("priorities[0] is " + priorities[0]);
      }
    }
    
    // The keys are Integers, so the natural sort is ascending and smaller priorities come first.
    // Example: with priorities 5, 100 and 1, the output order is 1, 5, 100.
    Arrays.sort(priorities);
    
    List mergedFacetHolderList = new ArrayList();
    for (int i = 0; i < priorities.length; i++) {
      ArrayList facetHolderList = (ArrayList)pFacetHolderListPriorityMap.get(priorities[i]);
      mergedFacetHolderList.addAll(facetHolderList);
    }

    FacetHolder[] facetHolders = new FacetHolder[mergedFacetHolderList.size()];
    facetHolders = (FacetHolder[])mergedFacetHolderList.toArray(facetHolders);
    
    return facetHolders;
  }

}
