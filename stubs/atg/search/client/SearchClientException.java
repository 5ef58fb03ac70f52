// Stand-in for the search engine client library: a failed search call.
package atg.search.client;

/**
 * A failure while talking to or preparing a request for the search engine.
 */
public class SearchClientException extends Exception {

  private static final long serialVersionUID = 1L;

  /** Creates the exception with a cause. */
  public SearchClientException(Throwable pCause) { super(pCause); }

  /** Creates the exception with a message. */
  public SearchClientException(String pMessage) { super(pMessage); }
}
