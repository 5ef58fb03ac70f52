// Stand-in for the search engine client library: one refinement of a response.
package atg.search.routing.command.search;

import java.util.List;

/**
 * The values of one refine element among the matching documents.
 */
public class Refinement {

  private final String mId;
  private final String mName;
  private final String mLabel;
  private final List<RefinementValue> mRefinementValues;

  /** Creates a refinement of the refine element with the id, on the named property. */
  public Refinement(String pId, String pName, String pLabel, List<RefinementValue> pRefinementValues) {
    mId = pId;
    mName = pName;
    mLabel = pLabel;
    mRefinementValues = pRefinementValues;
  }

  /** Returns the id of the refine element. */
  public String getId() { return mId; }

  /** Returns the name of the property refined on. */
  public String getName() { return mName; }

  /** Returns the label of the refine element. */
  public String getLabel() { return mLabel; }

  /** Returns the engine's debug text, which this engine does not give. */
  public String getDebug() { return null; }

  /** Returns the values, in the engine's order. */
  public List<RefinementValue> getRefinementValues() { return mRefinementValues; }
}
