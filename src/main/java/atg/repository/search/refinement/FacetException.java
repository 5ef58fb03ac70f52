package atg.repository.search.refinement;

/**
 *
 * Represents an error or runtime exception condition encountered when a refinement
 * operation is called.  This class caches an original Exception that triggered the
 * condition.  The original Exception is accessible through the <code>getCause</code>
 * method.
 *
 */
public class FacetException
  extends Exception
{
  /**
   * Fixed serialization version, so serialized instances stay compatible while the fields are
   * unchanged.
   */
  private static final long serialVersionUID = 1L;
  
  //-------------------------------------
  // class version string
  //-------------------------------------

  /**
   * Class version string
   */
  public static String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Query/src/classes/atg/repository/search/refinement/FacetException.java#2 $$Change: 651448 $";

  //-------------------------------------
  // constructors
  //-------------------------------------

  /**
   * Constructs a new FacetException with no info.
   */
  public FacetException () { super(); }

  /**
   * Constructs a new FacetException with the specified string message.
   */
  public FacetException (String pMessage) { super(pMessage); }

  /**
   * Constructs a new FacetException with the specified cause.
   */
  public FacetException (Throwable pCause) { super(pCause); }

  /**
   * Constructs a new FacetException with the specified string message 
   * and cause.
   */
  public FacetException (String pMessage, Throwable pCause)
  {
    // Keeps both the message and the original exception, which getCause returns.
    super(pMessage, pCause);
  }

} // end of FacetException class
