// Stand-in for another module of the search product: the property names of the search config and search dimension
// tree items. A tree node's type is "dimensionFolder" or, for a search config, the search
// config item name "searchConfig".
package atg.repository.search.config.admin;

/**
 * The item and property names of search configs and the search dimension tree.
 */
public class SearchConfigurationPropertyManager {

  /** Returns the item name of search configs. */
  public String getSearchConfigItemName() { return "searchConfig"; }

  /** Returns the item name of the tree info, which holds each application's root node. */
  public String getDimensionTreeInfoItemName() { return "dimensionTreeInfo"; }

  /** Returns the tree info property holding the root node. */
  public String getDimensionTreeInfoRootDimensionNodePropertyName() { return "rootNode"; }

  /** Returns the node property holding the node's type. */
  public String getDimensionNodeTypePropertyName() { return "type"; }

  /** Returns the folder property naming the dimension its children are chosen by. */
  public String getDimensionFolderDimensionServicePropertyName() { return "dimensionService"; }

  /** Returns the folder property holding its value of its parent's dimension. */
  public String getDimensionFolderDimensionValuePropertyName() { return "dimensionValue"; }

  /** Returns the folder property listing its search configs. */
  public String getDimensionFolderSearchConfigsPropertyName() { return "searchConfigs"; }

  /** Returns the folder property listing its child folders. */
  public String getDimensionFolderChildDimensionFoldersPropertyName() { return "childFolders"; }

  /** Returns the folder property holding the set of its parent folders. */
  public String getDimensionFolderParentDimensionFoldersPropertyName() { return "parentFolders"; }

  /** Returns the search config property holding its value of its folder's dimension. */
  public String getSearchConfigDimensionValuePropertyName() { return "dimensionValue"; }

  /** Returns the search config property holding the config it is based on. */
  public String getSearchConfigBaseSearchConfigPropertyName() { return "baseSearchConfig"; }
}
