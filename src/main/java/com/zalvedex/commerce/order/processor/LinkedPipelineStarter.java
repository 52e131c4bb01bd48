/*
 * Starts another pipeline, named by the pipelineToStart property, in the current pipeline's parent
 * thread group and completes with true. A value of zero or less starts nothing and completes with
 * false.
 */
package com.zalvedex.commerce.order.processor;

import com.zalvedex.util.ChannelPipeline;
import com.zalvedex.util.PipelineStepProcessor;
import com.zalvedex.util.PropertySet;

public class LinkedPipelineStarter extends PipelineStepProcessor {
    public LinkedPipelineStarter() {
        super();
    }

    public void run() {
        PropertySet propertySet = this.getPropertySet();
        // A missing or non-numeric value throws NumberFormatException, so completed is not called.
        int plId = new Integer(propertySet.getValue("pipelineToStart")).intValue();
        if(plId > 0) {
            ChannelPipeline parentPipeline = (ChannelPipeline)this.getChannelPipeline();
             new ChannelPipeline(plId, parentPipeline.getParentThreadGroup());
             writeLog("run", "Started pipeline #" + plId);
             this.completed(true);
        } else {
            this.completed(false);
        }
    }

    public void cancel() {
    }
}
