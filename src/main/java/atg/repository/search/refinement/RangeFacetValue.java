package atg.repository.search.refinement;

import atg.search.routing.command.search.RefinementValue;

/**
 * Range facet refinement value to be used at parsing/generation time. <P>
 * This variant of FacetValue is intended only for use by those Facet
 * subclasses that support range refinements. It has a different 
 * trail string to support the mLastRangeValue property.
 * <P>
 * This class is currently *not* Serializable. 
 * Serializability can be added if an application requires it in a 
 * Serializable context.
 */
public class RangeFacetValue extends FacetValue {


	public static String CLASS_VERSION =
	"$Id: //product/DAF/version/10.0.3/Search/Query/src/classes/atg/repository/search/refinement/RangeFacetValue.java#2 $$Change: 651448 $";
    
  /**
   * Default suffix added to the trail string of the last range value, joined by
   * DEFAULT_VALUEINDICATOR_SEPARATOR.
   */
  public static final String DEFAULT_LAST_INDICATOR = "LAST";
  public static final String DEFAULT_VALUEINDICATOR_SEPARATOR = "|";
  public static final String DEFAULT_RANGE_SEPARATOR = "-";

	//---------------------------------------------------------------

  /**
   *   Clones this RangeFacetValue.
   *
   * @return A clone of this object
  */
  public Object clone ()
    throws CloneNotSupportedException {

    // The fields below are copied by reference, so the clone shares the RefinementValue and
    // strings with this object.
    RangeFacetValue facetValue = (RangeFacetValue) super.clone ();

    facetValue.mLastRangeValue = this.mLastRangeValue;
	facetValue.mRefinementValue = this.mRefinementValue;
	facetValue.mIndicatorSeparator = this.mIndicatorSeparator;
	facetValue.mLastIndicator = this.mLastIndicator;
    return facetValue;

  } // end method clone
  
	//---------------------------------------------------------------


	/**
	 * Constructor.
	 */
	public RangeFacetValue( Facet pFacet, Object pValue,
			long pMatchingDocsCount, int pScore, boolean pIsLastRangeValue) {

		super( pFacet, pValue, pMatchingDocsCount, pScore );

		setLastRangeValue( pIsLastRangeValue );

	}//-------------------------------------

	/**
	 * Constructor
	 * 
	 */
	public RangeFacetValue(Facet pFacet, RefinementValue pRefinementValue, int pScore, boolean pIsLastRangeValue){

		super(pFacet, pRefinementValue, pScore);

		setLastRangeValue( pIsLastRangeValue );
	}

	//---------------------------------------------------------------
	/**
	 *   Creates a new range value
	 *
	 * @param pFacet the facet to which this value belongs
	 * @param pValue the value
	 * @param pSep the facet part separator used in the string equivalent
	 *   of this facet value
  */
	public RangeFacetValue ( Facet pFacet, Object pValue, String pSep, boolean pIsLastRangeValue,
															String pLastIndicator, String pIndicatorSeparator) {

		super( pFacet, pValue, pSep );
    
		setLastRangeValue( pIsLastRangeValue );

    setLastIndicator(pLastIndicator);
		setIndicatorSeparator(pIndicatorSeparator);
    
	} // end constructor

	//---------------------------------------------------------------


  
	/**
	 * Property mLastRangeValue - boolean
	 */
	protected boolean mLastRangeValue = false;

	/**
	 * Method isLastRangeValue
	 */
  // Use is...() instead of get...() becuase this is a boolean
	public boolean isLastRangeValue() {

		return mLastRangeValue;

	} // end method isLastRangeValue


	// end property mLastRangeValue

	/**
	 * Method setLastRangeValue
	 */
	public void setLastRangeValue (boolean pIsLastRangeValue) {

		mLastRangeValue = pIsLastRangeValue;

	} // end method setLastRangeValue

	/***********************************************************************
	 * It returns the String representing the starting range of this facet value
	 */
	public String getRangeStart() {
		RefinementValue refVal = getRefinementValue();

		//It is possible that RefinementValue is not yet set.
		if(refVal != null){
			return refVal.getRangeStart();
		}
		else{
			// Fallback when no RefinementValue is set; the value must be a String, or a
			// ClassCastException is thrown. Example: "10-20" gives "10".
			String[] endPoints = ((String)getValue()).split(DEFAULT_RANGE_SEPARATOR);
			// A value with no "-" gives the whole string; a value starting with "-" gives an empty
			// string here.
			return endPoints[0];
		}
	}
	/***********************************************************************
	 * It returns the String representing the ending range of this facet value
	 */
	public String getRangeEnd() {
		RefinementValue refVal = getRefinementValue();

		//It is possible that RefinementValue is not yet set.
		if(refVal != null){
			return refVal.getRangeEnd();
		}
		else{
			// Example: "10-20|LAST" splits on "-" into "10" and "20|LAST"; an open end such as
			// "10-" gives an empty end.
			String[] endPoints = ((String)getValue()).split(DEFAULT_RANGE_SEPARATOR, -1);
			String endRange = null;

			if(endPoints.length > 1){
				endRange = endPoints[1];
				// The separator is escaped with a backslash so "|" matches literally in the regex
				// split; "20|LAST" gives "20". A separator longer than one character would be
				// escaped only on its first character.
				endPoints = endRange.split("\\" + getIndicatorSeparator());
				endRange = endPoints[0];
			}
			// With no "-" in the value this returns the whole string as the end of the range.
			return endPoints[0];
		}
	}
	
	/**
	 * Property mIndicatorSeparator - String
	 * Defines the character to be used to separate the standard facet
	 * value string and the string representing LAST.
	 * "|" is the default.
	 */
	protected String mIndicatorSeparator = DEFAULT_VALUEINDICATOR_SEPARATOR;

	/**
	 * Method getIndicatorSeparator
	 */
	public String getIndicatorSeparator() {

		return mIndicatorSeparator;

	} // end method getIndicatorSeparator


	public void setIndicatorSeparator(String pIndicatorSeparator) {
		mIndicatorSeparator = pIndicatorSeparator;
	}

	protected String mLastIndicator = DEFAULT_LAST_INDICATOR;

	public String getLastIndicator() {
		return mLastIndicator;
	}

	public void setLastIndicator(String pLastIndicator) {
		mLastIndicator = pLastIndicator;
	}

	/**
	 * Method getTrailString
	 */
	public String getTrailString() {

		StringBuffer buffer = new StringBuffer();
		// The last indicator is added only for the last range value, after the base trail string.
		buffer.append( super.getTrailString() );
		if (isLastRangeValue()) {
	  		buffer.append(mIndicatorSeparator);
			buffer.append(mLastIndicator);
		}
		return buffer.toString();

	} // end method getTrailString

}
