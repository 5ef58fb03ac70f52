package atg.repository.search.refinement;

/**
 *
 * This is the abstract base class for all Facets, whether used as parts of a search
 * query refinement definition, or as parts of a data-driven facet definition.  This class
 * declares the abstract methods <code>getId</code> and <code>getLabel</code>, which derived
 * classes must implement.
 *
 * <p>Each facet SHOULD have an <code>id</code>, an String key that allows the facet to be
 * uniquely identified.  (Note that in some cases, a facet might need to be identified by 
 * the logical combination of an <code>id</code> and an associated DisplayMap.)
 *
 * <p>Each facet MUST provide a display label, accessed through the <code>getLabel</code>
 * method.
 *
 * <p>Some facet types require additional information to provide a display label.  For example,
 * a SearchFacet might require an open connection to the underlying data source, and a
 * SearchFacetRefinementMap might be needed to provide localized display labels for the 
 * facet value(s).
 *
 */
public abstract class Facet
{
  //-------------------------------------
  // class version string
  //-------------------------------------

  /**
   * Class version string
   */
  public static String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Query/src/classes/atg/repository/search/refinement/Facet.java#2 $$Change: 651448 $";

  //-------------------------------------
  // properties
  //-------------------------------------

  //----------
  // id

  /**
   * Returns an implementation-dependent String key that allows
   * this Facet to be uniquely identified.  This might be needed
   * as part of the facet name parameter for a refinement link,
   * and as part of the cookie name or value for a trail cookie.
   */
  public abstract String getId ();

  //----------
  // label

  /**
   * Returns the label to be shown to the end-user.  Derived 
   * classes must implement this method.
   */
  public abstract String getLabel ()
    throws FacetException;

  //----------
  // debug - added for debugging
  public String getDebug() {
    // Returns null here; subclasses may override to supply debug text.
    return null;
  }
  
  
  //-------------------------------------
  // methods
  //-------------------------------------

  /**
   * By default Facets get compared for equality based on the value of their 
   * id properties.
   */
  public boolean equals (Object pObject)
  {
    // Equality depends only on getId(), so two facets of different classes with the same id
    // compare equal. hashCode hashes the id too, so equal facets share a hash-based entry.
    boolean isEqual = false;
    Facet f = null;

    // can't use pObject.getClass(), since its class
    // might not be (and usually isn't) an instance of Facet.
    if (pObject instanceof Facet) {
      f = (Facet)pObject;
      // Throws NullPointerException if the other facet's id is null; a null id on this facet
      // simply compares unequal.
      if (f.getId().equals(getId())) {
        isEqual = true;
      }
    }

    return isEqual;
  }

  /**
   * Facets equal by id have the same hash code.
   */
  public int hashCode ()
  {
    String id = getId();
    return (id == null) ? 0 : id.hashCode();
  }

  /**
   * Returns a representation of this Facet as a simple String.  
   * This is used to simplify dumping a list of Facets to the
   * debug-level logs.
   */
  public String toString ()
  {
    String label = null;
    String className = getClass().getName();
    // A class in the default package has no dot, and lastDot is -1, so the full name is kept.
    int lastDot = className.lastIndexOf('.');
    if (lastDot > 0) {
      className = className.substring(lastDot + 1);
    }

    try {
      // A label failure does not abort the dump; the exception message is shown in parentheses
      // instead.
      label = getLabel();
    }
    catch (FacetException fe) {
      label = "(" + fe.getMessage() + ")";
    }
    return className + ": id=" + getId() + ", label=" + label;
  }

} // end of Facet class
