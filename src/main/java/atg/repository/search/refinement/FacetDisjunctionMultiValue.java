package atg.repository.search.refinement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * This FacetValue implementation contains support for Disjunction queries made up
 * of multiple values, supplied as an array of values. E.g.
 * attribute IN (val1,val2).
 * 
 */
public class FacetDisjunctionMultiValue extends FacetValue implements DisjunctionMultiValue {

  //-------------------------------------
  // class version string
  //-------------------------------------

  /**
   * Class version string
   */
  public static String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Query/src/classes/atg/repository/search/refinement/FacetDisjunctionMultiValue.java#2 $$Change: 651448 $";

    //-------------------------------------
    // properties
    //-------------------------------------
    private Object mValues[];
    
    /**
     * sets the list of property values
     */
    public void setValues (Object pValues[])
    {
      // The caller's array is stored as is, so later changes to it are visible here.
      mValues = pValues;
    }
    // *************************************************************************
    /**
     * returns the list of property values
     */
    public Object[] getValues ()
    {
      // Returns the internal array itself, so changes made by the caller alter this value.
      return mValues;
    }    
    
    private String mValueSeparator = "|";
    
    /**
     * Sets the separator placed between values in the String form.
     */
    public void setValueSeparator(String pValueSeparator) {
      mValueSeparator = pValueSeparator;
    }
 
    /**
     * Returns the separator placed between values in the String form.
     */
    public String getValueSeparator() {
      return mValueSeparator;
    }
    
    private int mOperation = OR_OPERATION;
    
    /**
     * get the operation type, OR or AND
     */
    public int getOperation () {
      return mOperation;
    }

    /**
     * sets the operation type, OR or AND
     */
    public void setOperation (int operation) {
      mOperation = operation;
    }
   
    
    /** 
     * Constructor. The value separator keeps its default when pValueSeparator is null.
     * 
     * @param pFacet
     * @param pValues
     * @param pSep
     * @param pValueSeparator
     * @param pOperation
     */
    public FacetDisjunctionMultiValue(Facet pFacet, Object[] pValues,
        String pSep, String pValueSeparator, int pOperation) {
      // No single value is passed to the parent; getValue is overridden below to return the whole
      // array.
      super(pFacet, null, pSep);
      setValues(pValues);
      setOperation(pOperation);
      // A null separator keeps the "|" default rather than joining values with the text "null".
      if (pValueSeparator != null)
        setValueSeparator(pValueSeparator);
    }
    
    /** 
     * Facet value method override
     * Returns an array of values
     * 
     */
    public Object getValue() {
      return getValues();
    }

    /** 
     * Returns the facet id, the separator and the values joined by the
     * value separator.
     */

    @Override
    public String toString() {
      // Example: facet id "color", separator ":", values {red, blue}, value separator "|" gives
      // "color:red|blue".
      StringBuffer buffer = new StringBuffer();
      // if we don't have an attribute name (e.g. we are just navigating categories),
      //   or we don't have a value, just return an empty string
      if ((getFacet() != null) && (getValues() != null)) {
        Object[] localValues = getValues();
        buffer.append(getFacet().getId());
        buffer.append(getSeparator());
        
        for (int i = 0; i < localValues.length; i++) {
          // A null element throws NullPointerException here.
          buffer.append(localValues[i].toString());
          // The value separator goes only between values, never after the last one.
          if (i != localValues.length-1)
            buffer.append(getValueSeparator());
        }
      }
      
      
      return buffer.toString();
    }
    
    /** 
     * 
     * Remove an individual value from the list of values associated
     * with the underlying OR'ed attribute. 
     *   
     */
    public boolean removeValue(Object obj) {
      Object localValues[] = getValues();
      // A null array, an empty array or a null argument returns false without a change.
      if (localValues != null && localValues.length > 0 && obj != null) {
        // The array is copied into a list so the stored array is not changed in place; a new array
        // replaces it.
        List arrayList = new ArrayList(Arrays.asList(localValues));
        for (Iterator iter = arrayList.iterator(); iter.hasNext();) {
          Object value = iter.next();
          // A null element in the array throws NullPointerException here.
          if (value.equals(obj)) {
            // Only the first equal value is removed, and the method returns at once, so the
            // iterator is not used again after the change.
            arrayList.remove(value);
            setValues(arrayList.toArray());
            return true;
          }
        }
      }
      return false;
    }
    
}
