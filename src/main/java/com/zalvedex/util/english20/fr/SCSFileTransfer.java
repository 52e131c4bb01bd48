/*
 * Copies a locally produced file to a remote path as a pipeline step, rewriting it in the Cp297
 * character set on the way. run takes its ids and local file details either from the pipeline step
 * or, in stand-alone mode, from a test property set. It then calls the sp_get_FTP_info stored
 * procedure for the remote path and a file-name pattern, turns the pattern into a name with
 * NameDateIntegrator, and hands all four values to transferFile. The outcome goes to completed in
 * pipeline mode and to standard output in stand-alone mode.
 */
package com.zalvedex.util.english20.fr;

import com.zalvedex.util.Database;
import com.zalvedex.util.NameDateIntegrator;
import com.zalvedex.util.PipelineStepProcessor;
import com.zalvedex.util.PropertySet;
import com.zalvedex.util.file.FileUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

public class SCSFileTransfer extends PipelineStepProcessor {

    /**
     * Only reachable through its getter and setter; run opens its own connection through
     * getNewConnection instead of using this one.
     */
    Connection dataConn; 
    /**
     * Decides both where run reads its settings from and whether the result is reported through
     * completed or printed.
     */
    public boolean runStandAlone = false;
    PropertySet testPropertySet;

    public Connection getDataConn() {
        return dataConn;
    }
    public void setDataConn(Connection inConn) {
        dataConn = inConn;
    }

    /**
     * Builds a fresh Database and connection on every call, so the caller owns the connection and
     * must close it, as run does in its finally block.
     */
    public Connection getNewConnection() {
        Connection conn = null;
        com.zalvedex.util.Database database = new Database(); 
        database.dbInit();
        conn = database.getConnection();
        return conn;
    }

    public boolean getRunStandAlone() {
      return runStandAlone;
    }

    public void setRunStandAlone(boolean standAlone) {
      runStandAlone = standAlone;
    }
    
    public PropertySet getTestPropertySet() {
      return testPropertySet;
    }

    public void setTestPropertySet(PropertySet inPS) {
      testPropertySet = inPS;
    }

    public void cancel() {
    }

    public void run() {

        //Initialise variables
        int stepID             = 0;
        int startStatusID      = 0;
        int processingStatusID = 0;
        int endStatusID        = 0;
        int pipelineID         = 0;
        int sequenceNo         = 0;
        boolean success        = false;
        // These are the file details 
        String localpath       = null;
        String localfilename   = null;
        String remotepath      = null;
        // These will be from the stored proc
        String filePattern     = null;
        String remotefilename  = null;

        // These are just default values 
        Connection conn        = null;
        CallableStatement statement    = null;

        PropertySet propertySet = null;

        NameDateIntegrator ndi = new NameDateIntegrator();

        // Populate variables from the pipeline step or, when running
        // stand-alone, from the test property set.
        if (getRunStandAlone() == false) {
            propertySet = getPropertySet();
            pipelineID         = getPipelineID(); 
            startStatusID      = getStartStatusID(); 
            processingStatusID = getProcessingStatusID();
            endStatusID        = getEndStatusID();
            stepID             = getStepID();
            sequenceNo         = getSequenceNo();
        } else {
            // Each id is parsed with Integer.parseInt, so a non-numeric value throws
            // NumberFormatException, which run does not catch, before any database work starts.
            propertySet = getTestPropertySet();
            pipelineID         = Integer.parseInt(propertySet.getValue("pipelineID"));
            startStatusID      = Integer.parseInt(propertySet.getValue("startStatusID"));
            processingStatusID = Integer.parseInt(propertySet.getValue("processingStatusID"));
            endStatusID        = Integer.parseInt(propertySet.getValue("endStatusID"));
            stepID             = Integer.parseInt(propertySet.getValue("stepID"));
            sequenceNo         = Integer.parseInt(propertySet.getValue("sequenceNo"));
        }
    
        // The path and file name are joined by plain concatenation, so localpath must already end
        // with a separator.
        localpath       = propertySet.getValue("localpath");
        localfilename   = propertySet.getValue("localfilename");

        try {
            // setting up the stored procedure - this is within try
            // catch as the call may fail.
            // create a new connection
            conn = getNewConnection();
            // Index 1 is the return value and index 2 the only input, the pipeline id; indices 3
            // to 10 are all registered as VARCHAR outputs, but only 6 and 10 are read.
            statement = conn.prepareCall("{ ? = call sp_get_FTP_info (?, ?, ?, ?, ?, ?, ?, ?, ?) }");

            // Register output parameters
            statement.registerOutParameter(1, Types.INTEGER);
            statement.registerOutParameter(3, Types.VARCHAR);
            statement.registerOutParameter(4, Types.VARCHAR);
            statement.registerOutParameter(5, Types.VARCHAR);
            statement.registerOutParameter(6, Types.VARCHAR);
            statement.registerOutParameter(7, Types.VARCHAR);
            statement.registerOutParameter(8, Types.VARCHAR);
            statement.registerOutParameter(9, Types.VARCHAR);
            statement.registerOutParameter(10, Types.VARCHAR);

            // register input parameter - the pipeline ID
            statement.setInt(2, pipelineID);

            statement.execute();
	    remotepath = statement.getString(6);		
	    filePattern = statement.getString(10);		

            // If either value is null or blank, no transfer is attempted and success stays false,
            // so the step is reported as failed without a log line giving the reason.
            if ( remotepath != null && !remotepath.trim().equals("")
                    && filePattern != null && !filePattern.trim().equals("")) {

                // get remote file name from the file pattern
                remotefilename = ndi.getName(filePattern);

                System.out.println("remotefilename: "+remotefilename);
                writeLog("run", "Attempting to transfer file: "+localpath+localfilename+" --> "+remotepath+remotefilename);

                // Try to transfer the file
                success = transferFile(localpath, localfilename, remotepath, remotefilename);

                // write a log message depending on whether it worked or not:
                if (success) {
                    writeLog("run", "File transfer successful");
                } else {
                    writeLog("run", "Failed to transfer file");
                }
            }
        } catch ( SQLException ex ) {
            // The failure is logged, success stays false, and the connection is still closed in
            // the finally block before the result is reported.
            writeLog("run", "SQLException " + ex.getMessage());
  
        } finally {
            //clean up the connection
            if ( conn != null ) {
                try {
                    conn.close();
                } catch (SQLException e) {
                    writeLog("run", "Failed to close: SQLException " + e.getMessage());
                }
            }
        }

        // Reached on every path that does not throw, so the pipeline hears about failures as well
        // as successes.
        if (getRunStandAlone() == false) {
        	// report the outcome to the pipeline
        	completed(success);
        } else {
            System.out.println("Success = "+success);
        }

    }

    /**
     * Returns true only when the output was written and both streams closed without an
     * IOException; the remote name is appended to remotepath, which needs its own trailing
     * separator.
     */
    public boolean transferFile (String localpath, String localfilename, String remotepath, String remotefilename) {
        boolean success = false;

        //Set up the Reader for the input file
        FileReader fr = null;
        BufferedReader br = null;
        // Set up the Writer for the output file
        OutputStreamWriter osw = null;
        FileOutputStream fos = null;
        BufferedWriter bfw = null;
        String line = null;
        boolean inFileClosed = false;
        boolean outFileClosed = false;
        
        System.out.println("Inside SCSFileTransfer localpath "+localpath);
        System.out.println("Inside SCSFileTransfer localfilename "+localfilename);
        System.out.println("Inside SCSFileTransfer remotepath "+remotepath);
        System.out.println("Inside SCSFileTransfer remotefilename "+remotefilename);

        try {
            // Get access to the files
            File localFile = new File(localpath + localfilename);
            File remoteFile = new File(remotepath + remotefilename);
            // The remote file is created and then opened, which truncates it, before the local
            // file is checked; a missing local file therefore leaves an empty remote file and the
            // method still returns true.
            FileUtils.assureFile(remotepath + remotefilename);

            fos = new FileOutputStream(remoteFile);

            // Cp297 is an IBM EBCDIC code page; if the JVM lacks it, forName throws an unchecked
            // exception that neither this method nor run catches. The input side uses FileReader,
            // so it is decoded with the platform default charset.
            Charset encoding = Charset.forName("Cp297");
            osw = new OutputStreamWriter(fos, encoding);

            bfw = new BufferedWriter(osw);
        
            if (localFile.isFile()) {
                fr = new FileReader(localFile);
                // wrap the reader in a buffered reader
                br = new BufferedReader(fr);
                // Copy each line of the input file to the output file

                while(br.ready()) {
                    line = br.readLine();
                    bfw.write(line);
                    bfw.newLine();
                }
            }
            
            if (br != null) {
                br.close();
            }
            // Set even when no reader was opened, so the finally block only closes the reader
            // after an exception part way through the copy.
            inFileClosed = true;
            br = null;
            

            // This section closes and flushes the output stream
	    bfw.flush();
	    bfw.close();
	    outFileClosed = true;
	    bfw = null;

            // If it all went okay - set success to true
            success = true;
        }
        catch (IOException e) {    
            writeLog("run", e.getMessage());  
            e.printStackTrace();
        } finally {
            // These closes run only after an IOException skipped the normal close; a failure here
            // is logged and swallowed, so the method still returns false.
            if (!inFileClosed && br != null) {
              try {
                br.close();
              } catch (IOException e) {
                writeLog("extractFile", "Failed to close input file: " + e.getMessage());
                e.printStackTrace();
              }
            }
            if (!outFileClosed && bfw != null) {
              try {
                bfw.close();
              } catch (IOException e1) {
                writeLog("extractFile", "Failed to close output file: " + e1.getMessage());
                e1.printStackTrace();
              }
            }
        }

        return success;
    }


    
    
}
