package com.zalvedex.personalization;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * <p>Title: RandomOfferTargeter</p>
 * <p>Description:This class extends from Targeter. To get a
 * Random targeted Offer OutcomeType.
 * </p>
 */


public final class RandomOfferTargeter extends Targeter {
  private final String logName = "com.zalvedex.personalization.dao.RandomOfferTargeter";

  /**
   * Constructor
   */
  public RandomOfferTargeter() {
    super();
  }
  public ArrayList outComeDerivingAlgorithm(ArrayList listOfMatchingOutcomes) {
    // Seeding from the clock means two calls in the same millisecond give the same order.
    long t = System.currentTimeMillis();
    Random r = new Random(t);
    // Shuffles the caller's list in place, so the targeter's own outcome list is reordered too;
    // getOutcome then takes element 0.
    Collections.shuffle(listOfMatchingOutcomes,r);
    return listOfMatchingOutcomes;
  }
}
