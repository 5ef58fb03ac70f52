// Stand-in for the search engine client library: how the members of a constraints group combine.
package atg.search.routing.command.search;

/**
 * How the members of a constraints group combine.
 */
public enum BooleanExpressionType {
  AND, OR
}
