// Stand-in for the search form handler module: a step the form handler runs on each response.
package atg.search.formhandlers;

import atg.search.client.SearchClientException;
import atg.search.routing.command.search.SearchResponse;
import atg.servlet.DynamoHttpServletRequest;

/**
 * Reads or changes a search response after it arrives.
 */
public interface SearchResponseProcessor {

  /** Returns the response, read or changed as this processor needs. */
  SearchResponse processSearchResponse(SearchResponse pSearchResponse, DynamoHttpServletRequest pDynamoRequest,
                                       Object pCallback) throws SearchClientException;
}
