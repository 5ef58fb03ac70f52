// Stand-in for another module of the search product: the refine config XML generator. The components here only hold
// a reference to it.
package atg.repository.search.indexing.refinement;

/**
 * Writes refine configs as XML for the search engine.
 */
public class RefineConfigXMLGenerator {
}
