// Stand-in for the search engine client library: the base of the requests sent to the search engine.
package atg.search.routing.command.search;

/**
 * A request to the search engine.
 */
public class SearchRequest {
}
