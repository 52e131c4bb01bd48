package com.zalvedex.personalization;

import java.util.ArrayList;

/**
 * <p>Title: FirstInSequenceOfferTargeter</p>
 * <p>Description: This class is extends from Targeter.
 * To get a targeted Offer OutcomeType.
 * </p>
 */


public final class FirstInSequenceOfferTargeter extends Targeter {
    private final String logName =
        "com.zalvedex.personalization.dao.FirstInSequenceOfferTargeter";

    public FirstInSequenceOfferTargeter() {

        super();
    }

    /**
     * Returns the list unchanged, so getOutcome picks the first matching outcome in the order the
     * rules were matched.
     */
    public ArrayList outComeDerivingAlgorithm(ArrayList listOfMatchingOutcomes) {

        return listOfMatchingOutcomes;
    }
}
