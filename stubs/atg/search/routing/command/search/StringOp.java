// Stand-in for the search engine client library: the comparison of a string or property constraint: equality, or a range low-high whose upper bound is left out or included.
package atg.search.routing.command.search;

/**
 * The comparison of a string or property constraint: equality, or a range low-high whose upper bound is left out or included.
 */
public enum StringOp {
  EQUAL, GREATEREQ_LESS, GREATEREQ_LESSEQ
}
