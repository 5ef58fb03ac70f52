package atg.repository.search.refinement;

import atg.nucleus.naming.ParameterName;
import atg.repository.RepositoryItem;
import atg.repository.search.refinement.admin.RefinementConfiguration;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import atg.servlet.DynamoServlet;

import java.io.IOException;

import javax.servlet.ServletException;

/**
 *
 * This droplet services a request to obtain a FacetTrail object initialized based on the facet trail string supplied as a request parameter.
 *
 */
public class FacetTrailDroplet extends DynamoServlet {

  public static String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Query/src/classes/atg/repository/search/refinement/FacetTrailDroplet.java#2 $$Change: 651448 $";

  // request param
  public static final ParameterName S_TRAIL = ParameterName.getParameterName("trail");
  public static final ParameterName S_REFINE_CONFIG = ParameterName.getParameterName("refineConfig");
  public static final ParameterName S_ADD_FACET = ParameterName.getParameterName("addFacet");
  public static final ParameterName S_REMOVE_FACET = ParameterName.getParameterName("removeFacet");
  public static final ParameterName S_REMOVE_ALL_FACETS = ParameterName.getParameterName("removeAllFacets");
  public static final ParameterName S_REMOVE_FACET_TYPE = ParameterName.getParameterName("removeFacetType");
  
  // output param
  public static final String S_ERROR_MESSAGE = "errorMessage";
  public static final String S_FACET_TRAIL = "facetTrail";
  
  // oparam
  public static final ParameterName S_OUTPUT = ParameterName.getParameterName("output");
  public static final ParameterName S_ERROR = ParameterName.getParameterName("error");

  // the FacetTrailTools used by this droplet
  private FacetTrailTools mFacetTrailTools;
  public void setFacetTrailTools(FacetTrailTools pFacetTrailTools) {
    mFacetTrailTools = pFacetTrailTools;
  }
  public FacetTrailTools getFacetTrailTools() {
    return mFacetTrailTools;
  }

  /**
   * Builds a FacetTrail from the trail, sort and add/remove facet parameters and the refinement
   * configuration, then renders the "output" oparam with it, or the "error" oparam on failure.
   *
   * @param pRequest      the servlet's request
   * @param pResponse     the servlet's response
   *
   */
  @Override
  public void service(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
  throws ServletException, IOException 
  {
    String trail = null;
    String sortBy = null;
    String addFacet = null;
    String removeFacet = null;
    String removeAllFacets = null;
    String removeFacetType = null;
    
    RefinementConfiguration refineConfig = null;

    FacetTrailTools.FacetTrailElements facetTrailElements = null;
    FacetTrail facetTrail = null;
    
    try {
      if (isLoggingDebug()) logDebug("Entered service method of FacetTrailDroplet");
      
      // Each getter below reads the droplet parameter first and falls back to the query parameter
      // whose name is set on the FacetTrailTools. The values are gathered up front so they can all
      // be logged before validation.
      trail = getTrail(pRequest);
      if (isLoggingDebug()) logDebug("trail=" + trail);

      sortBy = getSortBy(pRequest);
      if (isLoggingDebug()) logDebug("sortBy=" + sortBy);

      addFacet = getAddFacet(pRequest);
      if (isLoggingDebug()) logDebug("addFacet=" + addFacet);
      
      removeFacet = getRemoveFacet(pRequest);
      if (isLoggingDebug()) logDebug("removeFacet=" + removeFacet);
 
      removeAllFacets = getRemoveAllFacets(pRequest);
      if (isLoggingDebug()) logDebug("removeAllFacets=" + removeAllFacets);

      removeFacetType = getRemoveFacetType(pRequest);
      if (isLoggingDebug()) logDebug("removeFacetType=" + removeFacetType);

      // each of the methods below may throw a FacetException
      // validate and get the various FacetTrail elements
      facetTrailElements = getFacetTrailTools().getFacetTrailElements(trail, sortBy, addFacet, removeFacet, removeAllFacets, removeFacetType);
      if (isLoggingDebug()) logDebug("facetTrailElements=" + facetTrailElements);

      
      // The refinement configuration is resolved only after the trail elements are validated, so a
      // malformed trail fails before any repository lookup. The result may be null, and a null is
      // passed on to createFacetTrail as is.
      refineConfig = getRefinementConfiguration(pRequest, facetTrailElements);
      if (isLoggingDebug()) logDebug("refineConfig=" + refineConfig);

      // assemble the FacetTrail object from the FacetTrail elements and refinement configuration
      facetTrail = getFacetTrailTools().createFacetTrail(facetTrailElements, refineConfig);
      if (isLoggingDebug()) logDebug("facetTrail=" + facetTrail);

      
      // The trail must be set as a request parameter before the output oparam is rendered, so the
      // oparam body can read it as facetTrail.
      pRequest.setParameter(S_FACET_TRAIL, facetTrail);

      pRequest.serviceLocalParameter(S_OUTPUT, pRequest, pResponse);
    } 
    catch (FacetException fe) {
      // A FacetException's own message goes to the error oparam as errorMessage, and nothing is
      // rethrown.
      if (isLoggingError()) logError(fe);
      // set the error parameter to be used in error rendering
      pRequest.setParameter(S_ERROR_MESSAGE, fe.getMessage());
      pRequest.serviceLocalParameter(S_ERROR, pRequest, pResponse);
    }
    catch (Throwable t) {
      // for any other error, set the unexpected error message into the error parameter
      if (isLoggingError()) logError(t);
      // Any other Throwable, including Errors, shows a generic localized message rather than its
      // own text.
      pRequest.setParameter(S_ERROR_MESSAGE, UserResourceLookup.getResource("UNEXPECTED_ERROR"));
      pRequest.serviceLocalParameter(S_ERROR, pRequest, pResponse);
    }
    
    // Reached on both success and error paths, since both catch blocks handle the failure here.
    if (isLoggingDebug()) logDebug("Leaving service method of FacetTrailDroplet");
  }

  
  // trail can come in as a request param or as a parameter whose name is configured in the FacetTrailTools cmpnt
  protected String getTrail(DynamoHttpServletRequest pRequest) {
    // Never returns null. With neither the droplet parameter nor the configured query parameter
    // present, the trail is the empty string.
    String trail = null;
    
    // look for and get the 'trail' request parameter
    trail = (String)pRequest.getParameter(S_TRAIL);
    // if no trail param was found
    if (trail == null) {
      // try to get it using the name configured in the FacetTrailTools
      trail = pRequest.getQueryParameter(getFacetTrailTools().getTrailParameterName());
      // if still no trail found set it to empty string
      if (trail == null) trail = "";
    }
    return trail;
  }

  /**
   * Sort order is read only from the query parameter named on the FacetTrailTools; there is no
   * droplet parameter for it, and the result may be null.
   */
  protected String getSortBy(DynamoHttpServletRequest pRequest) {
    return pRequest.getQueryParameter(getFacetTrailTools().getSortByParameterName());
  }

  /**
   * Unlike the trail, a missing value stays null, and getFacetTrailElements receives it as null.
   */
  protected String getAddFacet(DynamoHttpServletRequest pRequest) {
    String addFacet = null;
    
    addFacet = (String)pRequest.getParameter(S_ADD_FACET);
    // if no addFacet param was found
    if (addFacet == null) {
      // try to get it using the name configured in the FacetTrailTools
      addFacet = pRequest.getQueryParameter(getFacetTrailTools().getAddFacetParameterName());
    }
    return addFacet;
  }
  

  /**
   * Same lookup order as getAddFacet; null when neither source is present.
   */
  protected String getRemoveFacet(DynamoHttpServletRequest pRequest) {
    String removeFacet = null;
    
    removeFacet = (String)pRequest.getParameter(S_REMOVE_FACET);
    // if no removeFacet param was found
    if (removeFacet == null) {
      // try to get it using the name configured in the FacetTrailTools
      removeFacet = pRequest.getQueryParameter(getFacetTrailTools().getRemoveFacetParameterName());
    }
    return removeFacet;
  }

  /**
   * Same lookup order as getAddFacet; null when neither source is present.
   */
  protected String getRemoveAllFacets(DynamoHttpServletRequest pRequest) {
    String removeAllFacets = null;
    
    removeAllFacets = (String)pRequest.getParameter(S_REMOVE_ALL_FACETS);
    // if no removeAllFacets param was found
    if (removeAllFacets == null) {
      // try to get it using the name configured in the FacetTrailTools
      removeAllFacets = pRequest.getQueryParameter(getFacetTrailTools().getRemoveAllFacetsParameterName());
    }
    return removeAllFacets;
  }
  
  /**
   * Same lookup order as getAddFacet; null when neither source is present.
   */
  protected String getRemoveFacetType(DynamoHttpServletRequest pRequest) {
    String removeFacetType = null;
    
    removeFacetType = (String)pRequest.getParameter(S_REMOVE_FACET_TYPE);
    // if no removeFacetType param was found
    if (removeFacetType == null) {
      // try to get it using the name configured in the FacetTrailTools
      removeFacetType = pRequest.getQueryParameter(getFacetTrailTools().getRemoveFacetTypeParameterName());
    }
    return removeFacetType;
  }

  // refineConfig comes in as a RepositoryItem request param, from which the FacetTrailTools
  // obtains the RefinementConfiguration; returns null if no such param is present
  protected RefinementConfiguration getRefinementConfiguration(DynamoHttpServletRequest pRequest, FacetTrailTools.FacetTrailElements pFacetTrailElements) throws FacetException {
    if (isLoggingDebug()) logDebug("Entered FacetTrailDroplet's getRefinementConfiguration method");
    
    RefinementConfiguration refineConfig = null;
    
    // A refineConfig value that is not a RepositoryItem is ignored without error, and the method
    // then returns null.
    RepositoryItem dimension = null;
    Object obj = null;
    
    // look for and get the 'refineConfig' request parameter
    obj = pRequest.getObjectParameter(S_REFINE_CONFIG);
    // if a refineConfig param was found
    if (obj != null) {
      // only a RepositoryItem is used
      if (obj instanceof RepositoryItem) dimension = (RepositoryItem) obj;
    }

    // if request param is of RepositoryItem type
    if (dimension != null) {
      // get the refinementConfig using the FacetTrailTools
      refineConfig = getFacetTrailTools().getRefinementConfiguration(dimension);
    }
    
    if (isLoggingDebug()) logDebug("Leaving FacetTrailDroplet's getRefinementConfiguration method");

    // This is null when refineConfig is absent or not a RepositoryItem.
    return refineConfig;
  }
}
