/*
 * Holds one value of a facet: the Facet, the value object, and optionally a match count, a score
 * and the search RefinementValue it came from. It is built from raw value, count and score; from a
 * RefinementValue, whose value and count are copied in; or from a value and separator parsed out
 * of a trail. getTrailString renders it back as facet id, separator and value.
 */
package atg.repository.search.refinement;

import atg.search.routing.command.search.RefinementValue;

public class FacetValue
    implements Cloneable {
  public static String CLASS_VERSION =
      "$Id: //product/DAF/version/10.0.3/Search/Query/src/classes/atg/repository/search/refinement/FacetValue.java#2 $$Change: 651448 $";

  public static final String DEFAULT_IDVALUE_SEPARATOR = ":";

  protected Facet mFacet = null;
  /* the refinement value if there is one */
  protected RefinementValue mRefinementValue = null;
  protected Object mValue = null;
  protected long mMatchingDocsCount = 0;
  /**
   * Starts equal to DEFAULT_IDVALUE_SEPARATOR; only the value-and-separator constructor or
   * setSeparator replaces it.
   */
  protected String mSeparator = ":";
  protected int mScore = 0;

  public FacetValue(final Facet pFacet, final Object pValue,
                    final long pMatchingDocsCount, final int pScore) {

    setFacet(pFacet);
    setValue(pValue);
    setMatchingDocsCount(pMatchingDocsCount);
    setScore(pScore);
  }
  
  public FacetValue(final Facet pFacet, final RefinementValue pRefineValue,
      final int pScore) {
  
    setFacet(pFacet);
    setRefinementValue(pRefineValue);
    // With a null RefinementValue the value stays null and the count stays zero, so getTrailString
    // returns an empty string.
    if (pRefineValue != null) {
      setValue(pRefineValue.getValue());
      setMatchingDocsCount(pRefineValue.getCount());
    }
    setScore(pScore);
  }

  /* create a value just based on a facet and the stringified value */
  public FacetValue(final Facet pFacet, final Object pValue, final String pSeparator) {
    setFacet(pFacet);
    setValue(pValue);
    setSeparator(pSeparator);
  }

  public Facet getFacet () {
    return mFacet;
  }
  public void setFacet(final Facet pFacet) {
    mFacet = pFacet;
  }

  
  public RefinementValue getRefinementValue() {
    return mRefinementValue;
  }

  public void setRefinementValue(final RefinementValue pRefinementValue) {
    mRefinementValue = pRefinementValue;
  }

  public String getSeparator () {
    return mSeparator;
  }
  
  public void setSeparator (final String pSeparator) {
    mSeparator = pSeparator;
  }

  public Object getValue () {
    return mValue;
  }

  public void setValue (final Object pValue) {
    mValue = pValue;
  }

  public long getMatchingDocsCount () {
    return mMatchingDocsCount;
  }

  public void setMatchingDocsCount (final long pMatchingDocsCount) {
    mMatchingDocsCount = pMatchingDocsCount;
  }

  public int getScore () {
    return mScore;
  }

  public void setScore (final int pScore) {
    mScore = pScore;
  }

  
  public String getDebug() {
    final RefinementValue ref = getRefinementValue();
    if (ref != null) {
      return ref.getDebug();
    }
    return null;
  }

  /**
   * Returns the facet id and the value joined by the separator, or an empty
   * string if either is missing.
   */
  public String getTrailString() {
    final StringBuffer buffer = new StringBuffer();
    // For example, facet id "color", separator ":" and value "red" give "color:red".
    if (getFacet () != null && getValue () != null) {
      buffer.append(getFacet().getId());
      buffer.append(getSeparator());
      buffer.append(getValue().toString());
    }
    return buffer.toString();
  }
  
  public String toString() {
    return getTrailString();
  }

  public boolean equals(final Object o) {
    boolean isEqual = false;
    FacetValue v = null;
    
    if (o instanceof FacetValue) {
      v = (FacetValue)o;

      // Only facet and value are compared, so two values that differ just in count, score,
      // separator or RefinementValue are equal, which lets a list remove a parsed trail value that
      // matches one already in it.
      if (v.getFacet().equals(getFacet()) &&
          v.getValue().equals(getValue())) {
          isEqual = true;
      }
    }

    return isEqual;
  }

  public int hashCode() {
    // Built from the same two fields as equals, so equal values hash alike.
    return getFacet().hashCode() ^ getValue().hashCode();
  }
  
  public Object clone() throws CloneNotSupportedException {
    // super.clone already copies every field shallowly, so the clone shares the Facet, value and
    // RefinementValue objects with the original.
    final FacetValue newFV = (FacetValue)super.clone();
    newFV.setFacet(mFacet);
    newFV.setValue( mValue);
    newFV.setMatchingDocsCount (mMatchingDocsCount);
    newFV.setScore (mScore);
    
    return newFV;
  }
}
