// Stand-in for the host platform's component container: a name to component registry that
// the host fills and components look up.
package atg.nucleus;

import java.util.HashMap;
import java.util.Map;

/**
 * The container of named components.
 */
public class Nucleus {

  private static final Nucleus sGlobalNucleus = new Nucleus();

  private final Map<String, Object> mComponents = new HashMap<String, Object>();

  /** Returns the container of this process. */
  public static Nucleus getGlobalNucleus() { return sGlobalNucleus; }

  /** Registers a component under an absolute name such as /atg/some/Component. */
  public synchronized void registerComponent(String pName, Object pComponent) {
    mComponents.put(pName, pComponent);
  }

  /** Returns the component registered under the name, or null. */
  public synchronized Object resolveName(String pName) {
    return mComponents.get(pName);
  }
}
