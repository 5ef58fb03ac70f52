package atg.repository.search.refinement.admin;

import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;

/**
 * Knows the property names of refine element items and builds RefinementElement
 * objects from them.
 */
public class RefinementElementPropertyManager {

  public static String CLASS_VERSION = "$Id$";

  /** Returns the name of the label property. */
  public String getLabelPropertyName() { return "label"; }

  /** Returns the name of the property that names the document property refined on. */
  public String getPropertyPropertyName() { return "property"; }

  /** Returns the name of the property type property. */
  public String getTypePropertyName() { return "type"; }

  /** Returns the name of the range type property. */
  public String getRangePropertyName() { return "range"; }

  /** Returns the name of the priority property. */
  public String getPriorityPropertyName() { return "priority"; }

  /**
   * Returns a new, empty refinement element.
   */
  public RefinementElement createNewRefinementElement() {
    return new RefinementElement();
  }

  /**
   * Copies the values of a refine element item into a refinement element. The type and
   * range texts are read without regard to case; an item with no type is a string
   * element, and one with no range is not a range.
   *
   * @param pItem the refine element item
   * @param pElement the element to fill
   * @exception RepositoryException if the type, range or priority text is not known
   */
  public void populateRefinementElement(RepositoryItem pItem, RefinementElement pElement)
    throws RepositoryException {
    // Id, label and property are set before the try, so they stay on the element even when a later
    // value fails. A type set before a failing range also stays.
    pElement.setId(pItem.getRepositoryId());
    pElement.setLabel((String) pItem.getPropertyValue(getLabelPropertyName()));
    pElement.setProperty((String) pItem.getPropertyValue(getPropertyPropertyName()));
    Object type = pItem.getPropertyValue(getTypePropertyName());
    Object range = pItem.getPropertyValue(getRangePropertyName());
    Object priority = pItem.getPropertyValue(getPriorityPropertyName());
    try {
      // Upper-cased first, so "enum" and "Enum" both give ENUM. An unknown name makes valueOf
      // throw IllegalArgumentException.
      pElement.setPropertyType(type == null ? RefinementPropertyType.STRING
                               : RefinementPropertyType.valueOf(type.toString().toUpperCase()));
      pElement.setRange(range == null ? RefinementRangeType.FALSE
                        : RefinementRangeType.valueOf(range.toString().toUpperCase()));
      // Read through toString, so an Integer 3 and the text "3" both give 3. "3.5" throws
      // NumberFormatException, which is an IllegalArgumentException and is caught below.
      pElement.setPriority(priority == null ? null : Integer.valueOf(priority.toString()));
    }
    catch (IllegalArgumentException e) {
      throw new RepositoryException("Bad refine element " + pItem.getRepositoryId() + ": " + e.getMessage());
    }
  }
}
