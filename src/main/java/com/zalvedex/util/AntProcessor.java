package com.zalvedex.util;

import java.io.File;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.apache.tools.ant.helper.ProjectHelperImpl;
import org.apache.tools.ant.listener.MailLogger;

/**
 * Launches ant builds.
 **/

public class AntProcessor extends PipelineStepProcessor {
    // standAlone is used to set if this class should run off
    //   the pipeline's settings, or off the test property set.
  private boolean      runStandAlone = false;
  /**
   * Read only when runStandAlone is true, and it must then be non-null.
   */
  private PropertySet  testPS;

  /**
   * Public getter to retrieve if this class is being run in stand-alone mode.
   *
   * @return if class should be in stand-alone mode.
   **/
  public boolean getRunStandAlone() {
    return runStandAlone;
  }
  /**
   * Indicates if this object is being run in stand-alone mode, taking its
   * settings from the test property set.
   *
   * @param standAlone true for stand-alone mode.
   **/
  public void setRunStandAlone(boolean standAlone) {
    runStandAlone = standAlone;
  }
  /**
   * Simple accessor utility class.
   * @return the test property set.
   **/
  public PropertySet getTestPropertySet() {
    return testPS;
  }
  /**
   * Simple setter utility class.
   *
   * @param inPS PropertySet used in stand-alone mode.
   **/
  public void setTestPropertySet(PropertySet inPS) {
    testPS = inPS;
  }

  /**
   * This method contains the business logic for a process.
   * antBuildFile - build file name
   * antDefaultTarget - ant build target to execute
   **/
  public void run() {
    boolean             success = true;
    PropertySet         ps;
    int                 pipelineID;

    // standAlone is used to set if this class should run off
    //   the pipeline's settings, or off the test property set.
    if ( ! getRunStandAlone() ) {
      ps                    = getPropertySet();
      pipelineID            = getPipelineID();
      getStartStatusID();
      getProcessingStatusID();
      getEndStatusID();
      getStepID();
    }
    else {
      ps                    = getTestPropertySet();
      // In stand-alone mode the test property set must hold numeric IDs, or parseInt throws a
      // NumberFormatException before Ant starts.
      pipelineID            = Integer.parseInt(ps.getValue("pipelineID"));
      Integer.parseInt(ps.getValue("startStatusID"));
      Integer.parseInt(ps.getValue("processingStatusID"));
      Integer.parseInt(ps.getValue("endStatusID"));
      Integer.parseInt(ps.getValue("stepID"));
    }
    String buildFile    = ps.getValue("antBuildFile");
    String defaultTarget = ps.getValue("antDefaultTarget");  // get default target
    writeLog("run", "antBuildFile=" + buildFile);
    writeLog("run", "antDefaultTarget=" + defaultTarget);

    Project ant = new Project();
    Throwable error = null;

    try {
      // A null core loader leaves Ant on its default class loading.
      ant.setCoreLoader(null);

      MailLogger log = new MailLogger();

      log.setErrorPrintStream(System.err);
      log.setOutputPrintStream(System.out);
      log.setMessageOutputLevel(Project.MSG_INFO);
      log.setEmacsMode(false);

      ant.addBuildListener(log);
      // The build-started event fires before parsing, so listeners see parse failures as part of
      // the build.
      ant.fireBuildStarted();
      ant.init();

      ProjectHelper helper = new ProjectHelperImpl();

      // buildFile must not be null, because the File constructor rejects null.
      helper.parse(ant, new File(buildFile));

      // Figure out which environment this is, and mail through the proper host
      ServerIdentity si = new ServerIdentity();
      // The production environment keeps whatever mail host and environment the build file
      // defines. Other environments override them.
      if (si.isProductionEnv() == false) {
        ant.setProperty("MailLogger.mailhost", "mail.example");
        if (si.isStagingEnv()) {
          ant.setProperty("environment", "STAGING");
        } else {
          ant.setProperty("environment", "DEV");
        }
      }

      // This is set after parse, so it replaces any ant.file value set while parsing.
      ant.setProperty("ant.file", buildFile);
      ant.setProperty("pipelineID", "" + pipelineID);

      // pass process info to ant
      ant.setProperty("sequenceNo", "" + getSequenceNo());
      
      // run ant build
      ant.executeTarget(defaultTarget);

    } catch (Exception ex) {
      // The exception is kept so that fireBuildFinished in finally reports it to the MailLogger.
      error = ex;
      writeLog("run", ex.getClass().getName() + ":  " + ex.getMessage());
      ex.printStackTrace();
      success = false;
    }
    finally {
      // Runs on success and failure alike, so the listener always gets the build-finished event.
      ant.fireBuildFinished(error);
    }

    completed(success);
  }

  public void cancel() {}
}
