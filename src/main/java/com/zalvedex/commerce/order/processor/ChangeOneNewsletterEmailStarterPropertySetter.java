/*
 * Sets the "pipelineToStart" property to 8500, saves the property set and always reports success.
 */
package com.zalvedex.commerce.order.processor;

import com.zalvedex.util.PipelineStepProcessor;
import com.zalvedex.util.PropertySet;

public class ChangeOneNewsletterEmailStarterPropertySetter extends PipelineStepProcessor
{
    public void run()
    {
        PropertySet propertySet = this.getPropertySet();
        int fulfillmentPipelineId = 8500;
        propertySet.setValue("pipelineToStart", "" + fulfillmentPipelineId);
        propertySet.writePropertySet();

        completed(true);
    }


    public void cancel()
    {

    }

}
