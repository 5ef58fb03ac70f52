// Stand-in for the search engine client library: one value of a refinement.
package atg.search.routing.command.search;

/**
 * A value of a refinement and the number of matching documents that have it. A range value
 * reads low-high, with * for an open bound.
 */
public class RefinementValue {

  private String mValue;
  private final long mCount;
  private final String mRangeStart;
  private final String mRangeEnd;

  /** Creates a value; the range bounds are null for a value that is not a range. */
  public RefinementValue(String pValue, long pCount, String pRangeStart, String pRangeEnd) {
    mValue = pValue;
    mCount = pCount;
    mRangeStart = pRangeStart;
    mRangeEnd = pRangeEnd;
  }

  /** Returns the value text. */
  public String getValue() { return mValue; }

  /** Sets the value text. */
  public void setValue(String pValue) { mValue = pValue; }

  /** Returns the number of matching documents with this value. */
  public long getCount() { return mCount; }

  /** Returns the engine's debug text, which this engine does not give. */
  public String getDebug() { return null; }

  /** Returns the lower bound of a range value. */
  public String getRangeStart() { return mRangeStart; }

  /** Returns the upper bound of a range value. */
  public String getRangeEnd() { return mRangeEnd; }
}
