// Stand-in for the host platform's page parameter names: one shared instance for each name.
package atg.nucleus.naming;

import java.util.HashMap;
import java.util.Map;

/**
 * The name of a page parameter.
 */
public class ParameterName {

  private static final Map<String, ParameterName> sNames = new HashMap<String, ParameterName>();

  private final String mName;

  private ParameterName(String pName) { mName = pName; }

  /** Returns the shared parameter name for the text. */
  public static synchronized ParameterName getParameterName(String pName) {
    ParameterName name = sNames.get(pName);
    if (name == null) {
      name = new ParameterName(pName);
      sNames.put(pName, name);
    }
    return name;
  }

  /** Returns the name as text. */
  public String getName() { return mName; }
}
