// Stand-in for the search engine client library: documents in a category path.
package atg.search.routing.command.search;

/**
 * Documents whose category path is the given path or, when recursing, below it.
 */
public class SetConstraint extends DocumentSetConstraint {

  private String mPath;
  private Boolean mRecurse = Boolean.FALSE;

  /** Returns the category path. */
  public String getPath() { return mPath; }

  /** Sets the category path. */
  public void setPath(String pPath) { mPath = pPath; }

  /** Returns whether paths below the path match too. */
  public Boolean getRecurse() { return mRecurse; }

  /** Sets whether paths below the path match too. */
  public void setRecurse(Boolean pRecurse) { mRecurse = pRecurse; }

  /** Returns the constraint as set("path", recurse). */
  public String toString() { return "set(" + quote(mPath) + ", " + mRecurse + ")"; }
}
