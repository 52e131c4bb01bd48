/*
 * Runs the nightly newsletter send as a pipeline step and passes its success flag to completed.
 */
package com.zalvedex.emailutil;

import com.zalvedex.util.PipelineStepProcessor;

public class ChangeOneNightlyEmailSenderProcessor extends PipelineStepProcessor {

	public void run() {
		boolean success=false;
		NightlyEmailSender nightlySender = new NightlyEmailSender();
		success = nightlySender.sendNewsletters();
		completed(success);
	}

	public void cancel() { }

}
