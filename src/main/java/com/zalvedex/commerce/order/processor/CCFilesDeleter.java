/*
 * Purges files older than daysBack days from a fixed set of IVR and Internet Partner good_files
 * and bad_files directories. run gathers the paths into two arrays and calls deleteIVRFiles or
 * deleteIPFiles on each, AND-ing the results. It reports the outcome through completed() unless
 * the step runs stand-alone. The step succeeds only if every directory exists and every entry past
 * the cutoff is deleted. The two delete methods share the same logic and differ only in their log
 * text.
 */
package com.zalvedex.commerce.order.processor;

import com.zalvedex.util.PipelineStepProcessor;
import com.zalvedex.util.PropertySet;

import java.io.File;
import java.sql.Connection;


public class CCFilesDeleter extends PipelineStepProcessor
{

    //IVR
    public final static String ivrGoodFilesPath = "D:/cstrans/ipbu/ivr/good_files";
    /**
     * Both IVR paths go into the ivrFilesPath array in run and are handled by deleteIVRFiles.
     */
    public final static String ivrBadFilesPath = "D:/cstrans/ipbu/ivr/bad_files";

    //Internet Partners
    public final static String ipGoodFilesPath1 = "D:/cstrans/ipbu/14fourcurr/good_files";
    /**
     * Each good_files path has a bad_files counterpart with the same number and partner
     * subdirectory; all of them go to deleteIPFiles.
     */
    public final static String ipGoodFilesPath2 = "D:/cstrans/ipbu/14fourreg/good_files";
    public final static String ipGoodFilesPath3 = "D:/cstrans/ipbu/westdirect/good_files";
    public final static String ipGoodFilesPath4 = "D:/cstrans/ipbu/valueclick/good_files";
    public final static String ipGoodFilesPath5 = "D:/cstrans/ipbu/singerdirect/good_files";
    public final static String ipGoodFilesPath6 = "D:/cstrans/ipbu/returnpath/good_files";
    public final static String ipGoodFilesPath7 = "D:/cstrans/ipbu/eversavetemp/good_files";
    public final static String ipGoodFilesPath8 = "D:/cstrans/ipbu/theuseful/good_files";
    public final static String ipGoodFilesPath9 = "D:/cstrans/ipbu/coolsavingsyf/good_files";
    public final static String ipGoodFilesPath10 = "D:/cstrans/ipbu/babyzone/good_files";
    public final static String ipGoodFilesPath11 = "D:/cstrans/ipbu/eversave/good_files";
    public final static String ipGoodFilesPath12 = "D:/cstrans/ipbu/strictlydirect/good_files";
    public final static String ipGoodFilesPath13 = "D:/cstrans/ipbu/coolsavings/good_files";
    public final static String ipGoodFilesPath14 = "D:/cstrans/ipbu/wordpower/good_files";
    public final static String ipGoodFilesPath15 = "D:/cstrans/ipbu/weather/good_files";
    public final static String ipGoodFilesPath16 = "D:/cstrans/ipbu/tvguide/good_files";
    public final static String ipGoodFilesPath17 = "D:/cstrans/ipbu/planetaviejes/good_files";
    public final static String ipGoodFilesPath18 = "D:/cstrans/ipbu/peel/good_files";
    public final static String ipGoodFilesPath19 = "D:/cstrans/ipbu/fastweb/good_files";
    public final static String ipGoodFilesPath20 = "D:/cstrans/ipbu/eversaverdyf/good_files";
    public final static String ipGoodFilesPath21 = "D:/cstrans/ipbu/heragency/good_files";


    /**
     * bad_files counterparts of the paths above, appended after the good_files entries in run's
     * ipFilesPath array.
     */
    public final static String ipBadFilesPath1 = "D:/cstrans/ipbu/14fourcurr/bad_files";
    public final static String ipBadFilesPath2 = "D:/cstrans/ipbu/14fourreg/bad_files";
    public final static String ipBadFilesPath3 = "D:/cstrans/ipbu/westdirect/bad_files";
    public final static String ipBadFilesPath4 = "D:/cstrans/ipbu/valueclick/bad_files";
    public final static String ipBadFilesPath5 = "D:/cstrans/ipbu/singerdirect/bad_files";
    public final static String ipBadFilesPath6 = "D:/cstrans/ipbu/returnpath/bad_files";
    public final static String ipBadFilesPath7 = "D:/cstrans/ipbu/eversavetemp/bad_files";
    public final static String ipBadFilesPath8 = "D:/cstrans/ipbu/theuseful/bad_files";
    public final static String ipBadFilesPath9 = "D:/cstrans/ipbu/coolsavingsyf/bad_files";
    public final static String ipBadFilesPath10 = "D:/cstrans/ipbu/babyzone/bad_files";
    public final static String ipBadFilesPath11 = "D:/cstrans/ipbu/eversave/bad_files";
    public final static String ipBadFilesPath12 = "D:/cstrans/ipbu/strictlydirect/bad_files";
    public final static String ipBadFilesPath13 = "D:/cstrans/ipbu/coolsavings/bad_files";
    public final static String ipBadFilesPath14 = "D:/cstrans/ipbu/wordpower/bad_files";
    public final static String ipBadFilesPath15 = "D:/cstrans/ipbu/weather/bad_files";
    public final static String ipBadFilesPath16 = "D:/cstrans/ipbu/tvguide/bad_files";
    public final static String ipBadFilesPath17 = "D:/cstrans/ipbu/planetaviejes/bad_files";
    public final static String ipBadFilesPath18 = "D:/cstrans/ipbu/peel/bad_files";
    public final static String ipBadFilesPath19 = "D:/cstrans/ipbu/fastweb/bad_files";
    public final static String ipBadFilesPath20 = "D:/cstrans/ipbu/eversaverdyf/bad_files";
    public final static String ipBadFilesPath21 = "D:/cstrans/ipbu/heragency/bad_files";


    /**
     * Age cutoff used by both delete methods: 30 days is 30 * 24 * 60 * 60 * 1000 = 2,592,000,000
     * ms before the current time.
     */
    public final static int daysBack = 30;  //age in days after which files are purged
    /**
     * When true, run reads its IDs from testPropertySet and does not call completed().
     */
    public boolean runStandAlone = false;
    /**
     * Source of the IDs in stand-alone mode; every key read in run must be present.
     */
    PropertySet testPropertySet;

    public boolean getRunStandAlone() {

        return this.runStandAlone;

    }

    public void setRunStandAlone(boolean standAlone) {

        this.runStandAlone = standAlone;

    }

    public PropertySet getTestPropertySet() {
        return this.testPropertySet;
    }

    public void setTestPropertySet(PropertySet inPS) {
        this.testPropertySet = inPS;
    }

    public void run() {
        Connection dataConn = null;

        boolean ivrFilesDeleted = false;
        boolean ipFilesDeleted = false;
        boolean success = false;

        /* Check to see if testing. */
        int pipelineID;
        int startStatusID;
        int processingStatusID;
        int endStatusID;
        int fulfillmentChannelID;
        int stepID;

        // The stand-alone branch parses each ID with Integer.parseInt, so a missing or non-numeric
        // key throws NumberFormatException. This happens outside the try block, so the exception
        // leaves run before any files are touched.
        if (!getRunStandAlone()) {
            PropertySet propertySet = this.getPropertySet();

            // Get runtime information
            pipelineID = this.getPipelineID();
            startStatusID = this.getStartStatusID();
            processingStatusID = this.getProcessingStatusID();
            endStatusID = this.getEndStatusID();
            fulfillmentChannelID = this.getFulfillmentChannelID();
            stepID = this.getStepID();
        } else {
            // Set parameters for stand-alone, or test, mode
            PropertySet ps = this.getTestPropertySet();

            pipelineID = Integer.parseInt(ps.getValue("pipelineID"));
            startStatusID = Integer.parseInt(ps.getValue("startStatusID"));
            processingStatusID = Integer.parseInt(ps.getValue("processingStatusID"));
            endStatusID = Integer.parseInt(ps.getValue("endStatusID"));
            fulfillmentChannelID = Integer.parseInt(ps.getValue("fulfillmentChannelID"));
            stepID = Integer.parseInt(ps.getValue("stepID"));
        }

        // An exception from either delete method abandons the remaining directories. It leaves
        // both flags false, so the step reports failure.
        try {
            String[] ivrFilesPath =
            {
                ivrGoodFilesPath, ivrBadFilesPath};

            String[] ipFilesPath =
            {
                ipGoodFilesPath1, ipGoodFilesPath2, ipGoodFilesPath3, ipGoodFilesPath4,
                ipGoodFilesPath5, ipGoodFilesPath6, ipGoodFilesPath7, ipGoodFilesPath8,
                ipGoodFilesPath9, ipGoodFilesPath10, ipGoodFilesPath11, ipGoodFilesPath12,
                ipGoodFilesPath13, ipGoodFilesPath14, ipGoodFilesPath15, ipGoodFilesPath16,
                ipGoodFilesPath17, ipGoodFilesPath18, ipGoodFilesPath19, ipGoodFilesPath20,
                ipGoodFilesPath21,
                ipBadFilesPath1, ipBadFilesPath2, ipBadFilesPath3, ipBadFilesPath4,
                ipBadFilesPath5, ipBadFilesPath6, ipBadFilesPath7, ipBadFilesPath8,
                ipBadFilesPath9, ipBadFilesPath10, ipBadFilesPath11, ipBadFilesPath12,
                ipBadFilesPath13, ipBadFilesPath14, ipBadFilesPath15, ipBadFilesPath16,
                ipBadFilesPath17, ipBadFilesPath18, ipBadFilesPath19, ipBadFilesPath20,
                ipBadFilesPath21};

            // Every IVR directory must succeed for ivrFilesDeleted to be set.
            boolean allIvrDeleted = true;
            // The non-short-circuit &= still visits every directory after a failure; one false
            // result makes the whole group false.
            for (int i = 0; i < ivrFilesPath.length; i++) {
                allIvrDeleted &= deleteIVRFiles(ivrFilesPath[i]);
            }
            ivrFilesDeleted = allIvrDeleted;

            // Likewise every Internet Partner directory must succeed for ipFilesDeleted.
            boolean allIpDeleted = true;
            for (int j = 0; j < ipFilesPath.length; j++) {
                allIpDeleted &= deleteIPFiles(ipFilesPath[j]);
            }
            ipFilesDeleted = allIpDeleted;
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Set success variable
        if (ipFilesDeleted && ivrFilesDeleted) {
            // Success needs both groups to succeed; for example, one missing partner directory
            // fails the whole step even if every other deletion worked.
            success = true;
        }

        // Not calling completed() if in Stand Alone Mode
        if (!getRunStandAlone()) {
            // If not testing, complete the thread using the ePIPE Base
            this.completed(success);
        }

    }

    /**
     * Returns false when the directory does not exist. It returns true when the directory exists
     * and every entry older than the cutoff was deleted, so an empty directory gives true. Any
     * exception is logged and rethrown as a plain Exception that carries only the message.
     */
    public boolean deleteIVRFiles(String dirPath) throws Exception {
        System.out.println("Enter deleteIVRFiles at path: " + dirPath);
        File[] listFiles;
        long purgeTime;
        boolean success = false;

        try {
            // Delete IVR files that are more than 30 days old.
            File directory = new File(dirPath);
            // check that the directory exists
            if (directory.exists()) {
                // listFiles returns null when dirPath names a regular file; the length access
                // below then throws, and the catch turns that into the wrapped Exception.
                listFiles = directory.listFiles();
                // The 24L makes the product long: 2,592,000,000 exceeds the int maximum of
                // 2,147,483,647. A file modified 31 days ago is deleted, while one modified 29
                // days ago is kept.
                purgeTime = System.currentTimeMillis() - (daysBack * 24L * 60 * 60 * 1000);

                success = true;
                for (int i = 0; i < listFiles.length; i++) {
                    File listFile = listFiles[i];

                    // The strict less-than keeps an entry whose modification time falls exactly on
                    // the cutoff.
                    if (listFile.lastModified() < purgeTime) {
                        // success is false if any old file fails to delete;
                        // subdirectories are tried too, and delete() fails on non-empty ones.
                        success &= listFile.delete();
                    }
                }
            } else {
                System.out.println("Files were not deleted, directory " + dirPath + " doesn't exist!");
            }

            // Printed to standard error for every directory, including failures, which are
            // otherwise not logged.
            System.err.println("Final delete status for IVR files: " + success);

            // Only success is written to the step log; a false result leaves no writeLog entry.
            if (success) {
                System.out.println("IVR files successfully deleted from directory: " + dirPath);
                this.writeLog("deleteIVRFiles", " IVR files successfully deleted from directory: " + dirPath);
            }
        } catch (Exception e) {
            this.writeLog("deleteIVRFiles", " An error occurred in deleting IVR files: " + e.getMessage());
            throw new Exception("An error occurred in deleting IVR files: " + e.getMessage());
        }

        return success;
    }

    /**
     * Same logic as deleteIVRFiles, with the same rule for success.
     */
    public boolean deleteIPFiles(String dirPath) throws Exception {
        // Called once for each of the 42 Internet Partner paths, 21 good_files and 21 bad_files.
        System.out.println("Enter deleteIPFiles at path: " + dirPath);
        File[] listFiles;
        long purgeTime;
        boolean success = false;

        try {
            // Delete IP files that are more than 30 days old.
            File directory = new File(dirPath);

            // check that the directory exists
            if (directory.exists()) {
                listFiles = directory.listFiles();
                // Same 30-day cutoff in milliseconds as the IVR method, computed per directory
                // from the current time.
                purgeTime = System.currentTimeMillis() - (daysBack * 24L * 60 * 60 * 1000);
                success = true;
                for (int i = 0; i < listFiles.length; i++) {
                    File listFile = listFiles[i];

                    if (listFile.lastModified() < purgeTime) {
                        success &= listFile.delete();
                    }
                }
            } else {
                System.out.println("Files were not deleted, directory " + dirPath + " doesn't exist!");
            }

            System.err.println("Final delete status for Internet Partner files: " + success);

            if (success) {
                System.out.println("Internet Partner files successfully deleted from directory: " + dirPath);
                this.writeLog("deleteIPFiles", " IVR files successfully deleted from directory: " + dirPath);
            }

        } catch (Exception e) {
            // The exception is logged and rethrown with its message; run's catch then stops the
            // remaining directories.
            this.writeLog("deleteIPFiles", " An error occurred in deleting Internet Partner files: " + e.getMessage());
            throw new Exception("An error occurred in deleting Internet Partner files: " + e.getMessage());
        }

        return success;
    }

    /**
     * Does nothing, and run has no cancellation check, so a running purge continues to the end.
     */
    public void cancel() {
    }

    // For testing purposes
    public static void main(String[] args) {
        // runStandAlone is left false here, so run takes its IDs from the pipeline getters and
        // calls completed().
        CCFilesDeleter step = new CCFilesDeleter();
        step.run();
    }
}
