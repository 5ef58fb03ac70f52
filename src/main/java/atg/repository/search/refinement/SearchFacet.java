package atg.repository.search.refinement;

/**
 * Subclass of Facet used for the keyword search context.<P>
 * 
 * The id defaults to "SRCH" and its label is the localized
 * search facet display name.
 * 
 */
public class SearchFacet
  extends Facet
{
  public static String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Query/src/classes/atg/repository/search/refinement/SearchFacet.java#2 $$Change: 651448 $";

  /**
   * Any constructor sets mId from its argument, so this default only holds until the constructor
   * runs.
   */
  protected String mId = "SRCH";

  /**
   * Constructor.
   */
  public SearchFacet(String pId) {
    // A null argument leaves the facet with a null id.
    mId = pId;
  }

  //---------------------------------------------------------------
  /**
   * Gets the designated identity of this facet.
   * 
   * @return the id of this facet
   */

  public String getId () {

    return mId;

  } // end method getId

  //---------------------------------------------------------------
  /**
   * Returns the short label associated with this facet, suitable for displaying
   * in UI contexts.
   * 
   * @return the label associated with this facet
   * @exception FacetException
   *              if an error occurs
   */

  public String getLabel () throws FacetException {

    // The label comes from the resource bundle, not from the id.
    return (UserResourceLookup.getResource (UserResourceLookup.S_SEARCH_FACET_DISPLAY_NAME));

  } // end method getLabel

} // end class
