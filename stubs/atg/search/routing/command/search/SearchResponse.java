// Stand-in for the search engine client library: the base of the responses of the search engine.
package atg.search.routing.command.search;

/**
 * A response of the search engine.
 */
public class SearchResponse {
}
