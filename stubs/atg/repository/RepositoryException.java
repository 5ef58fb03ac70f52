// Stand-in for the host platform's repository error.
package atg.repository;

/**
 * A repository failure.
 */
public class RepositoryException extends Exception {

  private static final long serialVersionUID = 1L;

  /** Creates the exception with a message. */
  public RepositoryException(String pMessage) { super(pMessage); }
}
