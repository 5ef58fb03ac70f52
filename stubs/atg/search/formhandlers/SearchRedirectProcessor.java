// Stand-in for the search form handler module: a step that finds a redirect in a response.
package atg.search.formhandlers;

import atg.search.client.SearchClientException;
import atg.search.routing.command.search.SearchResponse;
import atg.servlet.DynamoHttpServletRequest;

/**
 * Decides whether a search response redirects the page elsewhere.
 */
public interface SearchRedirectProcessor {

  /** Returns true if the response redirects and the form handler stops processing it. */
  boolean handleAutoRedirect(SearchResponse pSearchResponse, DynamoHttpServletRequest pDynamoRequest,
                             Object pCallback) throws SearchClientException;

  /** Returns the URL the response redirects to, or null. */
  String getRedirect(SearchResponse pSearchResponse);
}
