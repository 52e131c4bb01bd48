package com.zalvedex.personalization;

import java.util.ArrayList;

/** <p>Title: TargeterType </p>
    <p>Description: The Interface for implementing Targeter Type. This is used to apply
    the custom business rule for deriving the Outcome.
    It apply custom business rule to matching outcome and derive the outcomeId. </p> */

public interface TargeterType {

    /** This method implements the Custom Business Rule for deriving
     Outcome, based on list of outcome and criteria specified.
     @param listOfMatchingOutcomes ArrayList of matched Outcome Ids.
     @return the outcome array based on the business rule. */
    public ArrayList outComeDerivingAlgorithm(ArrayList listOfMatchingOutcomes);
}
