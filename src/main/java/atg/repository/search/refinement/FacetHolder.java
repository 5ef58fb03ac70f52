package atg.repository.search.refinement;

import java.util.ArrayList;
import java.util.Arrays;

/*
 * A FacetHolder is a data structure that holds a Facet and an array/list of 
 * FacetValueNodes for that Facet.  A FacetValueNode wraps up a reference 
 * to the FacetValue of a previous Refinement operation, and the FacetHolder
 * contains an array or list of value nodes because a Facet might appear multiple
 * times in a FacetTrail.
 *
 * Access to the list of FacetValueNodes is synchronized.
 */
public class FacetHolder
{
  //-------------------------------------
  // class version string
  //-------------------------------------

  /**
   * Class version string
   */
  public static String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Query/src/classes/atg/repository/search/refinement/FacetHolder.java#2 $$Change: 651448 $";

  //-------------------------------------
  // member variables
  //-------------------------------------

  protected Facet mFacet = null;
  /**
   * Guarded by mNodeLock. Null means no nodes, and an empty list is never kept.
   */
  protected ArrayList mFacetValueNodes = null;
  /**
   * This field is not guarded by mNodeLock, and the array is stored and returned without a copy.
   */
  protected FacetValueNode[] mAllFacetValueNodes = null;

  //-------------------------------------
  // constructors
  //-------------------------------------

  /**
   * Constructs a new FacetHolder with no FacetValueNodes.
   */
  public FacetHolder (Facet pFacet)
  {
    setFacet(pFacet);
    setFacetValueNodes(null);
  }

  /**
   * Constructs a new FacetHolder with one or more FacetValueNode instances.
   * The array of FacetValueNodes are copied to a List to simplify addition 
   * and removal of nodes.
   */
  public FacetHolder (Facet pFacet, FacetValueNode[] pFacetValues)
  {
    setFacet(pFacet);
    setFacetValueNodes(pFacetValues);
  }

  //-------------------------------------
  // properties
  //-------------------------------------

  /**
   * Returns the underlying Facet.
   */
  public Facet getFacet ()
  {
    return mFacet;
  }

  /**
   * Sets the underlying Facet.  (It is uncommon to change the Facet of
   * an existing holder, but the option is available.)
   */
  public void setFacet (Facet pFacet)
  {
    mFacet = pFacet;
  }

  /**
   * Returns an array copy of the FacetValueNodes associated with this Facet.
   */
  public FacetValueNode[] getFacetValueNodes ()
  {
    FacetValueNode[] facetValueNodes = null;
    synchronized (mNodeLock) {
      if (mFacetValueNodes != null) {
        // Returns a copy, so callers can iterate it without holding the lock.
        facetValueNodes = (FacetValueNode[])mFacetValueNodes.toArray(new FacetValueNode[0]);
      }
    }
    // Null, not an empty array, when there are no nodes.
    return facetValueNodes;
  }

  /**
   * Sets the FacetValueNodes for this Facet.  The array is copied to a List,
   * to simplify addition and removal of nodes.
   */
  public void setFacetValueNodes (FacetValueNode[] pFacetValueNodes)
  {
    synchronized (mNodeLock) {
      if (pFacetValueNodes != null) {
        // The array is copied into a list so add and remove do not write through to the caller's
        // array.
        mFacetValueNodes = new ArrayList(Arrays.asList(pFacetValueNodes));
      }
      else {
        mFacetValueNodes = null;
      }
    }
  }

  /**
   * Adds a FacetValueNode to the holder, which is usually invoked while a FacetTrail
   * is being built.
   */
  public void addFacetValueNode (FacetValueNode pFacetValueNode)
  {
    synchronized (mNodeLock) {
      if (mFacetValueNodes == null) {
          // The list is created lazily, because a holder can start with no nodes.
          mFacetValueNodes = new ArrayList();
      }
      mFacetValueNodes.add(pFacetValueNode);
    }
  }

  /**
   * Removes one FacetValueNode from the holder.  If the FacetValueNodes List is empty, 
   * the reference is returned back to null, saving some memory.
   */
  public void removeFacetValueNode (FacetValueNode pFacetValueNode)
  {
    synchronized (mNodeLock) {
      if (mFacetValueNodes != null) {
        // Removes the first node that is equal to the argument; removing a node that is absent
        // changes nothing.
        mFacetValueNodes.remove(pFacetValueNode);
        if (mFacetValueNodes.size() < 1) {
          // Returns to null when the list is empty, which keeps the "null means no nodes" rule.
          mFacetValueNodes = null;
        }
      }
    }
  }

  /**
   * Returns the field that holds all the facet values for this 
   * node, even those that are not currently selected.  This is
   * used while rendering the current UI.
   */
  public FacetValueNode[] getAllFacetValueNodes()
  {
      return mAllFacetValueNodes;
  }

  /**
   * Sets the field that holds all the facet values for this 
   * node, even those that are not currently selected.
   */
  public void setAllFacetValueNodes(FacetValueNode[] pAllFacetValueNodes)
  {
      mAllFacetValueNodes = pAllFacetValueNodes;
  }

  //-------------------------------------
  // methods
  //-------------------------------------

  /**
   * Returns the String representation of this FacetHolder.
   */
  public String toString ()
  {
    // Works on a copy, so the lock is not held while the values are formatted.
    FacetValueNode[] nodes = getFacetValueNodes();
    StringBuffer s = new StringBuffer();
    s.append("facet: ").append(getFacet()).append(", ");
    s.append("facetValueNodes");
    if (nodes == null) {
      s.append(": null");
    }
    else {
      s.append(" (").append(nodes.length).append("): [");
      if (nodes.length > 0) {
        // The first value is written without a leading separator; the loop below adds ", " before
        // each later value.
        s.append(nodes[0].getFacetValue());
      }

      for (int i = 1; i < nodes.length; i++) {
        s.append(", ").append(nodes[i].getFacetValue());
      }
      s.append("]");
    }

    return s.toString();
  }

  //-------------------------------------
  // lock guarding mFacetValueNodes
  //-------------------------------------

  private Object mNodeLock = new Object();

} // end of FacetHolder class
