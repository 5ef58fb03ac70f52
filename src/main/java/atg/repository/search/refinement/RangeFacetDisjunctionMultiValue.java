package atg.repository.search.refinement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * RangeFacet Disjunction Multi Value implementation.  This defines a structure that can
 * hold an unlimited number of ranges.
 */
public class RangeFacetDisjunctionMultiValue extends RangeFacetValue implements DisjunctionMultiValue {
public static String CLASS_VERSION =
"$Id: //product/DAF/version/10.0.3/Search/Query/src/classes/atg/repository/search/refinement/RangeFacetDisjunctionMultiValue.java#2 $$Change: 651448 $";
    
	//---------------------------------------------------------------
	/**
     * Implements DisjunctionMultiValue interface. Set the search query values
     * of this refinement
     *
     * @param pValues the array of search query values
     * 
     * @see DisjunctionMultiValue#setValues(Object[])
     */
    public void setValues(Object[] pValues) {
		// The array is stored as given; removeValue replaces it with a new shortened array instead
		// of editing it in place.
		mValues = pValues;
	}
	/**
     * Gets the search query values of this refinement
     *
     * @return array of search query values
     */
    public Object[] getValues() {
		return mValues;
	}
	private Object[] mValues;
	//---------------------------------------------------------------
	  /**
     * Sets the search query value separator.
     *
     * @param pValueSeparator value separator
     */
    public void setValueSeparator(String pValueSeparator) {
		mValueSeparator = pValueSeparator;
	}
	/**
     * Gets the search query value separator of this refinement
     *
     * @return value separator
     */
    public String getValueSeparator() {
		return mValueSeparator;
	}
	/**
	 * Default used when the constructor receives a null separator; toString places it between
	 * values, never after the last one.
	 */
	private String mValueSeparator = "|"; 
	//---------------------------------------------------------------
    /**
     * Gets the search query operation
     *
     * @return operation AND/OR 
     */
    public int getOperation() {
		return mOperation;
	}
	/**
     * Sets the search query operation
     *
     * @param operation AND/OR 
     */
    public void setOperation(int operation) {
		mOperation = operation;
	}
	/**
	 * Stored as given with no range check; this class itself never reads the value.
	 */
	private int mOperation = OR_OPERATION;
	//---------------------------------------------------------------
    /**
     * Constructor.
     *
     * @param pFacet a Facet
     * @param pValues  search query values
     * @param pSep separator,  
     * @param pIsLastRangeValue last range value or not
     * @param pLastIndicator last indicator value 
     * @param pIndicatorSeparator last indicator separator
     * @param pValueSeparator value separator
     * @param pOperation Operation
     */
	public RangeFacetDisjunctionMultiValue(Facet pFacet, Object[] pValues,
			String pSep, boolean pIsLastRangeValue, String pLastIndicator,
			String pIndicatorSeparator, String pValueSeparator, int pOperation) {
		// The single value is passed as null because this subclass keeps its values in mValues;
		// getValue is overridden to return that array.
		super( pFacet, null, pSep, pIsLastRangeValue, pLastIndicator, pIndicatorSeparator);
		setValues(pValues);
		setOperation(pOperation);
		// A null separator keeps the "|" default instead of clearing it.
		if(pValueSeparator != null){
			setValueSeparator(pValueSeparator);
		}
    }
    /**
     * Gets the search query values of this refinement
     *
     * @return array of search query values
     */
	public Object getValue() { return getValues(); }

    /**
     *   Returns the string representation of this facet value suitable for debugging.
     *   Will produce representation of format
     *   <id><separator><value1><valueSeparator>..<valuen>, followed by the
     *   last indicator if this is the last range value.
     *
     * @return Return the string representation of this facet value suitable for debugging
     */
    public String toString() {

        // Example: facet id "P", separator ":", values {10-20, 30-40}, value separator "|" and
        // last range set gives "P:10-20|30-40|LAST" with the default indicator fields.
        StringBuffer buffer = new StringBuffer();

        // With no facet or no values the result is an empty string, not null.
        if ((getFacet() != null) && (getValues() != null)) {
            Object[] values = getValues();
            buffer.append(getFacet().getId());
            buffer.append(getSeparator());
            for (int i=0; i<values.length;i++){
            	// Each element must be non-null, or this line throws a NullPointerException.
            	buffer.append(values[i].toString());
            	if(i!=(values.length-1))
            		buffer.append(getValueSeparator());
            }
            if (isLastRangeValue()) {
		  		buffer.append(mIndicatorSeparator);
		  		buffer.append(mLastIndicator);
		  	}

        }

        return buffer.toString();

    } // end method
    /**
     * Removes the first value equal to the given object.
     * @param pObj object to be removed
     * @return true if a value was removed
     */
    @Override
    public boolean removeValue(Object pObj){
		Object[] values = getValues();
		if(values != null && values.length > 0 && pObj != null){
			// Copies into an ArrayList because the list from Arrays.asList cannot shrink.
			List valuesList = new ArrayList(Arrays.asList(values));
			Iterator it = valuesList.iterator();
			while(it.hasNext()){
				Object obj = it.next();
				// Stored elements must be non-null, or equals here throws; pObj is already known
				// to be non-null.
				if(obj.equals(pObj)){
					// Removes the first element equal to obj; the loop returns at once, so the
					// iterator is never advanced after this change to the list.
					valuesList.remove(obj);
					// store the shortened values
					setValues(valuesList.toArray());
					return true;
				}	
			}
		}
		return false;
	}
}
