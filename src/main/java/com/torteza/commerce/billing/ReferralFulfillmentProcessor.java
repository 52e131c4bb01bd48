/*
 * Runs one batch pass over referrals whose referred user registered more than 30 days ago. For
 * each referral, if the referring user has fewer than 12 fulfilled credits, the pass adds a
 * free-month promo segment to that user's billing plan and emails them. It then stamps the
 * referral as fulfilled. Every query and the billing handler share one connection, which the
 * constructor opens through init and which run closes in its finally block.
 */
package com.torteza.commerce.billing;

import com.zalvedex.messageservice.client.EmailSenderClient;
import com.zalvedex.util.Database;
import com.zalvedex.util.PipelineStepProcessor;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

//****************************************************************************
/**
A pipeline step that provides fulfillment of referral users.
*/
public class ReferralFulfillmentProcessor extends PipelineStepProcessor {

    /**
     * Selects the four columns in the order getEligibleReferrals reads them by position. DATEDIFF
     * in days must exceed 30, so a user registered 31 days ago qualifies and one registered 30
     * days ago does not. A null fulfillment_date is what keeps a referral in this set until
     * setReferralFulfillmentDate stamps it.
     */
    private static final String GET_ELIGIBLE_REFERRALS_QUERY = new StringBuffer()
                                                                   .append("SELECT ref.referral_id, ref.user_id, ref.first_name, ref.last_name ")
                                                                   .append("FROM referral AS ref, dps_user AS usr, dps_contact_info AS ci ")
                                                                   .append("WHERE ref.fulfillment_date IS NULL ")
                                                                   .append("AND ref.referree_user_id = usr.id ")
                                                                   .append("AND DATEDIFF(dd, usr.registration_date, GETDATE()) > 30 ")
                                                                   .append("AND ref.referree_user_id = ci.user_id AND ci.active = 2")
                                                                   .toString();
    /**
     * Counts this user's referrals that have both a referred user and a fulfillment date, which
     * run compares against the cap of 12.
     */
    private static final String GET_NBR_CREDITS_QUERY = new StringBuffer()
                                                            .append("SELECT COUNT(*) AS nbrCredit ")
                                                            .append("FROM referral ")
                                                            .append("WHERE user_id = ? ")
                                                            .append("AND referree_user_id IS NOT NULL ")
                                                            .append("AND fulfillment_date IS NOT NULL")
                                                            .toString();
    /**
     * Stamps the fulfillment date with the database server's current time, which removes the row
     * from the eligible-referrals query on later runs.
     */
    private static final String UPDATE_REFERRAL_FULFILLMENT_DATE_QUERY = new StringBuffer()
                                                            .append("UPDATE referral ")
                                                            .append("SET fulfillment_date = GETDATE() ")
                                                            .append("WHERE referral_id = ?")
                                                            .toString();
    private static final String GET_USER_EMAIL_QUERY = new StringBuffer()
                                                            .append("SELECT email ")
                                                            .append("FROM dps_user ")
                                                            .append("WHERE id = ?")
                                                            .toString();
    /** Execution Process types **/
    private static final int GET_TYPE = 1;
    /**
     * GET_TYPE and ADD_TYPE choose the branch in executeQuery: rows are read back for GET_TYPE,
     * and only an update is executed for ADD_TYPE.
     */
    private static final int ADD_TYPE = 2;
	// Promo key granting a free month
	private static final String FREE_MONTH_PROMO_KEY = "C1FREEMNTH";	
	//EmailSender Service Template Id
	private static final Integer EMAIL_CONFIRMATION_TEMPLATE_ID = new Integer(1207);	
    /**
     * Shared by executeQuery and the ChangeOneBillingHandler calls in run; executeQuery throws
     * SQLException if it is null.
     */
    protected Connection changeoneConnection;
    //****************************************************************************
    /**
     * Creates the processor and opens its database connection.
     **/

    public ReferralFulfillmentProcessor() {
        super();
        // init runs in the constructor, so a new processor already holds an open connection before
        // run is called.
        init();
    }
    /**
     * Instance field initializers run after super() and before the constructor body, so
     * changeoneDB already exists when the constructor calls init.
     */
    Database changeoneDB = new Database();

    /**
     * Opens the database connection.
     **/

    public void init() {
        changeoneDB.dbInit(Database.CHANGEONE);
        changeoneConnection = changeoneDB.getConnection();
    }

    /**
     * Does nothing, so a running pass cannot be stopped through this method.
     */
    public void cancel() {
    }

    //****************************************************************************
    /**
    Grants a free month to the referring user of each eligible referral,
    sends a confirmation email and marks the referral as fulfilled.
    */
    public void run() {
        ChangeOneBillingHandler c1bh = new ChangeOneBillingHandler();
        try {
            ArrayList referrals = getEligibleReferrals();
            Referral referral = new Referral();
            for (Iterator i = referrals.iterator(); i.hasNext();) {
                referral = (Referral) i.next();
                // The String user id is parsed with Integer.valueOf; a non-numeric id throws
                // NumberFormatException, which the SQLException catch does not handle. With 11
                // credits a 12th is granted; with 12 or more nothing is granted, but the referral
                // is still stamped below.
                if (getNbrCredits(Integer.valueOf(referral.getUserId())) < 12) {
					// Adding the [C1FREEMNTH] promo key to the user's plan

					UserBillingPlan userBillingPlan = new UserBillingPlan();
					userBillingPlan.setUserId(referral.getUserId());
					// When the plan cannot be loaded, only a log line is written: no segment is
					// added and no email is sent.
					if (c1bh.getUserBillingPlan(changeoneConnection, userBillingPlan)) {
						UserBillingPlanSegment ubps = new UserBillingPlanSegment();
						ubps.setPromoKey(FREE_MONTH_PROMO_KEY);
						ubps.setDeleted(false);
						ubps.setCreatedBy("ReferralFulfillmentProcessor");
						// Inserts the segment as the next one to execute in the loaded plan and
						// gives it the plan's user id; it is marked not deleted and attributed to
						// this processor.
						userBillingPlan.insertUserBillingPlanSegment(ubps);
	
						UserBillingPlanSegment[] ubpsList = userBillingPlan.getUserBillingPlanSegment();
						// Passes every segment, including those whose sequence numbers the insert
						// just shifted, not only the new one.
						c1bh.insertUserBillingPlanSegments(changeoneConnection, ubpsList);
						
                        // Send confirmation email
                        sendConfirmationEmail(referral);
					} else {
						writeLog(
								"ReferralFulfillmentProcessor.run()",
								"Cannot get the user billing plan of user : " + referral.getUserId());
					}					
                }
                // Sits outside the credit check, so the referral is stamped whether or not a
                // credit or email was given.
                setReferralFulfillmentDate(referral.getReferralId());
            }
        } catch (SQLException sex) {
            // A SQL failure ends the loop; referrals not yet reached keep a null fulfillment date
            // and stay eligible for a later pass.
            writeLog("ReferralFulfillmentProcessor.run()", "SQLException: " + sex.getMessage());
        } finally {
            // Closes the shared connection on both success and failure paths, so a later query on
            // this instance has no connection to use.
            destroyDatabaseConnection();
        }
        // Reports completion as true even after a SQLException was logged above.
        completed(true);
    }

    private void destroyDatabaseConnection() {
        changeoneDB.dbClose();
    }

    //****************************************************************************
    /**
    Loads the referrals that are not yet fulfilled and whose referred user
    registered more than 30 days ago.

    @return          ArrayList containing all the eligible referrals.

    @throws          SQLException if query fails.
    */

    private ArrayList getEligibleReferrals() throws SQLException {
        //Declare local variables
        String[] attributesList = {"referral_id", "user_id", "first_name", "last_name"};
        // Each result row is a list in attributesList order, so get(0) through get(3) line up with
        // referral_id, user_id, first_name and last_name.
        ArrayList referrals = new ArrayList();

        //Execute query
        ArrayList results = executeQuery(GET_ELIGIBLE_REFERRALS_QUERY, GET_TYPE, new Object[0], attributesList);

        //Set info
        for (Iterator i = results.iterator(); i.hasNext();) {
            ArrayList currentResult = (ArrayList) i.next();
            Referral referral = new Referral();
            referral.setReferralId((String) currentResult.get(0));
            referral.setUserId((String) currentResult.get(1));
            referral.setFirstname((String) currentResult.get(2));
            referral.setLastname((String) currentResult.get(3));
            referrals.add(referral);
        }
        return referrals;
    }

    private int getNbrCredits(Integer userId) throws SQLException {
        //Set parameters
        Object[] params = {userId};
        String[] attributesList = {"nbrCredit"};
        ArrayList results = executeQuery(GET_NBR_CREDITS_QUERY, GET_TYPE, params, attributesList);
        // COUNT(*) always returns exactly one row, so index 0 exists even for a user with no
        // referrals.
        ArrayList currentResult = (ArrayList) results.get(0);
        return ((Integer) currentResult.get(0)).intValue();
    }

    private void setReferralFulfillmentDate(String referralId) throws SQLException {
        Object[] params = {referralId};
        // ADD_TYPE returns an empty list, which is discarded here.
        executeQuery(UPDATE_REFERRAL_FULFILLMENT_DATE_QUERY, ADD_TYPE, params, null);
    }

    private String getUserEmail(Integer userId) throws SQLException {
        String email = null;
        //Set parameters
        Object[] params = {userId};
        String[] attributesList = {"email"};
        ArrayList results = executeQuery(GET_USER_EMAIL_QUERY, GET_TYPE, params, attributesList);
        // If no dps_user row matches, get(0) throws IndexOutOfBoundsException, which
        // sendConfirmationEmail catches.
        ArrayList result = (ArrayList) results.get(0);
        return (String) result.get(0);
    }

    /**
     * Binds the parameters by position, then either collects every row as a list of the named
     * columns (GET_TYPE) or runs an update and returns an empty list (ADD_TYPE). Any other type
     * only prepares the statement. parametersList must be non-null, and attributesList is read
     * only for GET_TYPE.
     */
    private ArrayList executeQuery(String query, int type, Object[] parametersList, String[] attributesList)
    throws SQLException {
        //Declare local variables
        ArrayList results = new ArrayList();
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        try {
            // Acquire a database connection.
			connection = changeoneConnection;
            if (connection == null) {
                throw new SQLException("Can't acquire a connection to the database.");
            }
            statement = connection.prepareStatement(query);
            // Setting the parameters
            for (int i = 0; i < parametersList.length; i++) {
                // JDBC parameter indexes start at 1, so array element 0 binds to the first
                // placeholder.
                statement.setObject(i + 1, parametersList[i]);
            }
            switch (type) {
            case GET_TYPE:
                resultSet = statement.executeQuery();
                if (resultSet != null) {
                    while (resultSet.next()) {
                        ArrayList row = new ArrayList();
                        for (int i = 0; i < attributesList.length; i++) {
                            Object value = resultSet.getObject(attributesList[i]);
                            row.add(value);
                        }
                        results.add(row);
                    }
                }
                break;
            case ADD_TYPE:
                statement.executeUpdate();
                break;
            default:
                break;
            } //End switch
        }  //End try
         catch (SQLException sex) {
            throw sex;
        } finally {
            try {
                if (resultSet != null) {
                    resultSet.close();
                }
                //Close database resources
                if (statement != null) {
                    statement.close();
                }
            } catch (SQLException sex) {
                throw sex;
            }
        }
        return results;
    }//executeQuery()

	// Sends the confirmation email to the referring user
	protected void sendConfirmationEmail(Referral referral) {
		// A new client is created and initialised for each email, before sendMessage is called.
		EmailSenderClient client = new EmailSenderClient();
		try {
			client.init();
	
			ArrayList recipients = new ArrayList();
			recipients.add(getUserEmail(Integer.valueOf(referral.getUserId())));
	
			HashMap attributes = new HashMap();
			attributes.put("recipients", recipients);
			attributes.put("templateId", EMAIL_CONFIRMATION_TEMPLATE_ID);
			HashMap parameters = new HashMap();
            // Builds "first last" from the referral's names, so "Ana" and "Ruiz" give "Ana Ruiz";
            // a null name is appended as the text "null".
            parameters.put("fullName", new StringBuffer().append(referral.getFirstname()).append(" ").append(referral.getLastname()).toString());
			
			attributes.put("parameters", parameters);
			client.sendMessage(attributes);
			client.destroy();
		} catch (Exception ex) {
			// Any failure in the lookup or the send is only printed, so run goes on to stamp the
			// referral without an email having been sent.
			ex.printStackTrace();
		}
	}//sendConfirmationEmail()


    /**
     * Runs a single pass against the database selected in init.
     */
    public static void main(String[] args) {
        ReferralFulfillmentProcessor rfp = new ReferralFulfillmentProcessor();
        rfp.run();
    }

    /**
     * A non-static inner class, so each Referral needs an enclosing processor instance; it holds
     * one eligible row's columns as strings.
     */
    public class Referral {
        private String referralId;
        private String userId;
        private String firstname;
        private String lastname;

        public String getReferralId() {
            return this.referralId;
        }

        public void setReferralId(String referralId) {
            this.referralId = referralId;
        }

        public String getUserId() {
            return this.userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getFirstname() {
            return this.firstname;
        }

        public void setFirstname(String firstname) {
            this.firstname = firstname;
        }

        public String getLastname() {
            return this.lastname;
        }

        public void setLastname(String lastname) {
            this.lastname = lastname;
        }

        /**
         * Produces text such as "referralId = 5 --- userId =7 --- firstname = Ana --- lastname =
         * Ruiz", with no space after "userId =".
         */
        public String toString() {
            StringBuffer object = new StringBuffer();
            object.append("referralId = ");
            object.append(referralId);
            object.append(" --- ");
            object.append("userId =");
            object.append(userId);
            object.append(" --- ");
            object.append("firstname = ");
            object.append(firstname);
            object.append(" --- ");
            object.append("lastname = ");
            object.append(lastname);
            return object.toString();
        }
    }
}
