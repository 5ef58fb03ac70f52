package atg.repository.search.refinement;

import atg.nucleus.GenericService;
import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.search.refinement.admin.RefinementConfigurationPropertyManager;
import atg.repository.search.refinement.admin.RefinementElementPropertyManager;

/**
 * Gives the refinement components access to the refinement repository: the refine element
 * and sort option items, the property managers that turn items into refinement objects,
 * and the id of the search facet.
 */
public class FacetManager extends GenericService {

  public static String CLASS_VERSION = "$Id$";

  //-------------------------------------
  // Property: RefinementRepository

  private Repository mRefinementRepository;

  /**
   * Sets the repository holding the refine element and sort option items.
   */
  public void setRefinementRepository(Repository pRefinementRepository) {
    mRefinementRepository = pRefinementRepository;
  }

  /**
   * Returns the repository holding the refine element and sort option items.
   */
  public Repository getRefinementRepository() {
    return mRefinementRepository;
  }

  //-------------------------------------
  // Property: SearchFacetId

  /**
   * Returns the facet id that marks keyword search terms in a facet trail, the SearchFacet id "SRCH".
   */
  public String getSearchFacetId() {
    // Trails mark keyword terms with this id, as in "SRCH:shoe". Such entries become the query
    // question instead of a refine constraint.
    return "SRCH";
  }

  //-------------------------------------
  // Property: RefinementElementPropertyManager

  private RefinementElementPropertyManager mRefinementElementPropertyManager;

  /**
   * Sets the property manager that builds refinement elements from items.
   */
  public void setRefinementElementPropertyManager(RefinementElementPropertyManager pRefinementElementPropertyManager) {
    mRefinementElementPropertyManager = pRefinementElementPropertyManager;
  }

  /**
   * Returns the property manager that builds refinement elements from items.
   */
  public RefinementElementPropertyManager getRefinementElementPropertyManager() {
    return mRefinementElementPropertyManager;
  }

  //-------------------------------------
  // Property: RefinementConfigurationPropertyManager

  private RefinementConfigurationPropertyManager mRefinementConfigurationPropertyManager;

  /**
   * Sets the property manager that builds refinement configurations from items.
   */
  public void setRefinementConfigurationPropertyManager(RefinementConfigurationPropertyManager pRefinementConfigurationPropertyManager) {
    mRefinementConfigurationPropertyManager = pRefinementConfigurationPropertyManager;
  }

  /**
   * Returns the property manager that builds refinement configurations from items.
   */
  public RefinementConfigurationPropertyManager getRefinementConfigurationPropertyManager() {
    return mRefinementConfigurationPropertyManager;
  }

  //-------------------------------------
  // Methods

  /**
   * Returns the refine element item with the given id.
   *
   * @param pId the repository id of the refine element
   * @return the item, or null if there is none
   * @exception RepositoryException if the repository fails
   */
  public RepositoryItem getRefineElementById(String pId) throws RepositoryException {
    // The debug guard avoids building the message when debug logging is off.
    if (isLoggingDebug()) logDebug("getRefineElementById: " + pId);
    // The refinement repository must be set first; the droplet test clears it to force the
    // unexpected-error path. The item type must be refineElement.
    return getRefinementRepository().getItem(pId, "refineElement");
  }

  /**
   * Returns the sort option item with the given id.
   *
   * @param pId the repository id of the sort option
   * @return the item, or null if there is none
   * @exception RepositoryException if the repository fails
   */
  public RepositoryItem getSortOptionById(String pId) throws RepositoryException {
    if (isLoggingDebug()) logDebug("getSortOptionById: " + pId);
    // Uses the sortOption item type, and also needs the refinement repository to be set first.
    return getRefinementRepository().getItem(pId, "sortOption");
  }
}
