// Stand-in for the search engine client library: a numeric property compared with a number.
package atg.search.routing.command.search;

/**
 * Documents whose numeric property compares to the number.
 */
public class NumericConstraint extends DocumentSetConstraint {

  private String mName;
  private double mValue1;
  private NumOp mOperation;
  private String mRepositoryId;

  /** Returns the property name. */
  public String getName() { return mName; }

  /** Sets the property name. */
  public void setName(String pName) { mName = pName; }

  /** Returns the number. */
  public double getValue1() { return mValue1; }

  /** Sets the number. */
  public void setValue1(double pValue1) { mValue1 = pValue1; }

  /** Returns the comparison. */
  public NumOp getOperation() { return mOperation; }

  /** Sets the comparison. */
  public void setOperation(NumOp pOperation) { mOperation = pOperation; }

  /** Sets the id of the refine element the constraint comes from. */
  public void setRepositoryId(String pRepositoryId) { mRepositoryId = pRepositoryId; }

  /** Returns the constraint as num("name", OP, number). */
  public String toString() { return "num(" + quote(mName) + ", " + mOperation + ", " + mValue1 + ")"; }
}
