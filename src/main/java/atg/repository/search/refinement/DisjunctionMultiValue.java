package atg.repository.search.refinement;

/**
 * An interface for a disjunction of multiple values. E.g. attributeId IN (val1, val2, val3).
 * It lets instanceof operators test whether a facet value represents a
 * disjunction of multiple values.
 * 
 */
public interface DisjunctionMultiValue {

  /**
   * Class version string
   */
  public static String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Query/src/classes/atg/repository/search/refinement/DisjunctionMultiValue.java#2 $$Change: 651448 $";

  /**
   * OR_OPERATION constant
   */
  public static final int OR_OPERATION = 0;

  /**
   * AND_OPERATION constant
   */
  public static final int AND_OPERATION = 1;

  /**
   * sets the list of property values
   */
  public void setValues(Object pValues[]);

  /**
   * returns the list of property values
   */
  public Object[] getValues();
  
  
  /**
   * Remove an individual value from the list of values associated
   * with the underlying OR'ed attribute. 
   *   
   */
  public boolean removeValue(Object pValue);
  
  /** 
   * Returns the operation type, OR_OPERATION or AND_OPERATION.
   */
  public int getOperation();
   
  /** 
   * Sets the operation type, OR_OPERATION or AND_OPERATION.
   */
  public void setOperation(int operation);

}
