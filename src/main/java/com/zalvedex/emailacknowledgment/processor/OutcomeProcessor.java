package com.zalvedex.emailacknowledgment.processor;

import com.zalvedex.dao.BaseManager;
import com.zalvedex.emailacknowledgment.common.FileUtils;
import com.zalvedex.offer.OfferException;
import com.zalvedex.offer.OfferManager;
import com.zalvedex.offer.bean.OfferContentBean;
import com.zalvedex.offer.bean.OfferPackageBean;
import com.zalvedex.personalization.bean.OutcomeBean;
import com.zalvedex.personalization.dao.MarketingAttributeManagerException;
import com.zalvedex.personalization.dao.OutcomeManager;

import java.util.Iterator;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The primary responsibility of this class is to look up an Outcome
 * and refactor its template and offer content as Template attributes.
 * It reads a config properties file which defines the default content root
 * used to locate the offer content files.
 */
public class OutcomeProcessor extends BaseManager {
    private static final String DEFAULT_CONTENT_ROOT = "Application.ContentRoot";
    private static final String BUNDLE_NAME =
            "resources.com.zalvedex.emailacknowledgment.processor.OutcomeProcessor";

    private static final Log log = LogFactory.getLog(OutcomeProcessor.class);

    /**
     * Looks up the Outcome named by the outcomeId attribute and adds its
     * Template id and offer package contents to the attribute map as Template attributes.
     */
    public void process(Map results) {
        // No outcomeId leaves the map unchanged. A non-numeric id throws NumberFormatException
        // from valueOf, which is not caught here.
        if (results.get("outcomeId") == null) {
            return;
        }
        Integer outcomeId = Integer.valueOf((String) results.get("outcomeId"));

        if (outcomeId == null) {
            return;
        }

        OutcomeManager mgr = new OutcomeManager();
        try {
            // The template id is stored as a Template attribute, and offer content is added only
            // when the outcome has an offer.
            OutcomeBean outcome = mgr.getOutcome(outcomeId);
            if (outcome != null) {
                results.put("Template.Attributes:name=templateId", outcome.getTemplateId().toString());
                if (outcome.getOfferId() != null) {
                    getOfferPackage(outcome.getOfferId(), results);
                }
            }
        } catch (MarketingAttributeManagerException e) {
            log.error(e.getMessage());
        }
    }

    /**
     * Gets the OfferPackage and the contents
     */
    private void getOfferPackage(Integer offerPackageId, Map results) {
        OfferManager om = new OfferManager();
        try {
            OfferPackageBean op = om.getOfferPackage(offerPackageId.intValue());

            // Get the associated offer content. With each, get the TemplateSlot information
            Iterator it = op.getOfferContent().iterator();
            while (it.hasNext()) {
                OfferContentBean oc = (OfferContentBean) it.next();

                String name = oc.getTemplateSlotName();
                String defaultContentRoot = getProperty(DEFAULT_CONTENT_ROOT);
                // A JVM system property named Application.ContentRoot takes precedence over the
                // bundle value. The uri is appended directly, so the root needs any trailing
                // separator.
                String fileName = System.getProperty(DEFAULT_CONTENT_ROOT, defaultContentRoot) + oc.getUri();
                String value = FileUtils.readTextFile(fileName);
                results.put("Template.Attributes:name=parameters,parameterName=" + name, value);
            }
        } catch (OfferException e) {
            log.error("Failed to get Offer Package", e);
        }

    }

    /**
     * Names the properties bundle that BaseManager reads through getProperty.
     */
    protected String getConfig() {
        return BUNDLE_NAME;
    }

}
