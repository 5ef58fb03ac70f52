package atg.repository.search.refinement.admin;

/**
 * The settings of one refine element: the property it refines on, how it is shown and
 * where it is placed among the facets.
 */
public class RefinementElement {

  public static String CLASS_VERSION = "$Id$";

  private String mId;

  /** Returns the repository id of the refine element. */
  public String getId() { return mId; }

  /** Sets the repository id of the refine element. */
  public void setId(String pId) { mId = pId; }

  private String mLabel;

  /** Returns the label shown for the facet. */
  public String getLabel() { return mLabel; }

  /** Sets the label shown for the facet. */
  public void setLabel(String pLabel) { mLabel = pLabel; }

  private String mProperty;

  /** Returns the name of the document property refined on. */
  public String getProperty() { return mProperty; }

  /** Sets the name of the document property refined on. */
  public void setProperty(String pProperty) { mProperty = pProperty; }

  /**
   * Null until populated. populateRefinementElement sets STRING when the item has no type.
   */
  private RefinementPropertyType mPropertyType;

  /** Returns the type of the property refined on. */
  public RefinementPropertyType getPropertyType() { return mPropertyType; }

  /** Sets the type of the property refined on. */
  public void setPropertyType(RefinementPropertyType pPropertyType) { mPropertyType = pPropertyType; }

  /**
   * Defaults to FALSE, so an element built without a range is a single-value element, the same as
   * an item with no range.
   */
  private RefinementRangeType mRange = RefinementRangeType.FALSE;

  /** Returns the range type, FALSE when the element is not a range. */
  public RefinementRangeType getRange() { return mRange; }

  /** Sets the range type. */
  public void setRange(RefinementRangeType pRange) { mRange = pRange; }

  /**
   * An Integer rather than an int, so an unset priority stays null instead of reading as 0.
   */
  private Integer mPriority;

  /** Returns the priority, smaller first, or null when unset. */
  public Integer getPriority() { return mPriority; }

  /** Sets the priority. */
  public void setPriority(Integer pPriority) { mPriority = pPriority; }

  /** Returns the id and the property of this element, for debug logs. */
  public String toString() {
    return "RefinementElement(" + mId + ", " + mProperty + ")";
  }
}
