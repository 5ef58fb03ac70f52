// Stand-in for the search engine client library: one action of a rule.
package atg.search.routing.command.search;

import java.util.List;

/**
 * An action and its arguments; a redirect has the type "redirect" and then its URL.
 */
public class QueryActionItem {

  private final String mAction;
  private final List<String> mActionArgs;

  /** Creates an action. */
  public QueryActionItem(String pAction, List<String> pActionArgs) {
    mAction = pAction;
    mActionArgs = pActionArgs;
  }

  /** Returns the name of the action. */
  public String getAction() { return mAction; }

  /** Returns the arguments of the action. */
  public List<String> getActionArgs() { return mActionArgs; }
}
