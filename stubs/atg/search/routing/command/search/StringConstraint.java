// Stand-in for the search engine client library: a text property compared with a value.
package atg.search.routing.command.search;

/**
 * Documents whose text property compares to the value.
 */
public class StringConstraint extends DocumentSetConstraint {

  private String mName;
  private String mValue;
  private StringOp mOperation;
  private String mRepositoryId;

  /** Returns the property name. */
  public String getName() { return mName; }

  /** Sets the property name. */
  public void setName(String pName) { mName = pName; }

  /** Returns the value. */
  public String getValue() { return mValue; }

  /** Sets the value. */
  public void setValue(String pValue) { mValue = pValue; }

  /** Returns the comparison. */
  public StringOp getOperation() { return mOperation; }

  /** Sets the comparison. */
  public void setOperation(StringOp pOperation) { mOperation = pOperation; }

  /** Sets the id of the refine element the constraint comes from. */
  public void setRepositoryId(String pRepositoryId) { mRepositoryId = pRepositoryId; }

  /** Returns the constraint as string("name", OP, "value"). */
  public String toString() { return "string(" + quote(mName) + ", " + mOperation + ", " + quote(mValue) + ")"; }
}
