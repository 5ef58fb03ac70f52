// Stand-in for the search engine client library: the type of a property constraint's value.
package atg.search.routing.command.search;

/**
 * The type of a property constraint's value.
 */
public enum PropType {
  ENUM, STRING, INTEGER, FLOAT, DATE, BOOLEAN
}
