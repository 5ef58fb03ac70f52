// Stand-in for another module of the search product: the types of indexed properties.
package atg.repository.search.indexing.specifier;

/**
 * The type of an indexed property.
 */
public enum PropertyTypeEnum {
  STRING, ENUM, INTEGER, FLOAT, DATE, BOOLEAN
}
