// Stand-in for the host platform's page request: the query parameters of the URL, the page
// parameters set by the page and its servlets, the open parameters (page fragments) that a
// servlet renders by name, and the response that goes with the request.
package atg.servlet;

import atg.nucleus.naming.ParameterName;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;

/**
 * A page request.
 */
public class DynamoHttpServletRequest {

  /**
   * A page fragment, rendered when a servlet services the open parameter it stands under.
   */
  public interface Fragment {
    /** Renders the fragment. */
    void render(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
      throws ServletException, IOException;
  }

  private final Map<String, String> mQueryParameters = new HashMap<String, String>();
  private final Map<String, Object> mParameters = new HashMap<String, Object>();
  private final Map<String, Fragment> mFragments = new HashMap<String, Fragment>();
  private DynamoHttpServletResponse mResponse;

  /** Sets the response that goes with this request. */
  public void setResponse(DynamoHttpServletResponse pResponse) { mResponse = pResponse; }

  /** Returns the response that goes with this request. */
  public DynamoHttpServletResponse getResponse() { return mResponse; }

  /** Sets a query parameter, as it would come in the URL. */
  public void setQueryParameter(String pName, String pValue) { mQueryParameters.put(pName, pValue); }

  /** Returns the query parameter of the URL, or null. */
  public String getQueryParameter(String pName) { return mQueryParameters.get(pName); }

  /** Sets a page parameter. */
  public void setParameter(String pName, Object pValue) { mParameters.put(pName, pValue); }

  /** Puts a page fragment under an open parameter name. */
  public void setOpenParameter(String pName, Fragment pFragment) { mFragments.put(pName, pFragment); }

  /** Returns the page parameter of that name, else the query parameter, else null. */
  public Object getObjectParameter(String pName) {
    Object value = mParameters.get(pName);
    return value != null ? value : mQueryParameters.get(pName);
  }

  /** Returns the page parameter of that name, else the query parameter, else null. */
  public Object getObjectParameter(ParameterName pName) { return getObjectParameter(pName.getName()); }

  /** Returns the page parameter of that name, else the query parameter, else null. */
  public Object getParameter(ParameterName pName) { return getObjectParameter(pName.getName()); }

  /** Returns the parameter of that name as text, or null. */
  public String getParameter(String pName) {
    Object value = getObjectParameter(pName);
    return value == null ? null : value.toString();
  }

  /**
   * Renders the page fragment under the open parameter name.
   *
   * @return true if there was a fragment to render
   */
  public boolean serviceLocalParameter(ParameterName pName, DynamoHttpServletRequest pRequest,
                                       DynamoHttpServletResponse pResponse)
    throws ServletException, IOException {
    Fragment fragment = mFragments.get(pName.getName());
    if (fragment == null) return false;
    fragment.render(pRequest, pResponse);
    return true;
  }
}
