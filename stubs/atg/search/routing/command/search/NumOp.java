// Stand-in for the search engine client library: the comparison of a numeric constraint.
package atg.search.routing.command.search;

/**
 * The comparison of a numeric constraint.
 */
public enum NumOp {
  EQUAL
}
