package atg.repository.search.refinement;

/**
 * Class representing nodes in an hierarchical set of facet values.<P>
 * This class is currently *not* Serializable. Serializability can be added if
 * an application requires it in a Serializable context.
*/
public class FacetValueNode {

	public static String CLASS_VERSION =
	"$Id: //product/DAF/version/10.0.3/Search/Query/src/classes/atg/repository/search/refinement/FacetValueNode.java#2 $$Change: 651448 $";


	// constructors

	public FacetValueNode (FacetValue pFacetValue, FacetHolder pParentFacetHolder) {
		
		// Leaf node: the child array stays null rather than empty, so callers walking the tree
		// must test for null before iterating.
		this (pFacetValue, pParentFacetHolder, null);
		
	} // end constructor


	/**
	 * The node holds references only; the parent and the child array are stored as given, so later
	 * changes to that array show through this node.
	 */
	public FacetValueNode (FacetValue pFacetValue, FacetHolder pParentFacetHolder,
		FacetValueNode[] pChildFacetValues) {
		
		setFacetValue (pFacetValue);
		setParentFacetHolder (pParentFacetHolder);
		// A null argument here means the node has no children.
		setChildFacetValues (pChildFacetValues);
		
	} // end constructor


	// properties

	/**
	 * Member property (mFacetValue) - FacetValue
	 */
	protected FacetValue mFacetValue = null;

	/**
	 * May return null if the node was built without a value or the value was later cleared.
	 */
	public FacetValue getFacetValue () {

		return mFacetValue;

	} // end get method


	// end property mFacetValue


	public void setFacetValue (FacetValue pFacetValue) {

		mFacetValue = pFacetValue;

	} // end set method
	
	
	/**
	 * Member property (mParentFacetHolder) - FacetHolder
	 */
	protected FacetHolder mParentFacetHolder = null;

	public FacetHolder getParentFacetHolder () {

		return mParentFacetHolder;

	} // end get method


	// end property mParentFacetHolder


	public void setParentFacetHolder (FacetHolder pParentFacetHolder) {

		mParentFacetHolder = pParentFacetHolder;

	} // end set method
	
	
	/**
	 * Member property (mChildFacetValues) - FacetValueNode[]
	 */
	protected FacetValueNode[] mChildFacetValues = null;

	public FacetValueNode[] getChildFacetValues () {

		return mChildFacetValues;

	} // end get method


	// end property mChildFacetValues


	public void setChildFacetValues (FacetValueNode[] pChildFacetValues) {

		// The array is kept by reference, not copied; swapping in a new array is the only way the
		// child list changes.
		mChildFacetValues = pChildFacetValues;

	} // end set method
	

} // end class
