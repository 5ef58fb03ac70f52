package atg.search.query.config;

import atg.nucleus.GenericService;
import atg.nucleus.Nucleus;
import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryView;
import atg.repository.rql.RqlStatement;
import atg.repository.search.config.SearchDimension;
import atg.repository.search.config.SearchDimensionManagerService;
import atg.repository.search.config.VisitedSearchDimensionNode;
import atg.repository.search.config.admin.SearchConfigurationPropertyManager;
import atg.repository.search.testing.SearchAssetTools;
import atg.servlet.DynamoHttpServletRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This component provides access to specific search assets based on configuration rules.
 * 
 */
public class SearchConfigNameService extends GenericService {
	/** The class version string. */
	public static final String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Query/src/classes/atg/search/query/config/SearchConfigNameService.java#2 $$Change: 651448 $";

	/** Application property. */
	public static final String APPLICATION_PROP = "application";

	/**
	 * Application.
	 */
	private String mApplication;

	/**
	 * Refinement repository.
	 */
	private Repository mRefinementRepository;

	/**
	 * Search configuration property manager.
	 */
	private SearchConfigurationPropertyManager mSearchConfigurationPropertyManager;

	/**
	 * Search dimension manager service.
	 */
	private SearchDimensionManagerService mSearchDimensionManagerService;

	/**
	 * Search Asset tools reference.
	 */
	private SearchAssetTools mSearchAssetTools;

	/**
	 * property to hold value of application.
	 * 
	 * @return application.
	 */
	public String getApplication() {
		return mApplication;
	}

	/**
	 * Property to specify application.
	 * 
	 * @param pApplication
	 *            application.
	 */
	public void setApplication(final String pApplication) {
		this.mApplication = pApplication;
	}

	/**
	 * Repository for refinement object managed in this component.
	 * 
	 * @return refinement repository.
	 */
	public Repository getRefinementRepository() {
		return mRefinementRepository;
	}

	/**
	 * property to hold refinement repository.
	 * 
	 * @param pRefinementRepository
	 *            refinement repository.
	 */
	public void setRefinementRepository(final Repository pRefinementRepository) {
		this.mRefinementRepository = pRefinementRepository;
	}

	/**
	 * property to hold SearchConfigurationPropertyManager.
	 * 
	 * @return search configuration property manager.
	 */
	public SearchConfigurationPropertyManager getSearchConfigurationPropertyManager() {
		return mSearchConfigurationPropertyManager;
	}

	/**
	 * property to configure SearchConfigurationPropertyManager.
	 * 
	 * @param pSearchConfigurationPropertyManager
	 *            search configuration property manager.
	 */
	public void setSearchConfigurationPropertyManager(final SearchConfigurationPropertyManager pSearchConfigurationPropertyManager) {
		this.mSearchConfigurationPropertyManager = pSearchConfigurationPropertyManager;
	}

	/**
	 * property to hold SearchDimensionManagerService.
	 * 
	 * @return search dimension manager service.
	 */
	public SearchDimensionManagerService getSearchDimensionManagerService() {
		return mSearchDimensionManagerService;
	}

	/**
	 * property to configure SearchDimensionManagerService.
	 * 
	 * @param pSearchDimensionManagerService
	 *            dimension manager service.
	 */
	public void setSearchDimensionManagerService(final SearchDimensionManagerService pSearchDimensionManagerService) {
		this.mSearchDimensionManagerService = pSearchDimensionManagerService;
	}

	/**
	 * Get search asset tools.
	 * 
	 * @return search asset tools
	 */
	public SearchAssetTools getSearchAssetTools() {
		// We will look the component up the first time it is needed
		if (mSearchAssetTools == null) {
			// Resolved from the global Nucleus only while the field is null, so a component set
			// through the setter is never replaced; if the name does not resolve, the field stays
			// null and the lookup is retried on the next call.
			mSearchAssetTools = (SearchAssetTools) Nucleus.getGlobalNucleus().resolveName("/atg/repository/search/testing/SearchAssetTools");
		}
		return mSearchAssetTools;
	}

	/**
	 * property to configure SearchAssetTools.
	 * 
	 * @param pSearchAssetTools
	 *            search asset tools.
	 */
	public void setSearchAssetTools(final SearchAssetTools pSearchAssetTools) {
		mSearchAssetTools = pSearchAssetTools;
	}

	/**
	 * Walks the search dimension tree using the given request and determines the id of the matching search config.
	 * 
	 * @param pRequest
	 *            request http servlet request
	 * @return id of the matching search config, or null if none matches
	 */
	public String getSearchConfigName(final DynamoHttpServletRequest pRequest) {
		if (isLoggingDebug()) {
			logDebug("getSearchConfigName called.******************************");
			logDebug("pRequest:" + pRequest);
		}

		String searchConfigName = null;
		final SearchConfigurationPropertyManager searchConfigurationPropertyManager = getSearchConfigurationPropertyManager();
		final RepositoryItem rootDimensionNode = getRootTreeNode();

		if (rootDimensionNode == null) {
			if (isLoggingDebug()) {
				logDebug("Root dimensionNode is not found.");
			}
			return searchConfigName;
		}
		final String rootDimensionNodeType = (String) rootDimensionNode.getPropertyValue(searchConfigurationPropertyManager
				.getDimensionNodeTypePropertyName());
		// A root whose type is "searchConfig" is itself the answer, and no dimension is checked
		// against the request.
		if ("searchConfig".equals(rootDimensionNodeType)) {
			if (isLoggingDebug()) {
				logDebug("searchConfig is root node so returning with it:" + rootDimensionNode.getRepositoryId());
			}
			return rootDimensionNode.getRepositoryId();
		}

		RepositoryItem dimensionNode = rootDimensionNode;
		// Each pass handles one folder: its own search configs are tried first, then the first
		// child folder whose value matches becomes the next node. Only the first match at each
		// level is followed.
		while (true) {
			if (isLoggingDebug()) {
				logDebug("Processing node:" + dimensionNode.getRepositoryId());
			}

			final String dimensionFolderDimensionService = (String) dimensionNode.getPropertyValue(searchConfigurationPropertyManager
					.getDimensionFolderDimensionServicePropertyName());
			final SearchDimension searchDimension = getSearchDimensionManagerService().getSearchDimensionByName(
					dimensionFolderDimensionService);
			// A folder whose dimension service name is unknown stops the walk with null rather
			// than skipping the folder.
			if (searchDimension == null) {
				if (isLoggingDebug()) {
					logDebug("SearchDimension is not found:" + dimensionFolderDimensionService);
				}
				return searchConfigName;
			}

			if (isLoggingDebug()) {
				logDebug("dimensionFolderDimensionService:" + dimensionFolderDimensionService);
				logDebug("searchDimension:" + searchDimension);
			}
			// check to see if one of current node's search configs matches
			final List dimensionFolderSearchConfigs = (List) dimensionNode.getPropertyValue(searchConfigurationPropertyManager
					.getDimensionFolderSearchConfigsPropertyName());
			if ((dimensionFolderSearchConfigs != null) && !dimensionFolderSearchConfigs.isEmpty()) {
				for (Iterator iter = dimensionFolderSearchConfigs.iterator(); iter.hasNext();) {
					final RepositoryItem searchConfig = (RepositoryItem) iter.next();
					final String dimensionValue = (String) searchConfig.getPropertyValue(searchConfigurationPropertyManager
							.getSearchConfigDimensionValuePropertyName());
					if (isLoggingDebug()) {
						logDebug("Looking at searchConfig:" + searchConfig.getRepositoryId());
						logDebug("dimensionValue:" + dimensionValue);
					}
					// The first search config in list order that matches the request wins, so the
					// order of the configs on a folder decides which one is returned.
					if (searchDimension.dimensionMatchesValue(pRequest, dimensionValue)) {
						if (isLoggingDebug()) {
							logDebug("Found matching search config:" + searchConfig.getRepositoryId());
						}
						return searchConfig.getRepositoryId();
					}
				}
			}

			// check to see if one of current node's children matches
			final List dimensionFolderChildDimensionFolders = (List) dimensionNode.getPropertyValue(searchConfigurationPropertyManager
					.getDimensionFolderChildDimensionFoldersPropertyName());
			if ((dimensionFolderChildDimensionFolders == null) || dimensionFolderChildDimensionFolders.isEmpty()) {
				// A folder with no child folders and no matching search config ends the walk, and
				// the method returns null.
				break;
			}
			// Cleared before scanning the children so that a null after the loop means no child
			// folder matched the request.
			dimensionNode = null;
			for (Iterator iter = dimensionFolderChildDimensionFolders.iterator(); iter.hasNext();) {
				final RepositoryItem dimensionFolder = (RepositoryItem) iter.next();
				final String dimensionValue = (String) dimensionFolder.getPropertyValue(searchConfigurationPropertyManager
						.getDimensionFolderDimensionValuePropertyName());
				if (isLoggingDebug()) {
					logDebug("Looking at dimensionFolder:" + dimensionFolder.getRepositoryId());
					logDebug("dimensionValue:" + dimensionValue);
				}
				if (searchDimension.dimensionMatchesValue(pRequest, dimensionValue)) {
					if (isLoggingDebug()) {
						logDebug("Matched folder.");
					}
					dimensionNode = dimensionFolder;
					break;
				}
			}
			// no matching children so return with null
			if (dimensionNode == null) {
				if (isLoggingDebug()) {
					logDebug("No matching search config so returning with null.");
				}
				break;
			}
		}
		return searchConfigName;
	}

	/**
	 * Collects the dimension service to dimension value pairs along the parent folders of the given node.
	 * 
	 * @param pSearchConfig
	 *            The search configuration item.
	 * @param pUseDeployedOnlyAssets
	 *            Not used.
	 * @return Map of dimension service names to dimension values.
	 */
	public Map<String, String> getSearchConfigurationDimensionValues(final RepositoryItem pSearchConfig,
			final boolean pUseDeployedOnlyAssets) {
		final HashMap<String, String> dimensionValueMap = new HashMap<String, String>();
		populateMapForDimensionNode(dimensionValueMap, pSearchConfig);
		return dimensionValueMap;
	}

	/**
	 * This method determines which node of the tree corresponds to the current dimensions of the site.
	 * 
	 * @param pProfile
	 *            The saved profile of the current user.
	 * @param pDimensionValueMap
	 *            The current dimension values of the site.
	 * @param pForceDeployedAssetsOnly
	 *            ForceDeployedAssetsOnly.
	 * @return the visited nodes of the tree, or null if the root node or a search dimension is not found.
	 */
	public List<VisitedSearchDimensionNode> traverseSearchDimensionTree(final RepositoryItem pProfile, final HashMap<String, String> pDimensionValueMap, final boolean pForceDeployedAssetsOnly) {
		
		final List<VisitedSearchDimensionNode> visitedNodes = new ArrayList<VisitedSearchDimensionNode>();
		
		if (isLoggingDebug()) {
			logDebug("traverseSearchDimensionTree called.****************************");
			logDebug("pProfile:" + pProfile);
			logDebug("pDimensionValueMap:" + pDimensionValueMap);
			logDebug("pForceDeployedAssetsOnly:" + pForceDeployedAssetsOnly);
		}

		boolean usingDeployedAssets = false;
		final SearchAssetTools saTools = getSearchAssetTools();
		
		try {
			
			// The deployed-assets switch is changed only when the caller asks for it and the tools
			// exist; the flag records whether it was turned on, so the finally block undoes only
			// what this call did.
			if (pForceDeployedAssetsOnly && (saTools != null)) {
				usingDeployedAssets = saTools.useDeployedAssets(true);
			}

			final SearchConfigurationPropertyManager searchConfigurationPropertyManager = getSearchConfigurationPropertyManager();
			RepositoryItem dimensionNode;
			boolean valueInMap = false;
			final RepositoryItem rootDimensionNode = getRootTreeNode();
	
			if (rootDimensionNode == null) {
				if (isLoggingDebug()) {
					logDebug("Root dimensionNode is not found.");
				}
				return null;
			}
	
			final String rootDimensionNodeType = (String) rootDimensionNode.getPropertyValue(searchConfigurationPropertyManager
					.getDimensionNodeTypePropertyName());
			if ("searchConfig".equals(rootDimensionNodeType)) {
				visitedNodes.add(new VisitedSearchDimensionNode(rootDimensionNode, true, false));
				if (isLoggingDebug()) {
					logDebug("SearchConfig at root so returning with it:" + rootDimensionNode.getRepositoryId());
				}
				return visitedNodes;
			}
	
			dimensionNode = rootDimensionNode;
			// The root folder is always recorded as visited and matched before the walk starts.
			visitedNodes.add(new VisitedSearchDimensionNode(dimensionNode, true, true));
	
			while (true) {
				if (isLoggingDebug()) {
					logDebug("Processing node:" + dimensionNode.getRepositoryId());
				}
	
				final String dimensionFolderDimensionService = (String) dimensionNode.getPropertyValue(searchConfigurationPropertyManager
						.getDimensionFolderDimensionServicePropertyName());
	
				String mapValue = null;
				valueInMap = false;
				// A dimension service present in the map, even with a null value, takes precedence
				// over the profile. Only services absent from the map are matched against
				// pProfile.
				if ((pDimensionValueMap != null) && pDimensionValueMap.containsKey(dimensionFolderDimensionService)) {
					mapValue = pDimensionValueMap.get(dimensionFolderDimensionService);
					valueInMap = true;
				}
	
				SearchDimension searchDimension = null;
				searchDimension = getSearchDimensionManagerService().getSearchDimensionByName(dimensionFolderDimensionService);
				if (searchDimension == null) {
					if (isLoggingError()) {
						logError("SearchDimension is not found: " + dimensionFolderDimensionService);
					}
					return null;
				}
	
				if (isLoggingDebug()) {
					logDebug("valueInMap:" + valueInMap);
					logDebug("mapValue:" + mapValue);
					logDebug("dimensionFolderDimensionService:" + dimensionFolderDimensionService);
					logDebug("searchDimension:" + searchDimension);
				}
				// check to see if one of current node's search configs matches
				final List dimensionFolderSearchConfigs = (List) dimensionNode.getPropertyValue(searchConfigurationPropertyManager
						.getDimensionFolderSearchConfigsPropertyName());
				if ((dimensionFolderSearchConfigs != null) && !dimensionFolderSearchConfigs.isEmpty()) {
					for (Iterator iter = dimensionFolderSearchConfigs.iterator(); iter.hasNext();) {
						final RepositoryItem searchConfig = (RepositoryItem) iter.next();
						final String dimensionValue = (String) searchConfig.getPropertyValue(searchConfigurationPropertyManager
								.getSearchConfigDimensionValuePropertyName());
						if (isLoggingDebug()) {
							logDebug("Looking at searchConfig:" + searchConfig.getRepositoryId());
							logDebug("dimensionValue:" + dimensionValue);
						}
						// A search config with no dimension value matches unconditionally, so it
						// acts as a catch-all for this folder.
						if ((dimensionValue == null)
								|| (valueInMap && searchDimension.dimensionMatchesValue(mapValue, dimensionValue))
								|| (!valueInMap && searchDimension.dimensionMatchesValue(pProfile, dimensionValue))) {
							visitedNodes.add(new VisitedSearchDimensionNode(searchConfig, true, false));
							
							if (isLoggingDebug()) {
								logDebug("Found matching search config:" + searchConfig.getRepositoryId());
							}
							
							return visitedNodes;
						}
						
						// Non-matching configs are still recorded, with the matched flag false, so
						// the result shows every node compared, not just the path taken.
						visitedNodes.add(new VisitedSearchDimensionNode(searchConfig, false, false));
					}
				}
	
				// check to see if one of current node's children matches
				final List dimensionFolderChildDimensionFolders = (List) dimensionNode.getPropertyValue(searchConfigurationPropertyManager
						.getDimensionFolderChildDimensionFoldersPropertyName());
				// Cleared before the child scan; a null afterwards means no child matched, and the
				// walk ends with the nodes gathered so far.
				dimensionNode = null;
				if (dimensionFolderChildDimensionFolders != null) {
					for (Iterator iter = dimensionFolderChildDimensionFolders.iterator(); iter.hasNext();) {
						final RepositoryItem dimensionFolder = (RepositoryItem) iter.next();
						final String dimensionValue = (String) dimensionFolder.getPropertyValue(searchConfigurationPropertyManager
								.getDimensionFolderDimensionValuePropertyName());
						if (isLoggingDebug()) {
							logDebug("Looking at dimensionFolder:" + dimensionFolder.getRepositoryId());
							logDebug("dimensionValue:" + dimensionValue);
						}
	
						// The same rules as for search configs: a null dimension value matches any
						// request, and otherwise the map value or the profile decides.
						if ((dimensionValue == null)
								|| (valueInMap && searchDimension.dimensionMatchesValue(mapValue, dimensionValue))
								|| (!valueInMap && searchDimension.dimensionMatchesValue(pProfile, dimensionValue))) {
							visitedNodes.add(new VisitedSearchDimensionNode(dimensionFolder, true, true));
							
							if (isLoggingDebug()) {
								logDebug("Matching folder.");
							}
							
							dimensionNode = dimensionFolder;
							break;
						}
						
						visitedNodes.add(new VisitedSearchDimensionNode(dimensionFolder, false, true));
					}
				}
	
				// If no matching children break loop
				if (dimensionNode == null) {
					break;
				}
			}
		}
		finally {
			// Runs on every exit, including the early null returns and exceptions, so the asset
			// tools never stay in deployed-only mode after this method.
			if (usingDeployedAssets) {
				saTools.useDeployedAssets(false);
			}
		}
		
		return visitedNodes;
	}

	/**
	 * Checks whether the search dimension tree uses the given dimension service in any of its folders.
	 * 
	 * @param pDimensionServiceName
	 *            name of the dimension service
	 * @return true if a folder of the tree uses the dimension service, false otherwise
	 */
	public boolean isSearchDimensionTreeContainsService(final String pDimensionServiceName) {
		if (isLoggingDebug()) {
			logDebug("isSearchDimensionTreeContainsService called.****************************");
			logDebug("pDimensionServiceName: " + pDimensionServiceName);
		}

		final RepositoryItem rootDimensionNode = getRootTreeNode();
		if (rootDimensionNode == null) {
			if (isLoggingDebug()) {
				logDebug("Root dimensionNode is not found.");
			}
			return false;
		}

		final SearchConfigurationPropertyManager searchConfigurationPropertyManager = getSearchConfigurationPropertyManager();
		final String rootDimensionNodeType = (String) rootDimensionNode.getPropertyValue(searchConfigurationPropertyManager
				.getDimensionNodeTypePropertyName());
		// The type is compared here with the configured search config item name, while the other
		// methods compare it with the literal "searchConfig"; a root search config has no folders
		// to search, so the answer is false.
		if (searchConfigurationPropertyManager.getSearchConfigItemName().equals(rootDimensionNodeType)) {
			if (isLoggingDebug()) {
				logDebug("SearchConfig at root so returning false");
			}
			return false;
		}
		return isSearchDimensionTreeContainsService(rootDimensionNode, pDimensionServiceName);
	}

	/**
	 * Recursively checks whether the given folder or one of its child folders uses the given dimension service.
	 * 
	 * @param pFolder
	 *            dimension folder to check
	 * @param pDimensionServiceName
	 *            name of the dimension service
	 * @return true if the dimension service is found, false otherwise
	 */
	private boolean isSearchDimensionTreeContainsService(final RepositoryItem pFolder, final String pDimensionServiceName) {
		final SearchConfigurationPropertyManager searchConfigurationPropertyManager = getSearchConfigurationPropertyManager();
		final String dimensionFolderDimensionService = (String) pFolder.getPropertyValue(searchConfigurationPropertyManager
				.getDimensionFolderDimensionServicePropertyName());
		// Throws NullPointerException if a folder has no dimension service value, because equals
		// is called on the folder's value.
		if (dimensionFolderDimensionService.equals(pDimensionServiceName)) {
			return true;
		}

		final List<RepositoryItem> childFolders = (List) pFolder.getPropertyValue(searchConfigurationPropertyManager
				.getDimensionFolderChildDimensionFoldersPropertyName());
		if ((childFolders != null) && !childFolders.isEmpty()) {
			for (final RepositoryItem folder : childFolders) {
				// Depth-first; stops at the first folder in the subtree that uses the service.
				if (isSearchDimensionTreeContainsService(folder, pDimensionServiceName)) {
					return true;
				}
			}
			return false;
		}
		return false;
	}

	/**
	 * Populates pMap with the dimension service and dimension value of each parent folder, walking up from pNode.
	 * 
	 * @param pMap
	 *            map to populate
	 * @param pNode
	 *            search dimension tree node to start from
	 */
	protected void populateMapForDimensionNode(final Map<String, String> pMap, final RepositoryItem pNode) {
		try {
			final SearchConfigurationPropertyManager scpm = getSearchConfigurationPropertyManager();

			boolean nullMap = true;
			if ((pMap != null) && (pNode != null)) {
				nullMap = false;
			}
			// Only items whose descriptor has a parent folders property are walked, so a search
			// config item adds nothing of its own and the map is filled from folders above it.
			if (!nullMap && pNode.getItemDescriptor().hasProperty(scpm.getDimensionFolderParentDimensionFoldersPropertyName())) {
				final String dimValue = (String) pNode.getPropertyValue(scpm.getDimensionFolderDimensionValuePropertyName());
				final Set parentFolders = (Set) pNode.getPropertyValue(scpm.getDimensionFolderParentDimensionFoldersPropertyName());

				if ((parentFolders != null) && (parentFolders.size() > 0)) {
					// Only the first parent in the set's iteration order is followed, so with
					// several parents the resulting path depends on that order.
					final RepositoryItem parentFolder = (RepositoryItem) parentFolders.iterator().next();
					// Each node's own dimension value is stored under its parent's dimension
					// service, because the parent's service decided which child matched. Example:
					// for folder A (service S1) → child B (value "x", service S2) → child C (value
					// "y"), starting at C gives {S2: "y", S1: "x"}.
					pMap.put((String) parentFolder.getPropertyValue(scpm.getDimensionFolderDimensionServicePropertyName()), dimValue);
					populateMapForDimensionNode(pMap, parentFolder);
				}
			}

		}
		catch (final Exception ex) {
			if (isLoggingError()) {
				logError(ex.getMessage(), ex);
			}
		}
	}

	/**
	 * Returns the top level dimension tree node.
	 * 
	 * @return RepositoryItem dimension tree node.
	 */
	protected RepositoryItem getRootTreeNode() {
		final SearchConfigurationPropertyManager searchConfigurationPropertyManager = getSearchConfigurationPropertyManager();
		final RepositoryItem dimensionTreeInfo;
		try {
			dimensionTreeInfo = findDimensionTreeInfo();
		}
		catch (final RepositoryException ex) {
			if (isLoggingError()) {
				logError("Cannot load repository item.", ex);
			}
			// Repository errors are logged and reported as a missing root, so callers cannot tell
			// a lookup failure from an empty tree.
			return null;
		}

		if (dimensionTreeInfo == null) {
			if (isLoggingDebug()) {
				logDebug("dimensionTreeInfo is not found.");
			}
			return null;
		}

		return (RepositoryItem) dimensionTreeInfo.getPropertyValue(searchConfigurationPropertyManager
				.getDimensionTreeInfoRootDimensionNodePropertyName());
	}

	/**
	 * Find the dimension tree info item for the configured application.
	 * 
	 * @return the first matching dimension tree info item, or null if none is found.
	 * @throws RepositoryException
	 *             repository exception
	 */
	private RepositoryItem findDimensionTreeInfo() throws RepositoryException {
		final RepositoryView searchRootNodeRepositoryView = getRefinementRepository().getView(
				getSearchConfigurationPropertyManager().getDimensionTreeInfoItemName());

		final StringBuffer rql = new StringBuffer();
		// The application name is concatenated between double quotes without escaping, so a null
		// application produces the query text application = "null".
		rql.append(APPLICATION_PROP).append(" = \"").append(getApplication()).append("\"");
		final RqlStatement findSearchRootNodeRQL = RqlStatement.parseRqlStatement(rql.toString());
		final RepositoryItem[] searchRootNodes = findSearchRootNodeRQL.executeQuery(searchRootNodeRepositoryView, null);
		if ((searchRootNodes != null) && (searchRootNodes.length > 0)) {
			// If several tree info items share the application, only the first result is used.
			return searchRootNodes[0];
		}
		return null;
	}

}
