package atg.repository.search.refinement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * Holds a facet trail string and lets the user add new facet name-value pairs to it.
 * Single values, several values, or OR / AND multi values of a facet can be added.
 * The resultant string can then be retrieved with getFacetTrail().
 *
 */
public class FacetTrailString {

  public static String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Query/src/classes/atg/repository/search/refinement/FacetTrailString.java#2 $$Change: 651448 $";

  // separator used between each Facet name-value pair
  // e.g. for FacetTrailString "new:1:color:red" the separator is ":"
  private String mFacetTrailSeparator = ":";
  /**
   * The separator is handed to String.split, which treats it as a regular expression.
   */
  public void setFacetTrailSeparator(String pSeparator) {
    mFacetTrailSeparator = pSeparator;
  }
  public String getFacetTrailSeparator() {
    return mFacetTrailSeparator;
  }

  // separator used between two adjacent Facet multi AND values
  // e.g. for FacetTrailString "color:red$blue:size:9$10" the separator is "$"
  private String mAndValueSeparator = "$";
  public void setAndValueSeparator(String pValueSeparator) {
    mAndValueSeparator = pValueSeparator;
  }
  public String getAndValueSeparator() {
    return mAndValueSeparator;
  }

  // separator used between two adjacent Facet multi OR values
  // e.g. for FacetTrailString "color:red|blue:size:large" the separator is "|"
  private String mOrValueSeparator = "|";
  public void setOrValueSeparator(String pValueSeparator) {
    mOrValueSeparator = pValueSeparator;
  }
  public String getOrValueSeparator() {
    return mOrValueSeparator;
  }

  // the facet trail of this object
  private String mFacetTrailString = null;
  public void setFacetTrail(String pFacetTrailString) {
    mFacetTrailString = pFacetTrailString;
  }
  public String getFacetTrail() {
    return mFacetTrailString;
  }

  /**
   * Adds a new facet to the facet trail.
   * If the facet string to be added is null, empty or is of invalid format, an Exception is thrown.
   *
   * 1st argument pFacetNameValuePairString:
   * The new facet to be added to the existing facet trail.
   * Specify the new facet name value pair string in the same format as shown on facets.
   */
  public void setAddFacetValue(String pFacetNameValuePairString)
  throws FacetException {
    // validate if the facet name-value pair string is correctly formatted
    if (! isValidFacetNameValuePair(pFacetNameValuePairString)) {
      // Validation runs before anything is appended, so the trail is left unchanged when the pair
      // is rejected.
      throw new FacetException("Invalid Facet name-value pair string - " + pFacetNameValuePairString);
    }
    else {
      // start with the existing facet trail
      StringBuilder sb = new StringBuilder();
      // if there is a facet trail
      if (mFacetTrailString != null && mFacetTrailString.length() > 0) {
        // append the existing trail to the 'sb' string buffer
        sb.append(mFacetTrailString).append(mFacetTrailSeparator);
      }

      // append the new facet trail
      sb.append(pFacetNameValuePairString);

      // set the newly constructed facet trail string into object's member
      mFacetTrailString = sb.toString();
    }
  }

  /**
   * Always returns null; the add-facet properties only act through their setters.
   */
  public String getAddFacetValue() {
    return null;
  }

  /**
   * Adds new facets to the facet trail.
   * If any facet string to be added is null, empty or is of invalid format, an Exception is thrown.
   *
   * 1st argument pFacetNameValuePairArray:
   * A String Array of the new facets to be added to the existing facet trail.
   * Specify the new facet name value pair strings in the same format as shown on facets.
   */
  public void setAddFacetValues(String[] pFacetNameValuePairArray)
  throws FacetException {
    // if parameter array is null or empty
    if (pFacetNameValuePairArray == null || pFacetNameValuePairArray.length == 0) {
      // Pairs are appended one at a time. If a later pair is invalid, the ones before it stay in
      // the trail.
      throw new FacetException("Invalid facet name-value pair string array - " + pFacetNameValuePairArray);
    }

    else {
      // foreach facet name-value pair string in the supplied array...
      for (String facetNameValuePairString: pFacetNameValuePairArray) {
        // add it to the facet trail using existing method
        setAddFacetValue(facetNameValuePairString);
      }
    }
  }

  /**
   * Always returns null; only the setter has an effect.
   */
  public String[] getAddFacetValues() {
    return null;
  }

  /**
   * Adds new OR multi values for a particular facet to the facet trail.
   * If any facet value to be added is of invalid format, an Exception is thrown.
   * Facet values should be supplied as name-value pair strings.
   * All provided facet-value elements should have the same name.
   *
   * 1st argument pFacetValues:
   * A String Array of all the values for the facet to be added to the existing facet trail.
   * Specify each facet name value pair in the same format as shown on facets.
   * These multi values are separated by the OR value separator ("|" by default).
   */
  public void setAddFacetOrMultiValues(String[] pFacetValues)
  throws FacetException {
    // Values that share a name are joined with the OR separator, for example "color:red" and
    // "color:blue" become "color:red|blue".
    setAddFacetMultiValues(pFacetValues, getOrValueSeparator());
  }

  /**
   * Always returns null; only the setter has an effect.
   */
  public String[] getAddFacetOrMultiValues()
  throws FacetException {
    return null;
  }

  /**
   * Adds new AND multi values for a particular facet to the facet trail.
   * If any facet value to be added is of invalid format, an Exception is thrown.
   * Facet values should be supplied as name-value pair strings.
   * All provided facet-value elements should have the same name.
   *
   * 1st argument pFacetValues:
   * A String Array of all the values for the facet to be added to the existing facet trail.
   * Specify each facet name value pair in the same format as shown on facets.
   * These multi values are separated by the AND value separator ("$" by default).
   */
  public void setAddFacetAndMultiValues(String[] pFacetValues)
  throws FacetException {
    // Values that share a name are joined with the AND separator, for example "size:9" and
    // "size:10" become "size:9$10".
    setAddFacetMultiValues(pFacetValues, getAndValueSeparator());
  }

  /**
   * Always returns null; only the setter has an effect.
   */
  public String[] getAddFacetAndMultiValues()
  throws FacetException {
    return null;
  }

  /**
   * Adds new multi values for facets to the facet trail.
   * If any facet value to be added is of an invalid format, an Exception is thrown.
   * Facet values should be supplied as name-value pair strings.
   * Values of pairs with the same name are joined with the value separator.
   * 
   * @param pFacetNameValuePairArray - an array of facet name-value strings
   * @param valueSeparator - any valid separator such as "|" or "$"
   * @exception FacetException if the array is null or empty, or a pair is invalid
   */
  protected void setAddFacetMultiValues(String[] pFacetNameValuePairArray, String valueSeparator)
  throws FacetException {
    // if parameter array is null or empty
    if (pFacetNameValuePairArray == null || pFacetNameValuePairArray.length == 0) {
      // All pairs are validated before the trail is modified, so a single invalid pair leaves the
      // trail unchanged.
      throw new FacetException("Invalid facet name-value pair string array - " + pFacetNameValuePairArray);
    }

    else {
      // to store multi value element and value(s). e.g. for range facet "price=(10..15)|(25..)" the map element will name as "price" and the value will be "(10..15)|(25..)"
      HashMap<String, List<String>> facetValueMap = new HashMap<String, List<String>>();

      // foreach facet name-value pair string in the supplied array...
      for (String fvPair: pFacetNameValuePairArray) {
        // validate the facet name-value pair string
        if (! isValidFacetNameValuePair(fvPair)) {
          throw new FacetException("Invalid Facet name-value pair string - " + fvPair);
        }

        // split into attribute and attribute value
        String [] fvPartParts = fvPair.split(getFacetTrailSeparator(), -1);

        //check if values for this facet name were already collected
        List<String> values = facetValueMap.get(fvPartParts[0]);
        // Values are grouped by facet name, keeping the input order within each name.
        if (values == null) {
          values = new ArrayList<String>();
          facetValueMap.put(fvPartParts[0], values);
        }
        values.add(fvPartParts[1]);
      }

      // When an existing trail is present, it is kept in front and followed by the trail
      // separator.
      StringBuffer newFVPairs = new StringBuffer();
      if (mFacetTrailString != null && mFacetTrailString.length() > 0){
        // append the existing trail to the 'newFVPairs' string buffer
        newFVPairs.append(mFacetTrailString).append(getFacetTrailSeparator());
      }

      //traverse through the map entry set and prepare the facets to be added
      for (Map.Entry<String,List<String>> entry : facetValueMap.entrySet()) {
        // Entries come from a HashMap, so the order of the name groups in the trail does not
        // follow the input order.
        StringBuffer sb = new StringBuffer();
        sb.append(entry.getKey()).append(getFacetTrailSeparator());

        List<String> values = entry.getValue();
        for (String value: values) {
          sb.append(value+valueSeparator);
        }
        // Drops the value separator after the final value. For example, red and blue with "|"
        // give "color:red|blue".
        newFVPairs.append(sb.substring(0, sb.length()-valueSeparator.length()));
        newFVPairs.append(getFacetTrailSeparator());
      }

      // Drops the trail separator appended after the last group. For example, an existing "new:1"
      // plus red and blue gives "new:1:color:red|blue".
      mFacetTrailString = newFVPairs.substring(0, newFVPairs.length()-getFacetTrailSeparator().length());
    }
  }

  /**
   * Checks if a name-value pair facet string is valid or not.
   * Returns 'true' if valid. Returns 'false' if invalid.
   *   
   * 1st argument pFacetNameValuePairString:
   * The facet name-value pair string to check; it is valid when it splits into exactly
   * a name and a value on the facet trail separator.
   */
  protected boolean isValidFacetNameValuePair(String pFacetNameValuePairString) {
    if (pFacetNameValuePairString == null) {
      return false;
    }

    // A limit of -1 keeps trailing empty strings. So "color:" splits into two parts and counts as
    // valid, while "a:b:" gives three parts and is rejected.
    String [] parts = pFacetNameValuePairString.split(mFacetTrailSeparator, -1);
    
    if (parts.length != 2) {
      return false;
    }
    else {
      return true;
    }
  }

  /**
   * The output includes Object's class-and-hash string along with the current trail.
   */
  public String toString() {
    String TAB = "    ";
    String retValue = "";

    retValue = "FacetTrailString ( "
    + super.toString() + TAB
    + "mFacetTrailString = " + mFacetTrailString + TAB
    + " )";
    return retValue;
  }
}
