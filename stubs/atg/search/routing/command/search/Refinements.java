// Stand-in for the search engine client library: the refinements of a response.
package atg.search.routing.command.search;

import java.util.List;

/**
 * The refinements of a response, one for each refine element of the refine config.
 */
public class Refinements {

  private final List<Refinement> mRefinementsList;

  /** Creates the refinements. */
  public Refinements(List<Refinement> pRefinementsList) { mRefinementsList = pRefinementsList; }

  /** Returns the refinements. */
  public List<Refinement> getRefinementsList() { return mRefinementsList; }
}
