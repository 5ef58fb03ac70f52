package atg.repository.search.refinement;

import atg.nucleus.GenericService;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.search.refinement.admin.RefinementConfiguration;
import atg.repository.search.refinement.admin.RefinementConfigurationPropertyManager;
import atg.repository.search.refinement.admin.RefinementRangeType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public class FacetTrailTools
    extends GenericService
{

  public static String CLASS_VERSION =
      "$Id: //product/DAF/version/10.0.3/Search/Query/src/classes/atg/repository/search/refinement/FacetTrailTools.java#2 $$Change: 651448 $";

  private String mTrailParameterName = "trail";

  public void setTrailParameterName ( String pTrailParameterName ) {
    mTrailParameterName = pTrailParameterName;
  }

  public String getTrailParameterName ( ) {
    return mTrailParameterName;
  }

  private String mSortByParameterName = "sortBy";

  public void setSortByParameterName ( String pSortByParameterName ) {
    mSortByParameterName = pSortByParameterName;
  }

  public String getSortByParameterName ( ) {
    return mSortByParameterName;
  }

  private String mAddFacetParameterName = "addFacet";

  public void setAddFacetParameterName ( String pAddFacetParameterName ) {
    mAddFacetParameterName = pAddFacetParameterName;
  }

  public String getAddFacetParameterName ( ) {
    return mAddFacetParameterName;
  }

  private String mRemoveFacetParameterName = "removeFacet";

  public void setRemoveFacetParameterName ( String pRemoveFacetParameterName ) {
    mRemoveFacetParameterName = pRemoveFacetParameterName;
  }

  public String getRemoveFacetParameterName ( ) {
    return mRemoveFacetParameterName;
  }

  private String mRemoveAllFacetsParameterName = "removeAllFacets";

  public void setRemoveAllFacetsParameterName (
      String pRemoveAllFacetsParameterName ) {
    mRemoveAllFacetsParameterName = pRemoveAllFacetsParameterName;
  }

  public String getRemoveAllFacetsParameterName ( ) {
    return mRemoveAllFacetsParameterName;
  }

  private String mRemoveFacetTypeParameterName = "removeFacetType";

  public void setRemoveFacetTypeParameterName (
      String pRemoveFacetTypeParameterName ) {
    mRemoveFacetTypeParameterName = pRemoveFacetTypeParameterName;
  }

  public String getRemoveFacetTypeParameterName ( ) {
    return mRemoveFacetTypeParameterName;
  }

  private String mFacetTrailSeparator = ":";

  public String getFacetTrailSeparator ( ) {
    return mFacetTrailSeparator;
  }

  public void setFacetTrailSeparator ( String pFacetTrailSeparator ) {
    mFacetTrailSeparator = pFacetTrailSeparator;
  }

  private String mAndValueIndicatorSeparator = "$";
  
  /**
   * This is the character used to indicate that the element is a AND operator on values, for 
   * 
   * example when it is used to get values out of a trail 
   *  
   * i.e color:red$blue indicate red AND blue or price:50$60 if your trail is on range facets
   * 
   * @param pValueIndicatorSeparator set <code>String</code>
   */
  public void setAndValueIndicatorSeparator(String pValueIndicatorSeparator) {
    mAndValueIndicatorSeparator = pValueIndicatorSeparator;
  }

  /**
   * Get the And value indicator separator 
   * 
   * @return get <code>String</code>
   */
  public String getAndValueIndicatorSeparator() {
    return mAndValueIndicatorSeparator;
  }
  
  private String mOrValueIndicatorSeparator = "|";

  /**
   * This is the character used to indicate that the element is a OR operator on values, for 
   * 
   * example when it is used to get values out of a trail 
   *  
   * i.e color:red|blue indicate red OR blue or price:50|60 if your trail is on range facets
   * 
   * @param pValueIndicatorSeparator set <code>String</code>
   */
  public void setOrValueIndicatorSeparator(String pValueIndicatorSeparator) {
    mOrValueIndicatorSeparator = pValueIndicatorSeparator;
  }

  /**
   * Gets the Or value indicator separator
   * 
   * @return get <code>String</code>
   */
  public String getOrValueIndicatorSeparator() {
    return mOrValueIndicatorSeparator;
  }
  
  
  private String mLastRangeValueIndicator = "LAST";

  /**
   * This value indicates that it is the last value of a given range (0..100..300)
   * 
   * @param pLastRangeValueIndicator set <code>String</code>
   */
  public void setLastRangeValueIndicator(String pLastRangeValueIndicator) {
    mLastRangeValueIndicator = pLastRangeValueIndicator;
  }

  /**
   * Gets the last range value indicator
   * 
   * @return get <code>String</code>
   */
  public String getLastRangeValueIndicator() {
    return mLastRangeValueIndicator;
  }
  
  private FacetManager mFacetManager;

  public void setFacetManager(FacetManager pFacetManager) {
    mFacetManager = pFacetManager;
  }

  public FacetManager getFacetManager() {
    return mFacetManager;
  }

  // This method basically creates the FacetTrail bean from the FacetValue Array
  // passed in
  public FacetTrail createFacetTrail( 
      final FacetTrailElements pFacetTrailElements,
      final RefinementConfiguration pRefinementConfiguration )
    throws FacetException
  {
    FacetTrail trail = null;

    if (isLoggingDebug()){
      logDebug("Entering FacetTrailDroplet's createFacetTrail method");
      logDebug("Refine config parameter is <" + pRefinementConfiguration + ">");
    }

    trail = new FacetTrail( pRefinementConfiguration,    // refinement config
                            pFacetTrailElements.getFacetValues(),
                            pFacetTrailElements.getCurrentSortOption() );   // sort option
    
    //set the style attributes, so that they will match these tools
    trail.setSeparator (getFacetTrailSeparator());
    trail.setTrailParameterName (getTrailParameterName());
    trail.setSortByParameterName (getSortByParameterName());
    trail.setAddFacetParameterName (getAddFacetParameterName());
    trail.setRemoveFacetParameterName (getRemoveFacetParameterName());
    trail.setRemoveAllFacetsParameterName (getRemoveAllFacetsParameterName());
    trail.setRemoveFacetTypeParameterName(getRemoveFacetTypeParameterName());

    if (isLoggingDebug()){
      logDebug("Trail's refine config is <" + trail.getRefineConfig() + ">");
      logDebug("Leaving FacetTrailDroplet's createFacetTrail method");
    }
    
    return trail;
  }
  
  public FacetTrailElements getFacetTrailElements( final String pTrail,
      final String pSortBy, final String pAddFacet, 
      final String pRemoveFacet, final String pRemoveAllFacets, final String pRemoveFacetType )
    throws FacetException
  {
    //
    // Get the trail and other elements of the query request
    //
    FacetTrailElements trailElements = new FacetTrailElements ();
    ArrayList facetValueList = new ArrayList();
    
    FacetValue[] facetValues = null;
    RepositoryItem currentSortOption = null;

    // Unless removeAllFacets is "true" in any case, the existing trail is parsed and the removals
    // are applied. When it is "true", the trail is ignored and only the added facets remain.
    // Removal runs before addition, so a value that is both removed and added stays in the trail.
    if (pRemoveAllFacets == null || !pRemoveAllFacets.equalsIgnoreCase("true")) {
      // pTrail must not be null on this path, because parseFacetValueString splits it without a
      // null check.
      facetValueList = parseFacetValueString(pTrail, pRemoveFacetType);
      // Remove any facet values
      processRemoveFacet(facetValueList, pRemoveFacet);
    }
    
    // Add any facet values
    processAddFacet(facetValueList,pAddFacet);
    
    // Convert ArrayList to FacetValue[]
    facetValues = (FacetValue[])facetValueList.toArray(new FacetValue[0]);
    
    // set the facet values 
    trailElements.setFacetValues(facetValues);
    
    if (pSortBy != null) {
      try {
        currentSortOption = 
          getFacetManager().getSortOptionById(pSortBy);
      } // end try 
      catch (RepositoryException re) {
        currentSortOption = null;
      } // end catch
    } // end if ( pSortBy != null )
    
    //set the current sort option
    trailElements.setCurrentSortOption(currentSortOption);
      
   return trailElements;
  }
  
  /**
   * Parses the passed in <code>pFacetValueString</code> into an ArrayList of
   * FacetValues.  The format of the pFacetValueString is
   * <code>facetId:value:facetId:value...</code>
   *
   * @param pFacetValueString The facetValue string to parse.
   * @param pRemoveFacetType Do not return facet values matching this type.
   * @return ArrayList of FacetValues.
   */
  public ArrayList parseFacetValueString(final String pFacetValueString,
                                         final String pRemoveFacetType) 
  {
    String[] tokens = null;
    int tokenIndex = 0;
    boolean isValue = false;
    String facetString = null;
    String facetValueString = null;
    Facet facet = null;
    FacetValue facetValue = null;
    ArrayList facetValueList = new ArrayList();
    
    
    if (isLoggingDebug()) {
      logDebug("Parsing string: " + pFacetValueString);
      logDebug("Remove facet type: " + pRemoveFacetType);
    }

    // The separator is passed to String.split as a regular expression, so a separator with regex
    // meaning such as "|" or "$" would not split literally; the default ":" has none. Tokens
    // alternate facet id, value, facet id, value; a trailing id with no value is read but never
    // added. For "color:red:size:10" this yields two values, color/red and size/10.
    tokens = pFacetValueString.split(getFacetTrailSeparator());
    
    isValue = false;
    while (tokenIndex < tokens.length) {
      if (!isValue) {
        facetString = tokens[tokenIndex++];
        isValue = true;
      }
      else {
        isValue = false;
        facetValueString = tokens[tokenIndex++];
        
        // Facets whose id equals pRemoveFacetType, ignoring case, are skipped as a whole, together
        // with all their values.
        if (pRemoveFacetType == null ||
            !pRemoveFacetType.equalsIgnoreCase(facetString)) {
          facet = getFacet(facetString);
          facetValue = getFacetValue(facet, facetValueString);
          
          if (isLoggingDebug()) {
            try {
              logDebug("Parsed facet value " + facet.getLabel() + 
                       "/" + facetValueString);
            }
            catch(FacetException fe) {
              if (isLoggingError()) {
                logError("Failed to get facet: " + facet.getId(), fe);
              }
            }
          }
          
          if (facetValue != null) {
            facetValueList.add(facetValue);
          }
        }
      }
    }

    return facetValueList;
  }
  
  /**
   * The configured search facet id, matched ignoring case, gives a SearchFacet; any other id is
   * taken to be a refinement facet id.
   */
  public Facet getFacet(String pFacetString) {
    Facet facet = null;

    String searchFacetId = getFacetManager().getSearchFacetId();
    if (pFacetString.equalsIgnoreCase(searchFacetId)) {
      facet = new SearchFacet(searchFacetId);
    }
    else {
      facet = new RefinementFacet(pFacetString, getFacetManager());
    }
    
    return facet;
  }
  
  /**
   * Turns one value token into a FacetValue. Range refinements may carry a trailing LAST marker,
   * which is stripped and recorded. A value containing an AND or OR separator becomes a
   * multi-value, and any other value becomes a single value.
   */
  public FacetValue getFacetValue(Facet pFacet, String pFacetValueString) {
    FacetValue fv = null;
    String facetValueString = pFacetValueString;
    boolean isLastRangeValue = false;
    final String orIndicatorSeparator = getOrValueIndicatorSeparator();
    final String andIndicatorSeparator = getAndValueIndicatorSeparator();
    final String lastRangeValueIndicator = getLastRangeValueIndicator();
    
    if (pFacet instanceof RefinementFacet) {
      
      final RefinementFacet refineFacet = (RefinementFacet)pFacet;
      
      //try to get the refinement element and get the range type from this element
      try {
        // If the refinement element cannot be read, the warning is logged and the value is parsed
        // as a plain value without LAST handling.
        final RefinementRangeType rangeType = refineFacet.getRefinementElement().getRange();
        //verify if the current refinement is associated to some range facet (fixed, explicit or free) 
        if (rangeType.equals(RefinementRangeType.EXPLICIT) 
            || rangeType.equals(RefinementRangeType.FIXED) 
            || rangeType.equals(RefinementRangeType.FREE)) {
          
          if (isLoggingDebug()) {
            logDebug("Got a range refinement");
          }
          
          // Builds the two suffixes a range value may end with. With the defaults they are "|LAST"
          // and "$LAST", so "100|LAST" becomes "100" with the last-range flag set.
          final StringBuffer buffer = new StringBuffer(
              orIndicatorSeparator);
          buffer.append(lastRangeValueIndicator);
          final String orLastIndicatorString = buffer.toString();
          buffer.setLength(0);
          buffer.append(andIndicatorSeparator);
          buffer.append(lastRangeValueIndicator);
          final String andLastIndicatorString = buffer.toString();

          if (isLoggingDebug()) {
            logDebug("orLastIndicator is <" + orLastIndicatorString + ">");
            logDebug("andLastIndicator is <" + andLastIndicatorString + ">");
            logDebug("facet value is <" + pFacetValueString + ">");
          }
          
          //verify if the value carries an AND or an OR last range indicator
          final boolean isAndLastValue = 
              (facetValueString.indexOf (andLastIndicatorString) != -1);
          final boolean isOrLastValue = 
              (facetValueString.indexOf (orLastIndicatorString) != -1);

          if (isAndLastValue || isOrLastValue) {
            // indicate that this is the last element of the range
            if (isLoggingDebug()) {
              logDebug("Got last range value");
            }
            String lastIndicatorString = 
              isAndLastValue ? andLastIndicatorString : orLastIndicatorString;    
            
            isLastRangeValue = true;
            // remove the LAST part of the string
            final int endIndex = pFacetValueString.lastIndexOf(lastIndicatorString);
            facetValueString = 
              pFacetValueString.substring (0 , endIndex); 
          }
        }
      } catch (final FacetException fe) {
        if (isLoggingWarning()) {
          logWarning("Unable to retrieve refineElement item <" + refineFacet.getId() + ">", fe);
        }
      }
    }
    
    // AND is tested before OR below, so a value holding both separators is split on the AND
    // separator only. For "red$blue|green" the tokens are "red" and "blue|green".
    final boolean isAndMultiValue = (facetValueString.indexOf(andIndicatorSeparator) !=  -1);
    final boolean isOrMultiValue = (facetValueString.indexOf(orIndicatorSeparator) !=  -1);
    String[] multiValues = null;
    
    if (isAndMultiValue || isOrMultiValue ) {
      final String tokenSeparator = isAndMultiValue ? andIndicatorSeparator : orIndicatorSeparator;
      // StringTokenizer treats every character of the separator as a delimiter and drops empty
      // tokens, so "red||blue" gives just "red" and "blue".
      final StringTokenizer fvsTokenizer = new StringTokenizer (facetValueString, tokenSeparator);
      final ArrayList valuesList = new ArrayList();
      String token;
      // Look if there is tokens in the tokenizers
      while ( fvsTokenizer.hasMoreTokens() ) { 
        // If yes then get next on the tokens and insert each & value in the values array
        token = fvsTokenizer.nextToken();
        valuesList.add(token);
      }
      
      multiValues = new String[valuesList.size()];
      
      // fill up the array with the list values
      for ( int i = 0; i < valuesList.size(); i++ ) {
        multiValues[i] = (String)valuesList.get(i);
      }
    }
    
    if (isAndMultiValue || isOrMultiValue ) {
      int operationType = -1;
      String indicatorSeparator = null;
      if ( isAndMultiValue ) {
        operationType = DisjunctionMultiValue.AND_OPERATION;
        indicatorSeparator = andIndicatorSeparator;
      }
      else {
        operationType = DisjunctionMultiValue.OR_OPERATION;
        indicatorSeparator = orIndicatorSeparator;
      }
      try {
        // Any range type other than FALSE builds a range value, so this test is wider than the
        // EXPLICIT, FIXED and FREE check above. A FacetException from the lookup is logged and
        // null is returned, which parseFacetValueString leaves out of its list.
        if (pFacet instanceof RefinementFacet && ((RefinementFacet)pFacet).getRefinementElement().getRange() != RefinementRangeType.FALSE ) {
          fv = new RangeFacetDisjunctionMultiValue(pFacet, multiValues, getFacetTrailSeparator (), isLastRangeValue, lastRangeValueIndicator, indicatorSeparator, indicatorSeparator, operationType); 
        } else {
          fv = new FacetDisjunctionMultiValue(pFacet, multiValues, getFacetTrailSeparator (), indicatorSeparator, operationType); 
        }
      } catch (FacetException e) {
        logError(e);
      }
    } else {
      try {
        if (pFacet instanceof RefinementFacet && ((RefinementFacet)pFacet).getRefinementElement().getRange() != RefinementRangeType.FALSE ) {
          fv = new RangeFacetValue(pFacet, facetValueString, getFacetTrailSeparator(), isLastRangeValue, lastRangeValueIndicator, orIndicatorSeparator);
        } else {
          fv = new FacetValue(pFacet, facetValueString, getFacetTrailSeparator());
        }
      } catch (FacetException e) {
        logError(e);
      }
    }
    
    return fv;
  }

  public void processRemoveFacet(final ArrayList pFacetValueList, final String pRemoveFacet) {
    Iterator it = null;
    FacetValue value = null;
    List removeList = null;
    
    //
    // Parse the remove value(s) into an ArrayList
    //
    if (pRemoveFacet != null) {
      removeList = parseFacetValueString(pRemoveFacet, null);
      
      //
      // Iterate over the removeList, remove the
      // FacetValue from the FacetValueList.
      //
      it = removeList.iterator();
      while (it.hasNext()) {
        value = (FacetValue)it.next();
        removeFacetValue(pFacetValueList, value);
      }
    }
  }

  /**
   * An exact equals match is tried first. If none is found, the single value is removed from the
   * first multi-value of the same facet that holds it. Only one occurrence is removed on each
   * call.
   */
  public void removeFacetValue(final ArrayList pFacetValueList, final FacetValue pValue) {
    /* first off, try to remove the value if it's a straight match */
    boolean removed = pFacetValueList.remove(pValue);
    /* another match type may simply be removing a single value from the disjunction super value (if present) */
    if (!removed) {
      for (Object obj : pFacetValueList) {
        final FacetValue objValue = (FacetValue)obj;
        /* if we see a FacetValue that matches the facet of the value being removed and it is a disjunction, 
         * simply try to remove the value that was desired. 
         */
        if (objValue.getFacet().equals(pValue.getFacet()) && (objValue instanceof DisjunctionMultiValue)) {
          DisjunctionMultiValue multiValue = (DisjunctionMultiValue) objValue;
          removed = multiValue.removeValue(pValue.getValue());
          /* if we removed something, we are done at this point */
          if (removed){
            break;
          }
        }
      }
    }
  }

  public void processAddFacet(final ArrayList pFacetValueList, final String pAddFacet) {
    if (pAddFacet != null) {
      pFacetValueList.addAll(parseFacetValueString(pAddFacet, null));
    }
  }

  /**
   * Process adding a list of facet values to the refinement trail.
   *
   * @param pFacetValueList List of facet values to add the objects added in this method into.
   * @param pAddFacetList List of Strings containing the value strings to parse and add.
   */
  public void processAddMultipleFacets(final ArrayList<FacetValue> pFacetValueList, final List<String> pAddFacetList) {

    if (pFacetValueList == null) {
      if (isLoggingError()) {
        logError("Null facet value list passed in.");
      }
      return;
    }

    // Values for the same facet id, across all the strings added, are merged into one OR
    // multi-value. The map does not keep the order in which facets were added.
    if (pAddFacetList != null && pAddFacetList.size() >= 1) {
      // create a new map of unique facets by facet id.
      final HashMap<String, FacetValue> newFacetMap = new HashMap<String, FacetValue>();

      for (String addFacet : pAddFacetList) {
        final List addFacetValueList = parseFacetValueString(addFacet, null);
        if (addFacetValueList != null) {
          for (final Iterator it = addFacetValueList.iterator(); it.hasNext();) {
            final FacetValue nextFacetValue = (FacetValue) it.next();
            if (nextFacetValue == null) {
              continue;
            }

            final String facetId = nextFacetValue.getFacet().getId();
            if (newFacetMap.containsKey(facetId)) {
              // OR the new value together with the values already collected for this facet
              final StringBuffer valueStringBuff = new StringBuffer();
              final FacetValue facetValue = newFacetMap.get(facetId);

              if (facetValue instanceof DisjunctionMultiValue) {
                final DisjunctionMultiValue dMultiValue = (DisjunctionMultiValue) facetValue;
                final Object[] dValues = dMultiValue.getValues();
                for (Object obj : dValues) {
                  valueStringBuff.append(obj);
                  valueStringBuff.append(getOrValueIndicatorSeparator());
                }
              }
              else {
                valueStringBuff.append(facetValue.getValue());
                valueStringBuff.append(getOrValueIndicatorSeparator());
              }
              // With "red" already collected and "blue" arriving, the string becomes "red|blue".
              // An AND multi-value already in the map is rebuilt with OR separators.
              valueStringBuff.append(nextFacetValue.getValue());

              final FacetValue newFacetValue = getFacetValue(facetValue.getFacet(), valueStringBuff.toString());
              newFacetMap.put(facetId, newFacetValue);

              if (isLoggingDebug()) {
                logDebug("OR'd value to the trail facet, facetId:value1|value2|..|valuen - " + newFacetValue);
              }
            }
            else {
              newFacetMap.put(facetId, nextFacetValue);

              if (isLoggingDebug()) {
                logDebug("Added facetValue to the trail - " + nextFacetValue);
              }
            }
          }
        }
      }

      //add all the facet objects we have to the facet value list.
      pFacetValueList.addAll(newFacetMap.values());
    }
    else {
      if (isLoggingDebug()) {
        logDebug("No facet values to add, ignoring.");
      }
    }
  }

  
  /**
   * Parse the passed in trail string into an arraylist of single facetvalue objects,
   * splitting AND-ed and OR'd multi values (range values included) into individual values.
   *
   * @param pTrailString The refinement trail string.
   * @return List of FacetValue objects built from the trail string. 
   */
  public ArrayList<FacetValue> parseTrailStringIntoPairs(final String pTrailString){

    if (isLoggingDebug()) {
      logDebug("parseTrailStringIntoPairs() called.");
      logDebug("pTrailString: " + pTrailString);
    }

    ArrayList<FacetValue> pairList = new ArrayList<FacetValue>();

    //a null trail yields an empty list
    if(pTrailString != null) {

      //parse the trail to get all the facet values.
      ArrayList<FacetValue> facetValueList = new ArrayList<FacetValue>();
      //this method takes an array list as a parameter and
      // appends the facet values to this array.
      processAddFacet(facetValueList, pTrailString);

      for (FacetValue facetValue : facetValueList) {
        if (isLoggingDebug()) {
          logDebug("Processing facetValue: " + facetValue);
        }

        if (facetValue instanceof DisjunctionMultiValue ) {
          final DisjunctionMultiValue dFacetValue =
              (DisjunctionMultiValue) facetValue;
          if (isLoggingDebug()) {
            logDebug("Got " + dFacetValue.getValues().length + 
                (dFacetValue.getOperation() == DisjunctionMultiValue.AND_OPERATION ? 
                    " AND-ed" : " OR'd") + " values");
          }

          //The multi values may be AND-ed or OR'd; separate them into individual
          //single value FacetValues and add them to the list.
          for (Object oValue : dFacetValue.getValues()) {
            final String value = oValue.toString();               
            if (isLoggingDebug()) {
              logDebug("Processing " + 
                  (dFacetValue.getOperation() == DisjunctionMultiValue.AND_OPERATION ? 
                      " AND-ed" : " OR'd") + " value: " + value);
            }
            
            // These pairs are always plain FacetValues, even for range facets, so the range and
            // LAST information is not kept.
            final FacetValue newFacetValue = new FacetValue(facetValue.getFacet(), value, facetValue.getSeparator());
            pairList.add(newFacetValue);

            if (isLoggingDebug()) {
              logDebug("Added new facet value: " + newFacetValue);
            }
          }

        } else {
          //just add the FacetValue to the pair List;
          pairList.add(facetValue);
        }

      }
    }

    if (isLoggingDebug()) {
      logDebug("Leaving parseTrailStringIntoPairs.");
    }

    return pairList;
  }

  protected RefinementConfiguration getRefinementConfiguration(
      final RepositoryItem pItem) 
    throws FacetException 
  {
    RefinementConfiguration refineConfig = null;
    RefinementConfigurationPropertyManager manager = null;
    
    try {
      manager = getFacetManager().getRefinementConfigurationPropertyManager();
      if (manager == null) {
        throw new FacetException("Couldn't get reference to refine config " +
                                 "property manager.");
      }
      refineConfig = manager.createNewRefinementConfiguration();
      manager.populateRefinementConfiguration(pItem, refineConfig);
      return refineConfig;
    }
    catch(RepositoryException re) {
      // Only the message is carried over, not the original exception as the cause.
      throw new FacetException(re.getMessage());
    }
  }

  /**
   * Holds the result of getFacetTrailElements: the parsed facet values and the sort option that
   * was resolved, or null.
   */
  public static class FacetTrailElements {
    public static final String CLASS_VERSION =
        "$Id: //product/DAF/version/10.0.3/Search/Query/src/classes/atg/repository/search/refinement/FacetTrailTools.java#2 $$Change: 651448 $";

    protected FacetValue[] mFacetValues = null;
    protected RepositoryItem mCurrentSortOption = null;

    public FacetValue[] getFacetValues() { return mFacetValues; }
    public void setFacetValues(FacetValue[] pFacetValues) {
      mFacetValues = pFacetValues;
    }
  
    public RepositoryItem getCurrentSortOption () { 
      return mCurrentSortOption; 
    }
    public void setCurrentSortOption (RepositoryItem pCurrentSortOption){
      mCurrentSortOption = pCurrentSortOption; 
    }
  }
  
}
