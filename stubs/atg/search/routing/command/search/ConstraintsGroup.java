// Stand-in for the search engine client library: constraints joined by AND or OR.
package atg.search.routing.command.search;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Constraints joined by AND or OR; an empty group constrains nothing.
 */
public class ConstraintsGroup extends DocumentSetConstraint {

  private BooleanExpressionType mOperation = BooleanExpressionType.AND;
  private final List<DocumentSetConstraint> mConstraints = new ArrayList<DocumentSetConstraint>();

  /** Returns how the members combine. */
  public BooleanExpressionType getOperation() { return mOperation; }

  /** Sets how the members combine. */
  public void setOperation(BooleanExpressionType pOperation) { mOperation = pOperation; }

  /** Adds a member. */
  public void add(DocumentSetConstraint pConstraint) { mConstraints.add(pConstraint); }

  /** Returns the members, an empty array when there are none. */
  public DocumentSetConstraint[] getConstraints() {
    return mConstraints.toArray(new DocumentSetConstraint[mConstraints.size()]);
  }

  /** Replaces the members. */
  public void setConstraints(DocumentSetConstraint[] pConstraints) {
    mConstraints.clear();
    mConstraints.addAll(Arrays.asList(pConstraints));
  }

  /** Returns the group as and(...) or or(...). */
  public String toString() {
    StringBuilder sb = new StringBuilder(mOperation == BooleanExpressionType.OR ? "or(" : "and(");
    for (int i = 0; i < mConstraints.size(); i++) {
      if (i > 0) sb.append(", ");
      sb.append(mConstraints.get(i));
    }
    return sb.append(")").toString();
  }
}
