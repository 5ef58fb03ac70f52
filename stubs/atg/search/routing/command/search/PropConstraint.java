// Stand-in for the search engine client library: a typed property compared with a value or a range low-high.
package atg.search.routing.command.search;

/**
 * Documents whose property compares to the value; a range value low-high has an open end
 * where a bound is empty.
 */
public class PropConstraint extends StringConstraint {

  private PropType mType;
  private Boolean mCaseSensitive;

  /** Sets the type of the value. */
  public void setType(PropType pType) { mType = pType; }

  /** Sets whether text compares case-sensitively. */
  public void setCaseSensitive(Boolean pCaseSensitive) { mCaseSensitive = pCaseSensitive; }

  /** Returns the constraint as prop("name", OP, "value", TYPE). */
  public String toString() {
    return "prop(" + quote(getName()) + ", " + getOperation() + ", " + quote(getValue())
      + (mType == null ? "" : ", " + mType) + ")";
  }
}
