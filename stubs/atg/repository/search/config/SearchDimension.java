// Stand-in for another module of the search product: a search dimension, one aspect of the visitor (such as the
// language) whose current value selects a branch of the search dimension tree. Its value is
// read from a request parameter or a profile property, as configured.
package atg.repository.search.config;

import atg.repository.RepositoryItem;
import atg.servlet.DynamoHttpServletRequest;

/**
 * A search dimension.
 */
public class SearchDimension {

  private String mName;
  private String mRequestParameterName;
  private String mProfilePropertyName;

  /** Returns the name the dimension tree refers to the dimension by. */
  public String getName() { return mName; }

  /** Sets the name the dimension tree refers to the dimension by. */
  public void setName(String pName) { mName = pName; }

  /** Sets the request parameter holding the current value. */
  public void setRequestParameterName(String pRequestParameterName) { mRequestParameterName = pRequestParameterName; }

  /** Sets the profile property holding the current value. */
  public void setProfilePropertyName(String pProfilePropertyName) { mProfilePropertyName = pProfilePropertyName; }

  /** Returns true if the request parameter of this dimension equals the value. */
  public boolean dimensionMatchesValue(DynamoHttpServletRequest pRequest, String pValue) {
    return mRequestParameterName != null && dimensionMatchesValue(pRequest.getParameter(mRequestParameterName), pValue);
  }

  /** Returns true if the current value is set and equals the value. */
  public boolean dimensionMatchesValue(String pCurrentValue, String pValue) {
    return pCurrentValue != null && pCurrentValue.equals(pValue);
  }

  /** Returns true if the profile property of this dimension equals the value. */
  public boolean dimensionMatchesValue(RepositoryItem pProfile, String pValue) {
    if (pProfile == null || mProfilePropertyName == null) return false;
    Object current = pProfile.getPropertyValue(mProfilePropertyName);
    return dimensionMatchesValue(current == null ? null : current.toString(), pValue);
  }

  /** Returns the name of the dimension. */
  public String toString() { return "SearchDimension(" + mName + ")"; }
}
