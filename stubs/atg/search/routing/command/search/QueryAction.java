// Stand-in for the search engine client library: the actions of the rules a query met.
package atg.search.routing.command.search;

import java.util.List;

/**
 * The actions of the rules a query met.
 */
public class QueryAction {

  private final List<QueryActionItem> mActions;

  /** Creates the actions. */
  public QueryAction(List<QueryActionItem> pActions) { mActions = pActions; }

  /** Returns the actions. */
  public List<QueryActionItem> getActions() { return mActions; }
}
