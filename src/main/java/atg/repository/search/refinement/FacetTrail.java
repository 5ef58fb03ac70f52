package atg.repository.search.refinement;

import atg.repository.RepositoryItem;
import atg.repository.search.refinement.admin.RefinementConfiguration;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 *
 * Represents a trail of successive Refinement operations.  A FacetTrail instance
 * contains a RefinementConfiguration, from which a list of allowable refinements is
 * initially built.  The FacetTrail is also configured with an array of FacetValue
 * instances created in each successive Refinement operation.
 *
 * <p>One way to use this class is to treat it as immutable.  Each time a FacetValue
 * is added (or removed) from an existing trail, a new FacetTrail object is created
 * and a reference to that object is added (or removed) from a new Refinement object.
 * This allows each Refinement object to contain a unique FacetTrail object.
 *
 */
public class FacetTrail
{
  //-------------------------------------
  // class version string
  //-------------------------------------

  /**
   * Class version string
   */
  public static String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Query/src/classes/atg/repository/search/refinement/FacetTrail.java#2 $$Change: 651448 $";

  //-------------------------------------
  // member variables
  //-------------------------------------

  //----------
  // refineConfig
  protected RefinementConfiguration mRefineConfig = null;
  public RefinementConfiguration getRefineConfig() { return mRefineConfig; } 
  public void setRefineConfig(RefinementConfiguration pRefineConfig) { mRefineConfig = pRefineConfig; } 

  //----------
  // facetValues
  protected FacetValue[] mFacetValues = null;
  /**
   * The array is stored and returned without a copy. Changing it after the grouped view is built
   * leaves that cached view stale.
   */
  public FacetValue[] getFacetValues() { return mFacetValues; } 
  public void setFacetValues(FacetValue[] pFacetValues) { mFacetValues = pFacetValues; } 

  //----------
  // currentSortOption
  protected RepositoryItem mCurrentSortOption = null;
  public RepositoryItem getCurrentSortOption() { return mCurrentSortOption; } 
  public void setCurrentSortOption(RepositoryItem pCurrentSortOption) { mCurrentSortOption = pCurrentSortOption; } 

  //----------
  // separator
  protected String mSeparator = ":";
  /**
   * Defaults to ":". It is placed between the values in getTrailString.
   */
  public String getSeparator() { return mSeparator; } 
  public void setSeparator(String pSeparator) { mSeparator = pSeparator; } 

  //----------
  // trailParameterName
  protected String mTrailParameterName = "trail";
  /**
   * These parameter names are used as request parameter keys, for example "trail" and "sortBy" in
   * toString.
   */
  public String getTrailParameterName() { return mTrailParameterName; } 
  public void setTrailParameterName(String pTrailParameterName) { mTrailParameterName = pTrailParameterName; } 

  //----------
  // sortByParameterName
  protected String mSortByParameterName = "sortBy";
  public String getSortByParameterName() { return mSortByParameterName; } 
  public void setSortByParameterName(String pSortByParameterName) { mSortByParameterName = pSortByParameterName; } 

  //----------
  // addFacetParameterName
  protected String mAddFacetParameterName = "addFacet";
  public String getAddFacetParameterName() { return mAddFacetParameterName; } 
  public void setAddFacetParameterName(String pAddFacetParameterName) { mAddFacetParameterName = pAddFacetParameterName; } 

  //----------
  // removeFacetParameterName
  protected String mRemoveFacetParameterName = "removeFacet";
  public String getRemoveFacetParameterName() { return mRemoveFacetParameterName; } 
  public void setRemoveFacetParameterName(String pRemoveFacetParameterName) { mRemoveFacetParameterName = pRemoveFacetParameterName; } 

  //----------
  // removeAllFacetsParameterName
  protected String mRemoveAllFacetsParameterName = "removeAllFacets";
  public String getRemoveAllFacetsParameterName() { return mRemoveAllFacetsParameterName; } 
  public void setRemoveAllFacetsParameterName(String pRemoveAllFacetsParameterName) { mRemoveAllFacetsParameterName = pRemoveAllFacetsParameterName; } 

    //----------
  // removeFacetTypeParameterName
  protected String mRemoveFacetTypeParameterName = "removeFacetType";
  public String getRemoveFacetTypeParameterName() { return mRemoveFacetTypeParameterName; } 
  public void setRemoveFacetTypeParameterName(String pRemoveFacetTypeParameterName) { mRemoveFacetTypeParameterName = pRemoveFacetTypeParameterName; } 


  //----------
  // facetTrailGroupedByFacet
  protected FacetHolder[] mFacetTrailGroupedByFacet = null;
  /**
   * The grouping is built lazily on first access and cached. A later call to setFacetValues does
   * not clear it, so set this field to null to rebuild it.
   */
  public FacetHolder[] getFacetTrailGroupedByFacet() {
    if (mFacetTrailGroupedByFacet == null) {
      // If the trail has no values, the grouping stays null, and it is recomputed on every call.
      setFacetTrailGroupedByFacet(groupFacetTrailByFacet());
    }
    return mFacetTrailGroupedByFacet;
  }
  public void setFacetTrailGroupedByFacet(FacetHolder[] pFacetTrailGroupedByFacet) { mFacetTrailGroupedByFacet = pFacetTrailGroupedByFacet;      } 



  //-------------------------------------
  // constructors
  //-------------------------------------

  /**
   * Constructs a new FacetTrail with a Refinement configuration, an array
   * of previous FacetValue instances and the current sort option.
   * 
   * @param pRefineConfig A Refinement configuration
   * @param pFacetValues An array of previous FacetValue instances
   * @param pCurrentSortOptionItem An item representing the current sort option.
   */
  public FacetTrail (RefinementConfiguration pRefineConfig, FacetValue[] pFacetValues, RepositoryItem pCurrentSortOptionItem) throws FacetException
  {
    // set global properties
    setRefineConfig(pRefineConfig);
    // Null is allowed; the methods below treat a null array as an empty trail.
    setFacetValues(pFacetValues);
    setCurrentSortOption(pCurrentSortOptionItem);
  }

  //-------------------------------------
  // methods
  //-------------------------------------

  /**
   * Groups the individual array of Facet values into an array of FacetHolder instances,
   * one holder for each distinct Facet represented in the trail.  Each FacetHolder carries
   * an array of FacetValueNodes, which mainly point back to the original FacetValue instance
   * that elicited the Refinement operation.  The main reason for creating FacetHolder and
   * FacetValueNode instances is that although a trail might have more than one FacetNode 
   * instance, some of those Facet nodes might point to the same FacetHolder along the trail.
   * For example, the trail 'color=red_white:red,cat-id=123:12345:red' has four initially-
   * created FacetNode instances, two of which point to a single FacetHolder (for the 
   * color facet), and the other two of which point to a second FacetHolder (for the
   * catalog category facet).  Maintaining the links between FacetValueNode instances allows
   * for quick removal of FacetNodes from the list of refinements to be performed, and
   * to determine if other Facet Values under the same Facet are currently chosen before
   * a particular node is selected or removed from the trail.
   * 
   * @return An array of FacetHolder nodes represents a trail that is grouped by Facet.
   */
  protected FacetHolder[] groupFacetTrailByFacet ()
  {
    FacetHolder[] holders = null;
    Hashtable holderTable = null;
    ArrayList holderList = null;
    FacetValue[] facetValues = null;
    FacetHolder holder = null;

    // iterate through facet value objects in the trail.
    // for each Facet represented in the values, create a separate
    // FacetHolder instance to keep track of the Facet references
    // that are built while traversing through the FacetTrail.
    // note that we remember the holders in both a Hashtable and also in 
    // a List.  The Hashtable is used for quick lookups while processing
    // the array of values; the List is used to keep convenient track of
    // the set of created FacetHolders
    facetValues = getFacetValues();
    // A null array gives null, not an empty array. An empty array gives an empty holder array.
    if (facetValues != null) {
      holderTable = new Hashtable();
      holderList = new ArrayList();

      for (int i = 0; i < facetValues.length; i++) {
        // if we haven't created a FacetHolder for the Facet represented
        // in a particular FacetValue, create one now and remember it
        holder =  (FacetHolder)holderTable.get(facetValues[i].getFacet());
        if (holder == null) {
          // The holder starts empty; the nodes are added one at a time below.
          holder = new FacetHolder(facetValues[i].getFacet(), null);
          // The list keeps the order of first appearance in the trail, which the Hashtable does
          // not.
          holderList.add(holder);
          holderTable.put(facetValues[i].getFacet(), holder);
        }
        // now add a FacetValueNode to the Facet.  Each FacetHolder can hold 
        // multiple FacetValueNodes, representing instances of individual FacetValues
        // in the original trail.
        holder.addFacetValueNode(new FacetValueNode(facetValues[i], holder));
      }

      // The order of the holders follows the order in which each facet first appears in the trail.
      holders = (FacetHolder[])holderList.toArray(new FacetHolder[0]);
    }

    return holders;
  }

  /**
   * Returns a String representation of this Refinement trail, excluding any name/value
   * URL parameters (such as those for the trail, sort options, maximum results, etc.).
   * If a Refinement contains an empty array of FacetValues (presumably to generate a
   * completely new trail path), an empty String is returned.  If the FacetValues array
   * references a single value, only that value (however it implements Object.toString())
   * is returned.
   * 
   * @return returns a String representation of the this Facet Trail.
   */
  public String getTrailString ()
  {
    StringBuffer buffer = new StringBuffer();
    FacetValue[] facetValues = getFacetValues();
    String separator = getSeparator();

    // if there is at least one item in the Trail, get the first
    // FacetValue object into the StringBuffer with its default 
    // String representation.
    if (facetValues != null) {
      if (facetValues.length > 0) {
        // Each value is written with its own toString. For a single value, the result is that text
        // alone with no separator.
        buffer.append(facetValues[0]);
        // for second and subsequent values, get the separator String and
        // the FacetValue objects into the StringBuffer
        for (int i = 1; i < facetValues.length; i++) {
          // Example: values "a" and "b" with separator ":" give "a:b".
          buffer.append(separator);
          buffer.append(facetValues[i]);
        }
      }
    }

    return buffer.toString();
  }

  /**
   * Returns a String representation of this Facet Trail, including the appropriate
   * name/value pairs for the trail string and sort option.  For example, the following
   * is such a return String:
   * 
   * <pre>
   * trail=r:Red_Leather:t:Boots&amp;sortBy=newSortOption_Alpha
   * </pre>
   *
   * @return returns a String representation of this Facet Trail, including trail and sort name/value pairs.
   */
  public String toString ()
  {
    StringBuffer buffer = new StringBuffer();
    RepositoryItem sortItem = null;

    // The parameter name is always written, even for an empty trail, which gives "trail=".
    buffer.append(getTrailParameterName()).append("=");
    buffer.append(getTrailString());

    sortItem = getCurrentSortOption();
    // The sortBy pair is added only when a sort option is set, and it uses the item's repository
    // id.
    if (sortItem != null) {
      buffer.append("&").append(getSortByParameterName()).append("=");
      buffer.append(sortItem.getRepositoryId());
    }

    return buffer.toString();
  }

  /**
   * Returns TRUE if a Refinement contains at least one SearchFacet.
   * 
   * @return returns true if the Refinement contains a SearchFacet.
   */
  public boolean hasSearchFacets ()
  {
    boolean foundSearchFacets = false;
    Facet facet = null;
    FacetValue[] facetValues = getFacetValues();
    // A null trail counts as having no search facets.
    if (facetValues == null) {
      return false;
    }

    for (int i = 0; i < facetValues.length; i++) {
      facet = facetValues[i].getFacet();
      // instanceof is false for a null facet, so a value with no facet is skipped.
      if (facet instanceof SearchFacet) {
        foundSearchFacets = true;
        break;
      }
    }

    return foundSearchFacets;
  }

  /**
   * Returns TRUE if a Facet is currently in use inside a Refinement object.
   * 
   * @param pFacet The facet to lookup in the trail.
   * @return The status of if the Facet is in the trail.
   */
  public boolean facetExistsInTrail (Facet pFacet)
  {
    boolean foundInTrail = false;
    FacetValue[] facetValues = getFacetValues();
    // A null trail contains no facets.
    if (facetValues == null) {
      return false;
    }

    for (int i = 0; i < facetValues.length; i++) {
      // Matches by Facet.equals, which compares ids. A null pFacet throws NullPointerException,
      // but only when the trail has at least one value.
      if (pFacet.equals(facetValues[i].getFacet())) {
        foundInTrail = true;
        break;
      }
    }

    return foundInTrail;
  }

} // end of FacetTrail class
