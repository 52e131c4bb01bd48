/*
 * Uploads one local file to a remote host by writing an FTP command script and a Windows batch
 * file that runs the command-line FTP client on that script, then executes the batch file and logs
 * what it prints. Settings come from the pipeline's property set, or from the test property set
 * when the stand-alone flag is on. Both generated file names share one timestamp, so each script
 * is paired with its batch file. The step's success depends on the process exit code, the script
 * is deleted afterwards, and the outcome is reported through completed().
 */
package com.zalvedex.commerce.order.processor;

import com.zalvedex.util.PipelineStepProcessor;
import com.zalvedex.util.PropertySet;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CommandLineFTPProcessor extends PipelineStepProcessor
{
    /**
     * Settings used by run() in place of the pipeline's property set when runStandAlone is true.
     */
    PropertySet testPS;

 public void run()
 {
   boolean success = true;
   PropertySet ps;
   int localPipelineID;
   if (!getRunStandAlone())   {
   ps = getPropertySet();
   localPipelineID = getPipelineID();
   } else {
     ps = getTestPropertySet();
     // In stand-alone mode the pipeline ID is read from the "pipelineID" property, and a missing
     // or non-numeric value throws here.
     localPipelineID = Integer.parseInt(ps.getValue("pipelineID"));
   }

   String remotehost = ps.getValue("remotehost");
   String username = ps.getValue("username");
   String password = ps.getValue("password");
   String remotepath = ps.getValue("remotepath");
   String remotefilename = ps.getValue("remotefilename");
   String localfilename = ps.getValue("localfilename");
   String localpath = ps.getValue("localpath");
   Date d = new Date();
   // One Date instance d is used for both file names, so the script and the batch file carry the
   // same stamp.
   SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
   // For pipeline 7 this yields localpath + "temp\pl7_" + the stamp in yyyy_MM_dd_HH_mm_ss form +
   // ".txt", which needs an existing temp folder under localpath.
   String batchfile = localpath + "temp\\pl" + localPipelineID + "_" +
                      sdf.format(d) + ".txt";

   writeLog("run", "Attempting to ftp files " + localpath + localfilename +
            " | " + remotepath + remotefilename + " via " + batchfile);
   PrintWriter out   = null;

   try {
     // The writer opens in append mode, so a second run for the same pipeline within the same
     // second adds its lines to the same script.
     out = new PrintWriter(new BufferedWriter(new FileWriter(batchfile, true)), true);
     out.println("OPEN " + remotehost);
     // The FTP client reads the lines after OPEN as answers to its login prompts, so the username
     // must come before the password.
     out.println(username);
     out.println(password);
     out.println("cd " +  remotepath);
     out.println("put " + localfilename + " " + remotefilename);
     out.println("bye");
   }
   catch(IOException ioe) {
     writeLog("run", "IOException: " + ioe.toString());
     // Without a script there is nothing to run, so the step ends here as failed.
     completed(false);
     return;
   } finally {
     if (out != null) {
       out.flush();
       out.close();
     }
   }

   String executablefile = localpath + "bat\\" + "pl" + localPipelineID + "_" +
                           sdf.format(d) + ".bat";
   writeLog("run", "ExecutableFile:" + executablefile);
   PrintWriter execute = null;
   try {
     // Unlike the script, the batch file is opened with append false and overwritten.
     execute = new PrintWriter(new BufferedWriter(new FileWriter(executablefile, false)), true);
     execute.flush();
     execute.println("cd\\");
     // The /d switch changes the drive as well as the folder, so the relative localfilename in the
     // put line resolves against localpath.
     execute.println("cd /d " + localpath);
     execute.println("FTP -s:" + batchfile);
   }
   catch(IOException ioe) {
     // A failure here is only logged, and the code below still attempts to run the batch file.
     writeLog("run", "IOException: " + ioe.toString());
   } finally {
     if (execute != null) {
       execute.flush();
       execute.close();
     }
   }

   try {
     Runtime run = Runtime.getRuntime();
     Process proc = run.exec(executablefile);

     // get its output (your input) stream
     String line = null;

     BufferedReader input = new BufferedReader(new InputStreamReader(proc.getInputStream()));
     // Each line of the FTP client's standard output is logged until the process closes the
     // stream.
     while (null != ((line = input.readLine()))) {
       writeLog("run", "CommandLineFTP returned: " + line);
     }
     input.close();
                    // check for failure
     try {
       // waitFor runs only after the output is drained, and any nonzero exit code marks the step
       // failed.
       int processRetval = proc.waitFor();
       if (processRetval != 0)
       {
         writeLog("run", "The external process failed to terminate normally.");
         success = false;
       }
     } catch (InterruptedException e) {
       writeLog("run", "InterruptedException: " + e.getMessage());
       success = false;
     }
     proc.destroy();
   } catch (SecurityException e) {
     writeLog("run", "SecurityException: " + e.getMessage());
     success = false;
   } catch (IOException e) {
     writeLog("run", "IOException: " + e.getMessage());
     success = false;
   } finally {
     // The script is deleted in every outcome, while the batch file is left in place.
     new File(batchfile).delete();
   }


   completed(success);
 }

 public void cancel() {}


 /***  Unit Testing Methods ****/
 public PropertySet getTestPropertySet() {
  return testPS;
 }

 public void setTestPropertySet(PropertySet inPS) {
  testPS = inPS;
 }

 /***  Test Method ****/
 public boolean runStandAlone = false;
 public boolean getRunStandAlone() {
  return runStandAlone;
 }

 public void setRunStandAlone(boolean standAlone) {
  runStandAlone = standAlone;
 }

 /**
  * Runs the step with a hand-filled property set and the stand-alone flag, so run() reads the test
  * settings.
  */
 public static void main(String[] args)
 {
   /*** Main Test Method ****/
  CommandLineFTPProcessor proc = new CommandLineFTPProcessor();
  proc.setRunStandAlone(true);
  PropertySet ps = new PropertySet(202502);
  ps.setValue("pipelineID", "202502");
  ps.setValue("remotehost", "ftp-test.example");
  ps.setValue("username", "ftpuser");
  ps.setValue("password", "PASSWORD");
  ps.setValue("remotepath", "/users/ftpuser/");
  ps.setValue("remotefilename", "prueba.doc");
  ps.setValue("localfilename", "prueba.doc");
  ps.setValue("localpath", "D:\\ftproot\\international\\Argentina\\dropoff\\");

  System.out.println("Starting");
  proc.setTestPropertySet(ps);
  proc.run();
  System.out.println("Ending");
 }

}
