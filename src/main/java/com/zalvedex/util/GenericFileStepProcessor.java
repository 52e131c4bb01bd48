/*
 * Moves each non-empty regular file in a configured source directory to a generated name and
 * passes it to a FileHandler, whose class is named in the step's property set. It adds up each
 * file's line counts and writes any invalid lines to a second generated file. It then stores the
 * totals back into the property set and persists them. The main connection comes from the shared
 * `database` field, which `run` always closes in its finally block. Files are handled only after
 * `markForProcessing` succeeds. `run` reports completion once, after cleanup.
 */
package com.zalvedex.util;

import com.zalvedex.io.FileIO;
import com.zalvedex.util.file.FileHandler;
import com.zalvedex.util.file.FileHandlerResults;
import com.zalvedex.util.file.FileUtils;

import java.io.File;
import java.io.IOException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;

public class GenericFileStepProcessor extends PipelineStepProcessor {

    /**
     * This one Database serves every `getNewConnection` call, including the optional second
     * connection for the handler. `run` releases it with a single `dbClose` in its finally block.
     */
    Database database = new Database();

    public GenericFileStepProcessor() {
    }

    /**
     * `dbname` is the database number given to `dbInit`. `run` passes 1 for its main connection
     * and the parsed `fileHandlerDb` value for the handler's connection.
     */
    public Connection getNewConnection(int dbname) {
        database.dbInit(dbname);
        return database.getConnection();
    }

    /**
     * Returns the moved file, or null on any failure: a bad generated name, an existing target, a
     * failed rename, or an SQL or security exception. `run` treats null as "skip this file", and
     * it does not count as a handler failure.
     */
    private File prepareFile(Connection connection, File pFile) {
        File preparedFile = null;
        writeLog("prepareFile", "Preparing File:  " + pFile.getPath());

        try {
            String[] tempFileName = FileUtils.generateFileName(connection, getFulfillmentChannelID());
            // The two parts are joined with no separator between them. The first part must
            // therefore end with its own separator for the file to land in that directory.
            if (tempFileName != null && tempFileName.length == 2 &&
                    tempFileName[0] != null && tempFileName[1] != null) {
                writeLog("prepareFile", "Moving file to:  " + tempFileName[0] + tempFileName[1]);
                File tempFile = new File(tempFileName[0] + tempFileName[1]);
                // Refuses to overwrite, so a name collision leaves the source file where it was.
                if (!tempFile.exists()) {
                    // `renameTo` reports failure by returning false rather than throwing, so the
                    // result has to be checked here.
                    if (pFile.renameTo(tempFile)) {
                        preparedFile = tempFile;
                    } else {
                        writeLog("prepareFile", "Error:  move failed");
                    }
                } else {
                    writeLog("prepareFile", "Error:  temporary file already exists");
                }
            } else {
                writeLog("prepareFile", "Error:  Generated temp filename is null or invalid");
            }

        } catch (SQLException sqle) {
            writeLog("prepareFile", "SQLException preparing file:  " + sqle.getMessage());
        } catch (SecurityException se) {
            writeLog("prepareFile", "SecurityException preparing file:  " + se.getMessage());
        }

        return preparedFile;
    }

    /**
     * Writes the lines to a newly generated file and records its location in `ps` as `localpath`
     * and `localfilename`. Each call overwrites those two keys. If several files have invalid
     * lines, only the last file's location is still in `ps` when `run` persists it.
     */
    private void writeInvalidLinesToFile(Connection connection, PropertySet ps, ArrayList invalidLines) {

        try {
            String[] tempFileName = FileUtils.generateFileName(connection, getFulfillmentChannelID());
            if (tempFileName != null && tempFileName.length == 2 &&
                    tempFileName[0] != null && tempFileName[1] != null) {

                writeLog("writeInvalidLinesToFile", "Writing invalid lines to " + tempFileName[0] + tempFileName[1]);

                File tempFile = new File(tempFileName[0] + tempFileName[1]);
                if (!tempFile.exists()) {
                    FileUtils.assureFile(tempFileName[0] + tempFileName[1]);

                    String outText = "";
                    // Each line is followed by a separator, so the lines "a" and "b" become "a",
                    // separator, "b", separator. The whole text is built in memory before one
                    // write.
                    for (int i = 0; i < invalidLines.size(); i++) {
                        outText += (String) invalidLines.get(i) + FileIO.LINE_SEPARATOR;
                    }

                    FileIO fileio = new FileIO();
                    fileio.writeFile(outText, tempFileName[0] + tempFileName[1]);

                    ps.setValue("localpath", tempFileName[0]);
                    ps.setValue("localfilename", tempFileName[1]);
                } else {
                    writeLog("writeInvalidLinesToFile", "Error:  temporary file already exists");
                }
            } else {
                writeLog("writeInvalidLinesToFile", "Error:  Generated temp filename is null or invalid");
            }

        } catch (SQLException sqle) {
            writeLog("writeInvalidLinesToFile", "SQLException writing invalid lines to file:  " + sqle.getMessage());
        } catch (SecurityException se) {
            writeLog("writeInvalidLinesToFile", "SecurityException writing invalid lines to file:  " + se.getMessage());
        } catch (IOException ioe) {
            writeLog("writeInvalidLinesToFile", "IOException writing invalid lines to file:  " + ioe.getMessage());
        }
    }

    /**
     * Loads the class by name and creates it through its no-argument constructor. If the class is
     * missing or cannot be instantiated, the method logs the problem and returns null, which `run`
     * reports as a null FileHandler.
     */
    private FileHandler getFileHandler(String className) {
        FileHandler handler = null;

        writeLog("getFileHandler", "Loading FileHandler:  " + className);
        try {
            Class handlerClass = Class.forName(className);
            handler = (FileHandler) handlerClass.newInstance();
        } catch (ClassNotFoundException cnfe) {
            writeLog("getFileHandler", "ClassNotFoundException getting handler:  " + cnfe.getMessage());
        } catch (InstantiationException ie) {
            writeLog("getFileHandler", "InstantiationException getting handler:  " + ie.getMessage());
        } catch (IllegalAccessException iae) {
            writeLog("getFileHandler", "IllegalAccessException getting handler: " + iae.getMessage());
        }
        return handler;
    }

    /**
     * The stored procedure takes an integer out-parameter at position 1 and the four ids at
     * positions 2 to 5. Only a return code above zero counts as success. A zero, a negative code
     * or an SQLException all give false.
     */
    public boolean markForProcessing(Connection connection, int fulfillmentChannelId,
                                     int stepId, int startStatusId, int processingStatusId) {
        boolean success = false;
        int ret_code = -1;
        CallableStatement statement;
        try {
            System.out.println(getMarkForProcessingSP());
            statement = connection.prepareCall(getMarkForProcessingSP());
            statement.registerOutParameter(1, Types.INTEGER);
            statement.setInt(2, fulfillmentChannelId);
            statement.setInt(3, stepId);
            statement.setInt(4, startStatusId);
            statement.setInt(5, processingStatusId);
            statement.execute();

            ret_code = statement.getInt(1);
            if (ret_code > 0) {
                success = true;
            } else {
                writeLog("markForProcessing", "Error:  Mark For Processing failed with return code=" + ret_code);
            }

            statement.close();

        } catch (SQLException e) {
            writeLog("markForProcessing", "SQLException:  " + e.getMessage());
        }

        return success;
    }

    /**
     * Completion is reported once at the end: true when all files were handled or there were none,
     * false on any setup, marking or handler failure.
     */
    public void run() {
        Connection conn = null;
        boolean success = false;
        // A value of 0 means the handler shares the main connection; any other value opens a
        // second connection with that database number.
        int fhDBNum = 0;
        try {
            //Initialize db
            conn = getNewConnection(1);
            // Each failure branch below sets `success` to false and logs the reason. None of them
            // throws.
            if (conn != null) {
                //Get proper property set
                PropertySet ps = getPropertySet(conn);

                //Get source file directory
                String sourceFileDir = ps.getValue("sourceFileDir");

                //Get FileHandler
                String fileProcessorClass = ps.getValue("fileHandlerClass");

                String fileHandlerDb = ps.getValue("fileHandlerDb");
                // A missing or non-numeric fileHandlerDb throws NumberFormatException, which fails
                // the step.
                fhDBNum = new Integer(fileHandlerDb).intValue();

                // The handler class is loaded only after the directory check passes, so an invalid
                // directory is reported before any class lookup.
                if (FileUtils.validDirectory(sourceFileDir)) {
                    writeLog("run", "Source directory:  " + sourceFileDir);

                    //create file processor
                    FileHandler processor = getFileHandler(fileProcessorClass);
                    if (processor != null) {
                        File sourceRoot = new File(sourceFileDir);
                        // `listFiles` returns null when the path cannot be listed, and an empty
                        // array when the directory has no entries. These two cases are handled
                        // differently below.
                        File[] files = sourceRoot.listFiles();
                        int totalFiles = 0;
                        int totalLines = 0;
                        int totalGoodLines = 0;
                        int totalInvalidLines = 0;
                        int totalBlankLines = 0;
                        int totalDuplicateLines = 0;
                        // Only an IOException or SQLException thrown by the handler clears this
                        // flag. Skipped entries and failed moves leave it true.
                        boolean allHandled = true;

                        // An empty array still passes this check. It marks records, runs zero
                        // iterations and persists totals that are all zero.
                        if (files != null) {
                            //markForProcessing
                            if (markForProcessing(conn, getFulfillmentChannelID(), getStepID(),
                                    getStartStatusID(), getProcessingStatusID())) {
                                //Process each file in the source file directory
                                for (int i = 0; i < files.length; i++) {
                                    // Counts every directory entry, including the ones skipped
                                    // below. For example, two files plus one subdirectory gives a
                                    // `totalFiles` of 3.
                                    totalFiles++;

                                    File tmpFile = files[i];
                                    if (tmpFile.isFile() && tmpFile.length() > 0) {
                                        File preparedFile = prepareFile(conn, tmpFile);
                                        if (preparedFile != null) {
                                            try {
                                                FileHandlerResults fhr = new FileHandlerResults();

                                                // When a non-zero database number is configured, the
                                                // handler gets its own connection. Otherwise it
                                                // works on `conn`, the connection the marking and
                                                // property updates use.
                                                if (fhDBNum != 0) {
                                                    Connection conn2 = getNewConnection(fhDBNum);
                                                    fhr = processor.handleFile(conn2, preparedFile,
                                                            getFulfillmentChannelID(),
                                                            getProcessingStatusID(),
                                                            getEndStatusID());
                                                } else {
                                                    fhr = processor.handleFile(conn, preparedFile,
                                                            getFulfillmentChannelID(),
                                                            getProcessingStatusID(),
                                                            getEndStatusID());
                                                }


                                                // The per-file counts are added before the
                                                // invalid-lines check, so a file's counts are
                                                // included even if writing its invalid lines fails.
                                                totalLines += fhr.getNumLines();
                                                totalGoodLines += fhr.getNumGoodLines();
                                                totalInvalidLines += fhr.getNumInvalidLines();
                                                totalBlankLines += fhr.getNumBlankLines();
                                                totalDuplicateLines += fhr.getNumDuplicateLines();

                                                writeLog("run", "File stats:  " +
                                                        "Num Lines=" + fhr.getNumLines() + ", " +
                                                        "Num Good Lines=" + fhr.getNumGoodLines() + ", " +
                                                        "Num Invalid Lines=" + fhr.getNumInvalidLines() + ", " +
                                                        "Num Blank Lines=" + fhr.getNumBlankLines() + ", " +
                                                        "Num Duplicate Lines=" + fhr.getNumDuplicateLines());

                                                // The invalid-lines file is written only when the
                                                // count is positive and the list actually holds
                                                // lines.
                                                if (fhr.getNumInvalidLines() > 0 &&
                                                        fhr.getInvalidLines() != null &&
                                                        fhr.getInvalidLines().size() > 0) {
                                                    writeInvalidLinesToFile(conn, ps, fhr.getInvalidLines());
                                                }
                                            } catch (IOException ioe) {
                                                writeLog("run", "IOException handling " + preparedFile.getPath() + ":  " + ioe.getMessage());
                                                allHandled = false;
                                            } catch (SQLException sqle) {
                                                writeLog("run", "SQLException handling " + preparedFile.getPath() + ":  " + sqle.getMessage());
                                                allHandled = false;
                                            }
                                        } else {
                                            writeLog("run", "Skipping file processing for " + tmpFile.getPath());
                                        }
                                    } else {
                                        writeLog("run", "Skipping file [" + tmpFile.getPath() + "] because it is a directory or of size=0");
                                    }
                                }

                                //update/persist file and line counts
                                String summaryParams = ps.getValue("summaryEmailParams");
                                // Appends to any existing list with a comma. For example, "a,b"
                                // becomes "a,b,totalFiles,…". A null or blank value is replaced by
                                // just the six count keys.
                                if (summaryParams != null && !summaryParams.trim().equals("")) {
                                    summaryParams += ",";
                                } else {
                                    summaryParams = "";
                                }

                                ps.setValue("summaryEmailParams",
                                        summaryParams + "totalFiles,totalLines,goodLines,invalidLines,blankLines,dupLines");
                                ps.setValue("totalFiles", "" + totalFiles);
                                ps.setValue("totalLines", "" + totalLines);
                                ps.setValue("goodLines", "" + totalGoodLines);
                                ps.setValue("invalidLines", "" + totalInvalidLines);
                                ps.setValue("blankLines", "" + totalBlankLines);
                                ps.setValue("dupLines", "" + totalDuplicateLines);
                                // Persists all the values set above, along with any
                                // `localpath`/`localfilename` set by `writeInvalidLinesToFile`,
                                // through the main connection.
                                ps.writePropertySet(conn);

                                success = allHandled;
                            } else {
                                writeLog("run", "markForProcessing failed");
                                success = false;
                            }
                        } else {
                            writeLog("run", "No files found in source directory");
                            // An unlistable source directory counts as success, with nothing
                            // marked or persisted.
                            success = true;
                        }
                    } else {
                        writeLog("run", "Error:  FileHandler is null");
                        success = false;
                    }
                } else {
                    writeLog("run", "Error:  invalid source directory:  " + sourceFileDir);
                    success = false;
                }
            } else {
                writeLog("run", "Error:  Connection is null");
                success = false;
            }
        } catch (SQLException sqle) {
            writeLog("run", "SQLException:  " + sqle.getMessage());
            success = false;
        } catch (NumberFormatException nfe) {
            writeLog("run", "NumberFormatException:  " + nfe.getMessage());
            success = false;
        } finally {
            // Runs on every path out of the try, including the failure branches and the caught
            // exceptions.
            database.dbClose();
        }

        // Called exactly once, after the database has been closed.
        completed(success);
    }

    /**
     * Maps "epipe" to 1, "sweeps" to 9 and any other name to 0. A null name throws
     * NullPointerException from `equals`.
     */
    public int getDbId(String dbName) {
        if (dbName.equals("epipe")) {
            return 1;
        } else if (dbName.equals("sweeps")) {
            return 9;
        } else {
            return 0;
        }
    }

    /**
     * Does nothing, so a cancel request has no effect on a running step.
     */
    public void cancel() {
    }
}
