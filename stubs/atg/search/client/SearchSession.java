// Stand-in for the search engine client library: a session with the search engine.
package atg.search.client;

/**
 * A session with the search engine; the in-process engine keeps no session state.
 */
public class SearchSession {
}
