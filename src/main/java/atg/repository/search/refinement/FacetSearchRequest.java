/*
 * A mutable bean carrying the settings for one facet-based search: the facet trail, a minimum
 * score, paging, refinement counts, sort options and the servlet request. Setters store values as
 * given with no checks, so negative counts or null strings pass through unchanged. Fields are
 * package-private, so classes in this package can read or write them without the accessors.
 */
package atg.repository.search.refinement;

import atg.servlet.DynamoHttpServletRequest;

/**
 * 
 * Contains the request parameters for a SearchFacet-based navigation operation.
 *
 */
public class FacetSearchRequest {
  
  //-------------------------------------
  // class version string
  //-------------------------------------

  /**
   * Class version string
   */
  public static String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Query/src/classes/atg/repository/search/refinement/FacetSearchRequest.java#2 $$Change: 651448 $";

  //-------------------------------------
  // properties
  //-------------------------------------

  //----------
  // facetTrail
  FacetTrail mFacetTrail = null;
  /**
   * Null until set; the request keeps a reference to the trail it is given, so later changes to
   * that trail show here.
   */
  public FacetTrail getFacetTrail() { return mFacetTrail; }
  public void setFacetTrail(FacetTrail pFacetTrail) { mFacetTrail = pFacetTrail; }
  
  //----------
  // minScore
  int mMinScore = 0;
  /**
   * Defaults to 0; any int is accepted, negatives included.
   */
  public int getMinScore() { return mMinScore; }
  public void setMinScore(int pMinScore) { mMinScore = pMinScore; }
  
  //----------
  // pageMode
  String mPageMode = "group";
  /**
   * Defaults to "group" rather than null, so callers that never set it still get that string.
   */
  public String getPageMode() {return mPageMode;}
  public void setPageMode(String pPageMode) {mPageMode = pPageMode;}
  
  //----------
  // pageNum
  int mPageNum = 0;
  /**
   * Page number and page size default to 0 and 10.
   */
  public int getPageNum() {return mPageNum;}
  public void setPageNum(int pPageNum) {mPageNum = pPageNum;}
  
  //----------
  // pageSize
  int mPageSize = 10;
  public int getPageSize() {return mPageSize;}
  public void setPageSize(int pPageSize) {mPageSize = pPageSize;}
  
  //----------
  // refineMax
  int mRefineMax = 0;
  /**
   * Both refinement bounds default to 0 and are stored unchecked.
   */
  public int getRefineMax() { return mRefineMax; }
  public void setRefineMax(int pRefineMax) { mRefineMax = pRefineMax; }
  
  //----------
  // refineMin
  int mRefineMin = 0;
  public int getRefineMin() { return mRefineMin; }
  public void setRefineMin(int pRefineMin) { mRefineMin = pRefineMin; }
  
  //----------
  // refineTop
  int mRefineTop = 5;
  /**
   * Defaults to 5.
   */
  public int getRefineTop() { return mRefineTop; }
  public void setRefineTop(int pRefineTop) { mRefineTop = pRefineTop; }
  
  //----------
  // httpServletRequest
  DynamoHttpServletRequest mHttpServletRequest;
  
  /**
   * Null until setHttpServletRequest is called; nothing in this class fills it in.
   */
  public DynamoHttpServletRequest getHttpServletRequest(){
      return mHttpServletRequest;
  }
  
  public void setHttpServletRequest(DynamoHttpServletRequest pHttpServletRequest){
      mHttpServletRequest = pHttpServletRequest;
  }


  //----------
  // sortMode
  String mSortMode = "relevance";
  /**
   * Defaults to "relevance", while sortOrder, sortProperty and sortPropertyDefault start null.
   */
  public String getSortMode() { return mSortMode; }
  public void setSortMode(String pSortMode) { mSortMode = pSortMode; }
  
  //----------
  // sortOrder
  String mSortOrder = null;
  public String getSortOrder() { return mSortOrder; }
  public void setSortOrder(String pSortOrder) { mSortOrder = pSortOrder; }
  
  //----------
  // sortProperty
  String mSortProperty = null;
  public String getSortProperty() { return mSortProperty; }
  public void setSortProperty(String pSortProperty) { mSortProperty = pSortProperty; }
  
  //----------
  // sortPropertyDefault
  String mSortPropertyDefault = null;
  /**
   * Kept apart from sortProperty; setting one leaves the other unchanged.
   */
  public String getSortPropertyDefault() { return mSortPropertyDefault; }
  public void setSortPropertyDefault(String pSortPropertyDefault) { mSortPropertyDefault = pSortPropertyDefault; }
  
  
    
} // end of FacetSearchRequest class
