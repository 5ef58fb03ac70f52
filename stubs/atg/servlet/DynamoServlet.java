// Stand-in for the host platform's page servlet (droplet) base class.
package atg.servlet;

import atg.nucleus.GenericService;

import java.io.IOException;

import javax.servlet.ServletException;

/**
 * A component that a page calls to render a part of itself.
 */
public class DynamoServlet extends GenericService {

  /**
   * Renders this servlet's part of the page; the default renders nothing.
   */
  public void service(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws ServletException, IOException {
  }
}
