package atg.repository.search.refinement;

import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.search.refinement.admin.RefinementElement;
import atg.repository.search.refinement.admin.RefinementElementPropertyManager;
import atg.search.routing.command.search.Refinement;

/**
 * Refinement-based Facet class. It is generic so that 
 * any refinement can be used as a facet.
 */

public class RefinementFacet extends Facet {

  public static String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Query/src/classes/atg/repository/search/refinement/RefinementFacet.java#2 $$Change: 651448 $";

  /////////////////////////////////////////////
	// Properties
	/////////////////////////////////////////////
	///////////////////////////////////////////////////
	/**
	 * <code>mFacetManager</code> - FacetManager
   * 
	 */
	protected FacetManager mFacetManager;

	/**
	 * Method getFacetManager
	 */
	public FacetManager getFacetManager() {

		return mFacetManager;

	} // end method getFacetManager
	// end property mFacetManager

	/////////////////////////////////////////////
	/**
	 * Method setFacetManager
	 */
	protected void setFacetManager(final FacetManager pFacetManager) {

		mFacetManager = pFacetManager;

	} // end method setFacetManager

  //---------------------------------------------------------------
	/**
	 * <code>mId</code> - String
   * 
	 */
	protected String mId = null;
	// end property mId

	/////////////////////////////////////////////
	/**
	 * Method getId. This returns the id of mRefinement if it is set,
   * otherwise mId.
	 */
	public String getId() {
    // A Refinement, when present, takes priority over the stored mId for the identity of this
    // facet.
    Refinement ref = getRefinement ();
    if (ref != null) {
      return (ref.getId ());
    } else {
  		return mId ;
    }

	} // end method getId

	/////////////////////////////////////////////
	/**
	 * Method setId
	 */
	protected void setId(final String pId) {

		mId = pId;

	} // end method setId


  //---------------------------------------------------------------
	/**
	 * <code>mRefinementElement</code> - Property
   * 
	 */
	protected RefinementElement mRefinementElement = null;
	// end property mRefinementElement

	/////////////////////////////////////////////
	/**
	 * Return the RefinementElement associated with the facet.
	 */
	public RefinementElement getRefinementElement() throws FacetException {

		// First try local cache
		if (mRefinementElement == null) {
      // Depends on getId, so for a facet built from a Refinement the lookup uses the Refinement's
      // id.
      RepositoryItem item = getRepositoryItem ();
			mRefinementElement = getRefinementElement(item);
		}

		return mRefinementElement;

	} // end method getRefinementElement

	/////////////////////////////////////////////
	/**
	 * Method setRefinementElement
	 */
	protected void setRefinementElement(final RefinementElement
                                      pRefinementElement) {

		mRefinementElement = pRefinementElement;

	} // end method setRefinementElement

  //---------------------------------------------------------------
  /**
   * Returns the short label associated with this facet, suitable for
   * displaying in UI contexts.
   *
   * @return the label associated with this facet
   * @exception FacetException if an error occurs
   */
  public String getLabel () throws FacetException {
    Refinement ref = getRefinement ();
    if (ref != null) {
      return (ref.getLabel());
    } else {
      // With no Refinement the label needs a repository lookup and may throw FacetException.
      return (getRefinementElement ().getLabel ());
    }
  } // end method getLabel


  //---------------------------------------------------------------
  /**
   * <code>mRefinement</code> - Refinement
   * 
   */
  protected Refinement mRefinement = null;
  // end property mRefinement

  /////////////////////////////////////////////
  /**
   * Set the Refinement associated with the facet.
   */
  public void setRefinement(Refinement pRefinement) {

    mRefinement = pRefinement;

  } // end method setRefinement

  public Refinement getRefinement () {
    return (mRefinement);
  }

  //---------------------------------------------------------------
  /**
   * Method getDebug implementation.
   *
   * @return a string used for debugging, or null if no refinement is set
   */
  public String getDebug () {
    Refinement ref = getRefinement ();
    if (ref != null) {
      return (ref.getDebug ());
    } else {
      return (null);
    }
  } // end method getDebug


/////////////////////////////////////////////
	// Constructor
/////////////////////////////////////////////

  /**
   * Creates an instance of this facet using a Refinement object and FacetManager.
   * 
   * @param pRefinement the refinement object
   * @param pFacetManager the owning FacetManager
   */
  public RefinementFacet (Refinement pRefinement, FacetManager pFacetManager) {
    setFacetManager(pFacetManager);
    // The element is left null so getRefinementElement loads it on first use.
    setRefinementElement (null);
    setRefinement (pRefinement);
  }

	/**
	 * Creates an instance of this facet using a refinement id and given FacetManager.
	 *
	 * @param pId the refinement id
	 * @param pFacetManager the owning FacetManager
	 */
	public RefinementFacet (String pId, FacetManager pFacetManager) {
    setFacetManager(pFacetManager);
    setRefinementElement (null);
		setId(pId);
	} // end constructor


	/**
	 * Creates an instance of this facet using a refinement element repository item.
   *
	 * @param pItem - Repository item
   * @param pFacetManager - FacetManager
	 */

	public RefinementFacet(final RepositoryItem pItem,
                         final FacetManager pFacetManager) throws
		                     FacetException {

        setFacetManager(pFacetManager);
        setRefinementElement(getRefinementElement(pItem));
        // Reads the field the line above just set; the element returned by the property manager
        // must be non-null here.
        setId(mRefinementElement.getId());

	} // end constructor

///////////////////////////////////////////////////////////////////////////
// Protected methods.
///////////////////////////////////////////////////////////////////////////

  // Called by getRefinementElement.
  protected RepositoryItem getRepositoryItem () throws FacetException {
    // Get the refinement item from the repository:
    RepositoryItem item = null;
  
    try {
      // Requires a non-null FacetManager; a missing item and a repository error both become
      // FacetException, the latter keeping only its message.
      item = mFacetManager.getRefineElementById(getId());
      if (item == null) {
        throw new FacetException (
          "No refine element item found for ID " + getId());
      }
    } catch (RepositoryException re) {
      throw (new FacetException (re.getMessage ()));
    }
    return (item);
  }


	/**
	 * Retrieve a fully-populated RefinementElement object, given a repository item.
	 *
	 * @param pItem The refinement element item
	 * @return the persisted refinement element.
	 * @exception FacetException Generic Exception for Facet object.
	 */
	protected RefinementElement getRefinementElement(final RepositoryItem pItem) throws
		FacetException {

		RefinementElement refinementElement = null;
		RefinementElementPropertyManager manager = null;

		try {
			// A RepositoryException becomes a FacetException that keeps only the message, so the
			// original stack trace is dropped.
			manager = getFacetManager().getRefinementElementPropertyManager();
			if (manager == null) {
				throw new FacetException(
					"Couldn't get reference to refineElementPropertyManager.");
			}

			// Create the refinement element.
			refinementElement = manager.createNewRefinementElement();
			// Now down into the properties and populate them.
			manager.populateRefinementElement(pItem, refinementElement);

		} catch (RepositoryException re) {
			throw new FacetException(re.getMessage());
		}

		return refinementElement;
	}


} // end class
