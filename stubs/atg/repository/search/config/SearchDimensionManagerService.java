// Stand-in for another module of the search product: the registry of the configured search dimensions.
package atg.repository.search.config;

/**
 * Finds search dimensions by name.
 */
public class SearchDimensionManagerService {

  private SearchDimension[] mSearchDimensions = new SearchDimension[0];

  /** Sets the configured dimensions. */
  public void setSearchDimensions(SearchDimension[] pSearchDimensions) { mSearchDimensions = pSearchDimensions; }

  /** Returns the dimension with the name, or null when there is none. */
  public SearchDimension getSearchDimensionByName(String pName) {
    for (int i = 0; i < mSearchDimensions.length; i++) {
      if (mSearchDimensions[i].getName().equals(pName)) return mSearchDimensions[i];
    }
    return null;
  }
}
