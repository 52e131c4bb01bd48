package com.zalvedex.sweeps;

import com.zalvedex.io.FileIO;
import com.zalvedex.util.Database;
import com.zalvedex.util.file.FileHandler;
import com.zalvedex.util.file.FileHandlerResults;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * This class handles files comprised of SWEEPSENTRY records.
 *
 */
public class SweepsEntryHandler implements FileHandler
{

    /**
     * Pipe-delimited lines must split into exactly this many fields. Lines with any other count
     * are rejected, not padded.
     */
    public static int SWEEPSFILE_FIELD_COUNT = 13;

    /**
     * Default constructor
     */
    public SweepsEntryHandler()
    {

    }

    /**
     * Processes the given sweeps file and returns the line counts.
     */
    public FileHandlerResults handleFile(Connection conn, File sweepsFile, int fulfillmentChannelId, int processingStatusId, int endStatusId)
    throws IOException, SQLException
    {
        FileHandlerResults results = new FileHandlerResults();

        processSweepsFile(sweepsFile, conn, results);

        return results;
    }

    /**
     *A utility method to process a sweepsFile.
     *
     * @param sweepsFile - An RDSweepsApp file in a job processing step.
     * @param conn - A database connection.
     *
     * @throws IOException if there is a problem reading the file.
     * @throws SQLException if there is a problem inserting the records.
     *
     */
    public ArrayList processSweepsFile(File sweepsFile, Connection conn, com.zalvedex.util.file.FileHandlerResults results)
    throws IOException, SQLException
    {

        // Declare variables
        String []dataValues = null;
        // Collects only entries that were actually inserted, in file order. Rejected lines go to
        // results instead.
        ArrayList seList = new ArrayList();

        PreparedStatement prepStatement = null;

        // Record counters
        int numLines = 0;
        int numInvalidLines = 0;
        int numGoodLines = 0;

        // Get an arraylist with contents of the File
        FileIO fileIO = new FileIO();
        ArrayList fileContent = fileIO.readFileByLine(sweepsFile.getPath());

        // The following are from the created file
        // Declare the field data
        String sepId = null;
        String firstName = null;
        String lastName = null;
        String address1 = null;
        String address2 = null;
        String city = null;
        String state = null;
        String zipCode = null;
        String country = null;
        String phone = null;
        String emailAddress = null;
        String removeMe = null;
        String createDate = null;

        //  Create an iterator to go through the file contents line by line; then
        //  parse each line into fields and insert the record.
        Iterator lineIterator = fileContent.iterator();
        // set the counter
        int cpt = 0;

        // Every line counts toward numLines, so numLines always equals numGoodLines plus
        // numInvalidLines.
        while (lineIterator.hasNext()) {

            // increment the line counter and process the record
            numLines++;

            // Get the next line of the file
            String fileLine = (String)lineIterator.next();

            // Get the data values
            dataValues = fileLine.split("\\|");

            // split drops trailing empty strings. A line that ends with an empty createDate, such
            // as twelve values followed by a final "|", yields 12 fields and is rejected here, not
            // by the empty check below.
            if (dataValues.length != SWEEPSFILE_FIELD_COUNT)
            {
                System.out.println("Invalid field count: Line " + numLines + " number of fields " + dataValues.length);
                results.addInvalidLine(fileLine);
                numInvalidLines++;
            }
            else //  No field count error
            {
                // Assign the variables
                sepId = dataValues[0];
                firstName = dataValues[1];
                lastName = dataValues[2];
                address1 = dataValues[3];
                address2 = dataValues[4];
                city = dataValues[5];
                state = dataValues[6];
                zipCode = dataValues[7];
                country = dataValues[8];
                phone = dataValues[9];
                emailAddress = dataValues[10];
                removeMe = dataValues[11];
                createDate = dataValues[12];

                // sepId and createDate must be present. The other fields may be empty and are
                // inserted as empty strings.
                if (sepId == null || sepId.equals("") || createDate == null || createDate.equals(""))
                {
                    System.out.println("Null sepId or createDate: Line " + numLines);
                    results.addInvalidLine(fileLine);
                    numInvalidLines++;
                }
                else
                {  // create the sweeps entry
                    SweepsEntry se = new SweepsEntry();
                    // A non-numeric sepId counts the line as invalid and processing moves on to
                    // the next line.
                    try {
                        se.setSepId(new Integer(sepId));
                    }
                    catch (NumberFormatException nfe)
                    {
                        System.out.println("Non-numeric sepId: Line " + numLines);
                        results.addInvalidLine(fileLine);
                        numInvalidLines++;
                        continue;
                    }
                    se.setFirstName(firstName);
                    se.setLastName(lastName);
                    se.setAddress1(address1);
                    se.setAddress2(address2);
                    se.setCity(city);
                    se.setState(state);
                    se.setZipCode(zipCode);
                    se.setCountry(country);
                    se.setPhone(phone);
                    se.setEmailAddress(emailAddress);
                    se.setRemoveMe(removeMe);
                    se.setCreateDate(createDate);

                    // Insert the sweeps entry record
                    try {
                        // Returns 0 when no prize row matches or the lookup fails, and the row is
                        // then inserted with sp_id 0 rather than rejected.
                        int spId = retrieveSweepsPrizeId(conn, se.getSepId());

                        StringBuffer stmt = new StringBuffer();
                        stmt.append( "INSERT INTO sweeps.dbo.sweepsentry " );
                        stmt.append( "(sep_id, sp_id, first_name, last_name, " );
                        stmt.append( " address1, address2, city, state, zip, " );
                        stmt.append( " country, phone, email, remove_me, create_date) " );
                        stmt.append( " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?) " );

                        // A new statement is prepared for each line and closed in the finally
                        // below, so statements do not pile up.
                        prepStatement = conn.prepareStatement(stmt.toString());

                        prepStatement.setInt(1, se.getSepId().intValue());
                        prepStatement.setInt(2, spId);
                        prepStatement.setString (3, se.getFirstName());
                        prepStatement.setString (4, se.getLastName());
                        prepStatement.setString (5, se.getAddress1());
                        prepStatement.setString (6, se.getAddress2());
                        prepStatement.setString (7, se.getCity());
                        prepStatement.setString (8, se.getState());
                        prepStatement.setString (9, se.getZipCode());
                        prepStatement.setString (10, se.getCountry());
                        prepStatement.setString (11, se.getPhone());
                        prepStatement.setString (12, se.getEmailAddress());
                        prepStatement.setString (13, se.getRemoveMe());
                        prepStatement.setString (14, se.getCreateDate());

                        prepStatement.execute();

                        seList.add(se);
                        numGoodLines++;
                    }
                    catch (SQLException sqle)
                    {
                        // A failed insert counts the line as invalid and processing moves on to
                        // the next line; inserts that already succeeded stay in place.
                        numInvalidLines++;
                        results.addInvalidLine(fileLine);

                        System.out.println("EmailFailureFileHandler.handleFile: "
                        			+" InvalidLine("+numLines+"): "
                        			+" SQLException:  " + sqle.getMessage());
                    }
                    finally {
                        closeDBConnection(null, prepStatement);
                    }
                }
            }

            // Incremented on every line but never read.
            cpt++;

        }  // end while

        // Update the handler results
        results.setNumLines(numLines);
        results.setNumGoodLines(numGoodLines);
        results.setNumInvalidLines(numInvalidLines);

        // The counts above are written only when the loop finishes without an unchecked exception.
        return seList;

    }   // end method processSweepsFile

    /**
     * Insert a sweeps record into the database
     * @param sweepsEntry
     * @param slpId
     * @return true if the record was inserted
     */
    public boolean insertSweeps(SweepsEntry sweepsEntry, int slpId)
    {
        // Returns false when the Database setup or connection fails, since those exceptions are
        // caught and only printed.
        boolean insertOrderStatus = false;
        Connection conn = null;
        Database connDatabase = null;

        try {

            connDatabase = new Database();
            connDatabase.dbInit(Database.SWEEPS, -1);

            // get the connection from the configuration file
            conn = connDatabase.getConnection();

            // delegate to the other insert method
            insertOrderStatus = insertSweeps(sweepsEntry, slpId, conn);
        }
        catch( Exception ex )
        {
            ex.printStackTrace();
        }
        finally
        {
            if ( connDatabase != null )
            {
                // dbClose is called whenever the Database object was created, even if the insert
                // failed.
                connDatabase.dbClose();
                if ( conn != null )
                {
                    conn = null;
                }
            }
        }

        return insertOrderStatus;
    } // end insertSweeps

    /**
     * @param se
     * @param slpId
     * @param conn
     * @return true if the record was inserted
     */
    public boolean insertSweeps(SweepsEntry se, int slpId, Connection conn)
    throws IOException, SQLException
    {
        //Declare variables
        PreparedStatement prepStatement = null;

        // wrap the method in a try
        try {

            // Unlike the file path, this insert leaves out remove_me and create_date, and the
            // caller supplies sp_id directly.
            StringBuffer stmt = new StringBuffer();
            stmt.append( "INSERT INTO sweeps.dbo.sweepsentry " );
            stmt.append( "(sep_id, sp_id, first_name, last_name, " );
            stmt.append( " address1, address2, city, state, zip, " );
            stmt.append( " country, phone, email) " );
            stmt.append( " VALUES (?,?,?,?,?,?,?,?,?,?,?,?) " );

            prepStatement = conn.prepareStatement(stmt.toString());

            prepStatement.setInt(1, se.getSepId().intValue());
            prepStatement.setInt(2, slpId);
            prepStatement.setString (3, se.getFirstName());
            prepStatement.setString (4, se.getLastName());
            prepStatement.setString (5, se.getAddress1());
            prepStatement.setString (6, se.getAddress2());
            prepStatement.setString (7, se.getCity());
            prepStatement.setString (8, se.getState());
            prepStatement.setString (9, se.getZipCode());
            prepStatement.setString (10, se.getCountry());
            prepStatement.setString (11, se.getPhone());
            prepStatement.setString (12, se.getEmailAddress());

            prepStatement.execute();

        }
        catch (SQLException sqle)
        {
            sqle.printStackTrace();
            // SQL failures give false instead of throwing, even though the signature declares
            // SQLException.
            return false;
        }
        finally {
            closeDBConnection(null, prepStatement);
        }

        return true;

    }  // end method insertSweeps

    /**
     * @param pConn
     * @param sepId
     * @return the prize id for the entry point, or 0 if none was found
     */
    public int retrieveSweepsPrizeId(Connection pConn, Integer sepId) throws SQLException
    {
        // Declare variables
        PreparedStatement prepStatement = null;
        ResultSet rs = null;
        int spId = 0;
        String dbCode = null;

        // wrap the method in a try
        if (pConn != null) {

            try {

                StringBuffer stmt = new StringBuffer();
                stmt.append( "SELECT sp_id FROM sweeps.dbo.sweepsentrypoint sep, " );
                stmt.append( "sweeps.dbo.sweepsprize_landingpage splp " );
                // If several rows match, the loop keeps the last sp_id returned.
                stmt.append( "WHERE sep_id = ? AND sep.slp_id = splp.slp_id");

                prepStatement = pConn.prepareStatement(stmt.toString());
                prepStatement.setInt(1, sepId.intValue());

                rs = prepStatement.executeQuery();

                //Iterate through the results collection
                while (rs.next()) {

                    spId = rs.getInt("sp_id");
                }
            }

            catch (Exception eSQL)
            {
                System.out.println("SweepsEntryHandler.retrieveSweepsPrizeId(sepId="
                                    + sepId
                                    + "):  Exception:  " + eSQL.getMessage());
            }
            finally {
                closeDBConnection(rs, prepStatement);
            }
        }

        return spId;
    }

    /**
	 * A utility method to close db connection objects
	 * @param results
	 * @param statement
	 */
    public void closeDBConnection(ResultSet results, PreparedStatement statement)
    {
        // Each close is tried on its own, so a failure closing the result set still lets the
        // statement close.
        try {
            if (results != null) {
                results.close();
            }
        }
        catch (SQLException ex) {
            ex.printStackTrace();
        }
        finally {
            // Nulling these parameters changes only local copies and has no effect on the caller.
            results = null;
            try {

                if ( statement != null )
                {
                    statement.close();
                }
            }
            catch ( SQLException ex )
            {
                ex.printStackTrace();
            }
            finally
            {       statement = null;
            }
        }
    }



    /*
    *   This is for test purposes only, just change the name of the
    *   input file to test any file.
    */
    public static void main(String []args)
    {
        try {  // open db, get connection, instantiate a SweepsEntryHandler

            Database sweepsDB = new Database();
            // This uses a one-argument dbInit, unlike the two-argument call in insertSweeps.
            sweepsDB.dbInit(Database.SWEEPS);
           //	Get a connection to the database
           Connection conn = sweepsDB.getConnection();

           SweepsEntryHandler seh = new SweepsEntryHandler();
           File sweepsFile = new File("D:\\sweeps\\sample.txt");

           // The three zeros fill ids that handleFile ignores.
           seh.handleFile(conn, sweepsFile, 0, 0, 0);

           sweepsDB.dbClose();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }   // end method main

}
