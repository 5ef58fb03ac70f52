package atg.search.query.config;

import atg.nucleus.GenericService;
import atg.search.client.SearchClientException;
import atg.search.formhandlers.SearchRedirectProcessor;
import atg.search.routing.command.search.QueryAction;
import atg.search.routing.command.search.QueryActionItem;
import atg.search.routing.command.search.QueryRequest;
import atg.search.routing.command.search.SearchResponse;
import atg.servlet.DynamoHttpServletRequest;

import java.util.Iterator;
import java.util.List;

/**
 * This class implements the common processing task of handling any redirect actions returned in the search response.
 *  
 */
public class SearchConfigurationRedirectProcessor extends GenericService implements SearchRedirectProcessor {

	/** The class version string. */
	public static final String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Query/src/classes/atg/search/query/config/SearchConfigurationRedirectProcessor.java#2 $$Change: 651448 $";

	/**
	 * Process auto redirects.
	 * 
	 * @param pSearchResponse
	 *            response
	 * @param pDynamoRequest
	 *            request
	 * @param pCallback
	 *            callback
	 * @return true if the response contains a redirect, false otherwise
	 * @throws SearchClientException
	 *             search client exception
	 */
	@Override
	public boolean handleAutoRedirect(final SearchResponse pSearchResponse, final DynamoHttpServletRequest pDynamoRequest, final Object pCallback) throws SearchClientException {
		boolean haltProcessing = false;
		try {
			// A redirect is sent on the request's response and halts processing. Any failure while
			// looking it up or sending it is rethrown as SearchClientException.
			final String url = getRedirect(pSearchResponse);
			if (url != null) {
				pDynamoRequest.getResponse().sendRedirect(url);
				haltProcessing = true;
			}
		}
		catch (final Exception e) {
			if (isLoggingError()) {
				logError(e);
			}
			throw new SearchClientException(e);		
		}
		return haltProcessing;
	}

	/**
	 * Returns redirect url from action.
	 * 
	 * @param pSearchResponse
	 *            response
	 * @return redirect url, or null if there is none
	 */
	public String getRedirect(final SearchResponse pSearchResponse) {
		String url = null;
		
		if (isLoggingDebug()) {
			logDebug("pSearchResponse:" + pSearchResponse);
		}
		if (pSearchResponse == null) {
			return null;
		}
				
		//check to see if the response contains any actions
		if (pSearchResponse instanceof QueryRequest.Response) {
			if (isLoggingDebug()) {
				logDebug("Found QueryRequest.Response.");
			}
			try {
				QueryRequest.Response response = (QueryRequest.Response) pSearchResponse;
				QueryAction queryAction = null;
				List<QueryActionItem> queryActionItemList = null;
				
				queryAction = response.getQueryAction();
				if (isLoggingDebug()) {
					logDebug("queryAction:" + queryAction);
				}
				if (queryAction != null) {
					queryActionItemList = queryAction.getActions();
					if (isLoggingDebug()) {
						logDebug("queryActionItemList:" + queryActionItemList);
					}
					if (queryActionItemList != null) {
						for (Iterator i = queryActionItemList.iterator(); i.hasNext(); ) {
							final QueryActionItem queryActionItem = (QueryActionItem) i.next();
							final String action = queryActionItem.getAction();
							if (isLoggingDebug()) {
								logDebug("action:" + action);
							}
							if (action != null) {								
								final List actionArgList = queryActionItem.getActionArgs();
								if (isLoggingDebug()) {
									logDebug("actionArgList:" + actionArgList);
								}
								// A redirect action needs at least two arguments: the type in
								// position 0 and the URL in position 1. Shorter argument lists are
								// ignored.
								if ((actionArgList != null) && (actionArgList.size() > 1)) {
									final String type = (String) actionArgList.get(0);
									if (isLoggingDebug()) {
										logDebug("type:" + type);
									}
									if (type != null) {
										// The type is matched ignoring case, and the loop stops at
										// the first redirect action, so later redirect actions are
										// not used.
										if (type.equalsIgnoreCase("redirect")) {
											url = (String) actionArgList.get(1);
											if (isLoggingDebug()) {
												logDebug("url<" + url + "");
											}
											break;
										}										
									}
								}
							}
						}
					}
					else {
						if (isLoggingDebug()) {
							logDebug("No queryActionItemList in queryAction");
						}
					}
				}
				else {
					if (isLoggingDebug()) {
						logDebug("No queryAction in response");
					}
				}
			}
			catch (final Exception e) {
				if (isLoggingError()) {
					logError(e);
				}
			}
		}
		if (isLoggingDebug()) {
			logDebug("url:" + url);
		}
		return url;
	}
}
