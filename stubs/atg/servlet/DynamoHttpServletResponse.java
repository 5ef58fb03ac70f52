// Stand-in for the host platform's page response: page fragments write their output themselves,
// and a redirect is kept as the Location header.
package atg.servlet;

import java.io.IOException;

/**
 * The response of a page request.
 */
public class DynamoHttpServletResponse {

  /**
   * Keeps only the location, unlike the servlet API's sendRedirect, which also sets status 302 and
   * commits the response.
   */
  private String mLocation;

  /** Redirects the page to the location. */
  public void sendRedirect(String pLocation) throws IOException { mLocation = pLocation; }

  /** Returns the Location header of a redirect, or null for any other header. */
  public String getHeader(String pName) { return "Location".equalsIgnoreCase(pName) ? mLocation : null; }
}
