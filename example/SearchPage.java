/*
 * Runs one search page outside a container. It parses name=value arguments into request query
 * parameters and loads the refinement and index repositories from the example data files. It then
 * creates the faceting, search configuration and display components and wires them together
 * through their setters. Rendering starts at FacetTrailDroplet, whose output fragment calls
 * search. search lets the config request processor and FacetSearchTools build the query, sends it
 * through the SearchClient, and gives each redirect processor a chance to stop. It then prints the
 * trail, constraints, documents and facets, and displayValue renders RefinementValueDroplet in its
 * own frame to get each value's display text.
 */
import atg.nucleus.Nucleus;
import atg.repository.Repository;
import atg.repository.RepositoryItem;
import atg.repository.search.MetaPropertiesHelper;
import atg.repository.search.MetaProperty;
import atg.repository.search.MetaPropertyValueFormatterRegistry;
import atg.repository.search.config.SearchDimension;
import atg.repository.search.config.SearchDimensionManagerService;
import atg.repository.search.config.admin.SearchConfigurationPropertyManager;
import atg.repository.search.indexing.specifier.PropertyTypeEnum;
import atg.repository.search.refinement.FacetException;
import atg.repository.search.refinement.FacetHolder;
import atg.repository.search.refinement.FacetManager;
import atg.repository.search.refinement.FacetSearchTools;
import atg.repository.search.refinement.FacetTrailDroplet;
import atg.repository.search.refinement.FacetTrailTools;
import atg.repository.search.refinement.FacetValue;
import atg.repository.search.refinement.FacetValueNode;
import atg.repository.search.refinement.RefinementValueDroplet;
import atg.repository.search.refinement.admin.RefinementConfigurationPropertyManager;
import atg.repository.search.refinement.admin.RefinementElementPropertyManager;
import atg.repository.search.testing.SearchAssetTools;
import atg.search.client.SearchClient;
import atg.search.client.SearchClientException;
import atg.search.formhandlers.BaseSearchFormHandler;
import atg.search.formhandlers.SearchRedirectProcessor;
import atg.search.query.config.SearchConfigNameService;
import atg.search.query.config.SearchConfigurationRedirectProcessor;
import atg.search.query.config.SearchConfigurationRequestProcessor;
import atg.search.routing.command.search.QueryRequest;
import atg.search.routing.command.search.SearchRequest;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;

import javax.servlet.ServletException;

/**
 * Plays the host's part for one search page: loads the example data, creates and wires the
 * components as the container would, and renders the page for the request parameters given
 * as name=value arguments, the way the page and the search form handler call the components.
 */
public class SearchPage {

  /**
   * Renders the search page for the request parameters given as name=value arguments.
   */
  public static void main(String[] pArgs) throws Exception {
    final DynamoHttpServletRequest request = new DynamoHttpServletRequest();
    for (String arg : pArgs) {
      // Splits at the first '=', so a value may itself contain '=' (question=a=b gives name
      // question and value a=b); an argument with no '=' gives -1 here, and substring then throws.
      int equals = arg.indexOf('=');
      request.setQueryParameter(arg.substring(0, equals), arg.substring(equals + 1));
    }

    // the repositories and the search engine
    final Repository refinementRepository = load("example/refinement.data");
    // The one refinement repository is shared by the search client, the facet manager and the
    // search config name service, so they all read refine configs and refine elements from the
    // same loaded data.
    final SearchClient searchClient = new SearchClient();
    searchClient.setIndex(load("example/index.data"));
    searchClient.setRefinementRepository(refinementRepository);

    // the components, wired as the container would
    FacetManager facetManager = new FacetManager();
    // The facet manager needs both property managers to turn refine element and refine config
    // items into RefinementElement and RefinementConfiguration objects; the droplet test shows the
    // trail droplet rendering error when the config property manager is missing.
    facetManager.setRefinementRepository(refinementRepository);
    facetManager.setRefinementElementPropertyManager(new RefinementElementPropertyManager());
    facetManager.setRefinementConfigurationPropertyManager(new RefinementConfigurationPropertyManager());
    // FacetTrailTools and FacetSearchTools share this one FacetManager, and FacetSearchTools also
    // gets the trail tools and the search client, since the page's search step goes through it.
    FacetTrailTools facetTrailTools = new FacetTrailTools();
    facetTrailTools.setFacetManager(facetManager);
    final FacetSearchTools facetSearchTools = new FacetSearchTools();
    facetSearchTools.setFacetManager(facetManager);
    facetSearchTools.setFacetTrailTools(facetTrailTools);
    facetSearchTools.setSearchClient(searchClient);
    FacetTrailDroplet facetTrailDroplet = new FacetTrailDroplet();
    facetTrailDroplet.setFacetTrailTools(facetTrailTools);
    final RefinementValueDroplet refinementValueDroplet = new RefinementValueDroplet();
    refinementValueDroplet.setFacetManager(facetManager);
    MetaPropertiesHelper metaPropertiesHelper = new MetaPropertiesHelper();
    // Describes two document properties for the value droplet: color, an enum with five listed
    // values, and price, a float with no value list.
    metaPropertiesHelper.setMetaProperties(new MetaProperty[] {
      new MetaProperty("color", PropertyTypeEnum.ENUM, new String[] { "black", "blue", "brown", "red", "white" }),
      new MetaProperty("price", PropertyTypeEnum.FLOAT, null) });
    refinementValueDroplet.setMetaPropertiesHelper(metaPropertiesHelper);
    refinementValueDroplet.setValueFormatterRegistry(new MetaPropertyValueFormatterRegistry());

    // Each dimension is read from a request parameter of the same name; both go to the config name
    // service together with the refinement repository and the application name store.
    SearchDimension language = new SearchDimension();
    language.setName("language");
    language.setRequestParameterName("language");
    SearchDimension site = new SearchDimension();
    site.setName("site");
    site.setRequestParameterName("site");
    SearchDimensionManagerService dimensions = new SearchDimensionManagerService();
    dimensions.setSearchDimensions(new SearchDimension[] { language, site });
    SearchConfigNameService searchConfigNameService = new SearchConfigNameService();
    searchConfigNameService.setRefinementRepository(refinementRepository);
    searchConfigNameService.setSearchConfigurationPropertyManager(new SearchConfigurationPropertyManager());
    searchConfigNameService.setSearchDimensionManagerService(dimensions);
    searchConfigNameService.setApplication("store");
    // SearchAssetTools is not passed to any component here; it is only registered in the global
    // Nucleus under this path, so anything that needs it must look it up there.
    Nucleus.getGlobalNucleus().registerComponent("/atg/repository/search/testing/SearchAssetTools", new SearchAssetTools());
    final SearchConfigurationRequestProcessor searchConfigurationRequestProcessor = new SearchConfigurationRequestProcessor();
    searchConfigurationRequestProcessor.setSearchConfigNameService(searchConfigNameService);
    // No properties are set on the redirect processor; it only takes part later in search's
    // redirect check.
    final SearchConfigurationRedirectProcessor searchConfigurationRedirectProcessor = new SearchConfigurationRedirectProcessor();

    // a page passes the refine config as an item
    String refineConfigId = request.getQueryParameter("refineConfig");
    // The query parameter stays a string id, while the parameter set here replaces it with the
    // refineConfig item, which the trail droplet uses as the trail's refine config.
    if (refineConfigId != null) {
      request.setParameter("refineConfig", refinementRepository.getItem(refineConfigId, "refineConfig"));
    }

    // the page: FacetTrailDroplet, whose output fragment does the form handler's part
    request.setOpenParameter("error", new DynamoHttpServletRequest.Fragment() {
      // Prints the errorMessage parameter that the droplet sets when it renders error instead of
      // output.
      public void render(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) {
        System.out.println("error: " + pRequest.getParameter("errorMessage"));
      }
    });
    request.setOpenParameter("output", new DynamoHttpServletRequest.Fragment() {
      public void render(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
        throws ServletException, IOException {
        try {
          // Runs with the request the droplet renders output with, which carries the facetTrail
          // parameter that FacetSearchTools reads.
          search(pRequest, searchClient, facetSearchTools, refinementValueDroplet,
                 searchConfigurationRequestProcessor, searchConfigurationRedirectProcessor);
        }
        catch (SearchClientException e) {
          // render may only throw ServletException or IOException, so the search and facet
          // failures are wrapped.
          throw new ServletException(e);
        }
        catch (FacetException e) {
          throw new ServletException(e);
        }
      }
    });
    // The response is attached to the request because search's redirect branch reads the Location
    // header through the request's response.
    request.setResponse(new DynamoHttpServletResponse());
    // All further work happens inside the output or error fragment while the droplet renders.
    facetTrailDroplet.service(request, request.getResponse());
  }

  /**
   * The search form handler's part: runs the query around its processors, then prints the
   * trail, what was sent, the documents and the facets.
   */
  static void search(DynamoHttpServletRequest pRequest, SearchClient pSearchClient, FacetSearchTools pFacetSearchTools,
                     RefinementValueDroplet pRefinementValueDroplet,
                     SearchConfigurationRequestProcessor pSearchConfigurationRequestProcessor,
                     SearchConfigurationRedirectProcessor pSearchConfigurationRedirectProcessor)
    throws SearchClientException, FacetException, ServletException, IOException {
    // The form handler is created empty and only passed as the context argument of each processor.
    BaseSearchFormHandler formHandler = new BaseSearchFormHandler();
    QueryRequest query = new QueryRequest();
    // A missing question parameter leaves the question null; the request test shows
    // FacetSearchTools adding trail search terms to an empty question.
    query.setQuestion(pRequest.getQueryParameter("question"));
    // The request test shows this name is only the last choice: a refineConfig property on
    // FacetSearchTools, a map property with a question, or the trail's refine config each win over
    // it.
    query.setRefineConfig("products");
    // Order matters: the config processor sees the query first, and each processor may return a
    // different request, so the result is reassigned before the next step.
    SearchRequest request = pSearchConfigurationRequestProcessor.processSearchRequest(query, pRequest, formHandler);
    request = pFacetSearchTools.processSearchRequest(request, pRequest, formHandler);
    // The cast throws ClassCastException if either processor returned something other than a
    // QueryRequest; a new session is begun for each search.
    QueryRequest.Response response = pSearchClient.search((QueryRequest) request, pSearchClient.beginSession());

    // The config redirect processor is asked first; the first one that reports a redirect ends the
    // search before any facets are built, so only the Location line is printed.
    SearchRedirectProcessor[] redirectProcessors = { pSearchConfigurationRedirectProcessor, pFacetSearchTools };
    for (int i = 0; i < redirectProcessors.length; i++) {
      if (redirectProcessors[i].handleAutoRedirect(response, pRequest, formHandler)) {
        System.out.println("redirect: " + pRequest.getResponse().getHeader("Location"));
        return;
      }
    }
    // Must follow the redirect check; it builds the facets that getFacets returns below from this
    // response.
    pFacetSearchTools.processSearchResponse(response, pRequest, formHandler);

    System.out.println("trail: " + pRequest.getObjectParameter("facetTrail"));
    // These read the original query object; the request test shows FacetSearchTools writing the
    // trail's question and constraints into it in place.
    System.out.println("rank config: " + query.getRankConfig());
    System.out.println("refine config: " + query.getRefineConfig());
    System.out.println("refine constraints: " + query.getRefineConstraints());
    System.out.println("document set constraints: " + query.getDocumentSetConstraints());
    System.out.println("documents (" + response.getDocuments().size() + "):");
    for (RepositoryItem document : response.getDocuments()) {
      System.out.println("  " + document.getRepositoryId() + "  " + document.getPropertyValue("title"));
    }
    System.out.println("facets:");
    // The response test shows getFacets leaving out values already in the trail and a facet left
    // with none, which getAllFacets still keeps.
    FacetHolder[] facets = pFacetSearchTools.getFacets();
    for (int i = 0; i < facets.length; i++) {
      System.out.println("  " + facets[i].getFacet().getLabel());
      FacetValueNode[] nodes = facets[i].getFacetValueNodes();
      for (int j = 0; j < nodes.length; j++) {
        FacetValue value = nodes[j].getFacetValue();
        // Each value shows the droplet's display text, then its matching document count and the
        // trail string that selects it.
        System.out.println("    " + displayValue(pRefinementValueDroplet, pRequest, value) + " ("
                           + value.getMatchingDocsCount() + ")  " + value.getTrailString());
      }
    }
  }

  /** The page's call of RefinementValueDroplet for one value, in its own parameter frame. */
  static String displayValue(RefinementValueDroplet pDroplet, DynamoHttpServletRequest pRequest, FacetValue pValue)
    throws ServletException, IOException {
    // A one-element array lets the anonymous fragment pass the text out; it stays null if the
    // droplet never renders output.
    final String[] displayValue = new String[1];
    // A fresh request holds only the three parameters the droplet needs, so nothing from the outer
    // request leaks in; locale may be null when not given.
    DynamoHttpServletRequest frame = new DynamoHttpServletRequest();
    frame.setParameter("refinementId", pValue.getFacet().getId());
    frame.setParameter("refinementValue", pValue.getValue());
    frame.setParameter("locale", pRequest.getQueryParameter("locale"));
    frame.setOpenParameter("output", new DynamoHttpServletRequest.Fragment() {
      public void render(DynamoHttpServletRequest pFrame, DynamoHttpServletResponse pResponse) {
        displayValue[0] = pFrame.getParameter("displayValue");
      }
    });
    // The response is thrown away; only the displayValue parameter seen by the output fragment is
    // kept.
    pDroplet.service(frame, new DynamoHttpServletResponse());
    return displayValue[0];
  }

  private static Repository load(String pFileName) throws Exception {
    Repository repository = new Repository();
    // The reader is closed in finally, so the file is released even when load throws, and the
    // exception still reaches the caller.
    Reader reader = new FileReader(pFileName);
    try {
      repository.load(reader);
    }
    finally {
      reader.close();
    }
    return repository;
  }
}
