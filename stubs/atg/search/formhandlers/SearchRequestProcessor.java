// Stand-in for the search form handler module: a step the form handler runs on each request
// before it is sent.
package atg.search.formhandlers;

import atg.search.client.SearchClientException;
import atg.search.routing.command.search.SearchRequest;
import atg.servlet.DynamoHttpServletRequest;

/**
 * Changes a search request before it is sent.
 */
public interface SearchRequestProcessor {

  /** Returns the request to send, changed as this processor needs. */
  SearchRequest processSearchRequest(SearchRequest pSearchRequest, DynamoHttpServletRequest pDynamoRequest,
                                     Object pCallback) throws SearchClientException;
}
