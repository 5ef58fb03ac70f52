/*
 * Computes a display string for one refinement value and renders the "output" open parameter with
 * it. service reads the refinement id, value and locale from request parameters. It looks up the
 * refinement element item through the FacetManager, takes the name of the property it refines, and
 * gets that property's MetaProperty. It then gives the MetaProperty a formatter from the registry,
 * or the lazily created default, before asking it for display values. The facetManager,
 * metaPropertiesHelper and valueFormatterRegistry properties are dereferenced without checks, so
 * they must be configured before service runs.
 */
package atg.repository.search.refinement;

import atg.core.util.StringUtils;
import atg.nucleus.naming.ParameterName;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.search.DefaultMetaPropertyValueFormatter;
import atg.repository.search.MetaPropertiesHelper;
import atg.repository.search.MetaProperty;
import atg.repository.search.MetaPropertyValueFormatter;
import atg.repository.search.MetaPropertyValueFormatterRegistry;
import atg.repository.search.indexing.specifier.PropertyTypeEnum;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import atg.servlet.DynamoServlet;
import atg.servlet.RequestLocale;

import java.io.IOException;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.servlet.ServletException;

/**
 * This class calculates the display name for a refinement and its refinement value.
 */
public class RefinementValueDroplet extends DynamoServlet {

    public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Query/src/classes/atg/repository/search/refinement/RefinementValueDroplet.java#2 $$Change: 651448 $";

    /**
     * Open parameter rendered at the end of every service call, after displayValue has been set on
     * the request.
     */
    public static final ParameterName S_OUTPUT = ParameterName.getParameterName ("output");

    public static final ParameterName S_ERROR = ParameterName.getParameterName ("error");

    /**
     * Request parameter holding the refinement element id; it is passed to
     * FacetManager.getRefineElementById.
     */
    public static final String S_REFINEMENT = "refinementId";

    /**
     * Request parameter holding the raw value to format, either a single value or two bounds
     * joined by the range delimiter.
     */
    public static final String S_REFINEMENT_VALUE = "refinementValue";

    /**
     * Request parameter for the locale; either a Locale object or a String name is accepted.
     */
    public static final String S_LOCALE = "locale";

    /**
     * Name under which the computed string is set on the request, so the output open parameter can
     * read it.
     */
    public static final String DISPLAY_VALUE = "displayValue";

    public static final String RANGES_SEPARATOR = "-";

    //-------------------------------------
    // Member Properties
    //-------------------------------------
    private MetaPropertyValueFormatter mDefaultValueFormatter;

    private MetaPropertyValueFormatterRegistry mValueFormatterRegistry;

    private FacetManager mFacetManager;

    private MetaPropertiesHelper mMetaPropertiesHelper;

    //-------------------------------------
    /**
     * Property defaultValueFormatter
     */
    public MetaPropertyValueFormatter getDefaultValueFormatter() {
        // The default formatter is created on first use and kept, so every later call returns the
        // same instance until the setter replaces it.
        if (mDefaultValueFormatter == null) {
            setDefaultValueFormatter(new DefaultMetaPropertyValueFormatter());
        }

        return mDefaultValueFormatter;
    }

    public void setDefaultValueFormatter(MetaPropertyValueFormatter pDefaultValueFormatter) {
        mDefaultValueFormatter = pDefaultValueFormatter;
    }

    //-------------------------------------

    /**
     * Property valueFormatterRegistry
     */
    public MetaPropertyValueFormatterRegistry getValueFormatterRegistry() {
        return mValueFormatterRegistry;
    }

    public void setValueFormatterRegistry(MetaPropertyValueFormatterRegistry pValueFormatterRegistry) {
        mValueFormatterRegistry = pValueFormatterRegistry;
    }

    //-------------------------------------
    /**
     * Property facetManager
     */
    public FacetManager getFacetManager() {
        return mFacetManager;
    }

    public void setFacetManager(FacetManager pFacetManager) {
        mFacetManager = pFacetManager;
    }

    //-------------------------------------
    /**
     * Property mMetaPropertiesHelper
     */
    public MetaPropertiesHelper getMetaPropertiesHelper() {
        return mMetaPropertiesHelper;
    }

    public void setMetaPropertiesHelper(MetaPropertiesHelper pMetaPropertiesHelper) {
        mMetaPropertiesHelper = pMetaPropertiesHelper;
    }

    //-------------------------------------
    /**
     * Property mRangeDelimiter
     */
    private String mRangeDelimiter = RANGES_SEPARATOR;

    /**
    * Get the Range delimeter
    */
    public String getRangeDelimiter() {
        // Used both to detect a range and to split it; StringTokenizer treats each character of
        // this string as a separate delimiter.
        return mRangeDelimiter;
    }

    /**
    * Set the Range delimeter
    */
    public void setRangeDelimiter(String pRangeDelimiter) {
        mRangeDelimiter = pRangeDelimiter;
    }

    //-------------------------------------
    /**
     This method displays the refinement name for the refinement value
     */
    public void service (DynamoHttpServletRequest req, DynamoHttpServletResponse res)
        throws ServletException, IOException {

        if(isLoggingDebug()) logDebug("Entered service method of FacetValueDroplet");

        String refinementId = getRefinementId(req);
        String refValue = getRefinementValue (req);
        Locale locale = getLocale(req);
        FacetManager facetManager = getFacetManager();
        RepositoryItem re = null;

        try {
            // A RepositoryException is only logged, so re stays null and no property name is
            // found.
            re = facetManager.getRefineElementById(refinementId);
        }
        catch (RepositoryException e) {
            logError(e);
        }

        String propName = null;
        if (re != null){
            // The property name is stored on the refinement item under a property whose own name
            // is supplied by the refinement element property manager.
            propName = (String)re.getPropertyValue(facetManager.getRefinementElementPropertyManager().getPropertyPropertyName());
        }
        MetaProperty mp = getMetaPropertiesHelper().getMetaProperty(propName);
        // A formatter registered for this property name takes priority; when there is none, the
        // default formatter is used.
        MetaPropertyValueFormatter formatter = getValueFormatterRegistry().get(propName);

        if(formatter == null){
            formatter = getDefaultValueFormatter();
        }

        // valueFormatter may have been already set
        mp.setMetaPropertyValueFormatter(formatter);

        String displayValue = ""; //$NON-NLS-1$
        if(!StringUtils.isEmpty(refValue)){
            // StringTokenizer skips empty tokens, so "-100" yields only "100"; the startsWith test
            // below keeps that token in the end position.
            StringTokenizer st = new StringTokenizer(refValue,getRangeDelimiter());

			        // Looks like the refinement is based on range
		          // so calculate display name for both the ranges
		          if(st.hasMoreTokens() && refValue.contains(getRangeDelimiter())){
                // An open-ended range such as "100-" or "-100" has an empty bound.
                String startRange = refValue.startsWith(getRangeDelimiter()) ? "" : st.nextToken();
                // With "100-" there is only one token, so the end bound is empty; with "10-20-30"
                // the third token is ignored.
                String endRange = st.hasMoreTokens() ? st.nextToken() : "";
                try {
                    startRange = mp.getDisplayValue(startRange, locale);
                    endRange = mp.getDisplayValue(endRange, locale);
                } catch (IllegalArgumentException iae) {

                    // A range refinement built on an ENUM property may have
                    // range values with no matching enum value; in that case
                    // the raw range values are displayed instead.
                    if (mp.getTypeEnum() != PropertyTypeEnum.ENUM)
                       throw iae;

                    if(isLoggingDebug()) logDebug("Encountered IllegalArgumentException calling " +
                                 "mp.getDisplayValue() for refinement " + refinementId + " with value " + refValue +
                                 ". This is OK because this is a " +
                                 " RANGE refinement created on property of type ENUM." +
                                 " So will just display raw range values");
                }
                // Example: "10-20" gives the start "10" and the end "20", each formatted for the
                // locale, and the two are joined with a hyphen.
                displayValue = startRange + "-" + endRange;
            } else {
		     	    // refinement is just simple refinement not a range refinement
                // e.g. PriceRange_LT20
			          // so just calculate the display name
                displayValue = mp.getDisplayValue(refValue, locale);
            }
		    }


        if(isLoggingDebug()) logDebug("Display name for the refinement " + refinementId +
                                      " with refinement value " + refValue + " is " + displayValue);


      // displayValue stays "" when the refinement value is null or empty, because no formatting is
      // attempted.
      req.setParameter(DISPLAY_VALUE, displayValue);
      req.serviceLocalParameter(S_OUTPUT, req, res);
    }

    private String getRefinementValue (DynamoHttpServletRequest pDynamoHttpServletRequest) {
        // The parameter is cast to String, so it must be a String or absent.
        String refValue = (String) pDynamoHttpServletRequest.getObjectParameter(S_REFINEMENT_VALUE);
        if(isLoggingDebug()) logDebug("Refinement value: " + refValue);
        return refValue;

    } // end method getRefinementValue

    private String getRefinementId (DynamoHttpServletRequest pDynamoHttpServletRequest) {
        String id = (String) pDynamoHttpServletRequest.getObjectParameter(S_REFINEMENT);
        if(isLoggingDebug()) logDebug("Refinement id: " + id);
        return id;

    } // end method getRefinementId

    private Locale getLocale (DynamoHttpServletRequest pDynamoHttpServletRequest) {
        Locale locale = null;
        Object loc = pDynamoHttpServletRequest.getObjectParameter(S_LOCALE);
        if(isLoggingDebug()) logDebug("Locale: " + loc);
        // A Locale object is used directly; a String is resolved through RequestLocale's cache;
        // any other type, or no parameter, leaves the locale null.
        if (loc instanceof Locale) {
            locale = (Locale) loc;
        }
        else if (loc instanceof String) {
           locale = RequestLocale.getCachedLocale((String)loc);
        }
        return locale;
    } // end method getLocale
}
