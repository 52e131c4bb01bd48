package com.zalvedex.commerce.order.processor;

import java.net.URL;
import java.util.ArrayList;

import javax.xml.namespace.QName;
import javax.xml.rpc.Call;
import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceFactory;
import javax.xml.soap.SOAPException;

/**
 * Thin JAX-RPC client: each operation call passes the fields set through the setters as positional
 * arguments in the order the service expects.
 */
public class FirstLogicIQService{
	 Service flDataflowService = null;
	 QName qPortName = null;
	 String nameSpaceUri = "urn:schemas-firstlogic-com-soap";
	 URL flWsdlURL = null;
	 String serviceName = null;
	 String portName = null;
	 
	 //create variables to use when user instantiates an instance of this
	 //Service class and calls the run Batch or Txn Dataflow methods
	 String hostname = null;
	 Integer portnum = null;
	 String reposPath = null;
	 String dataflow = null;
	 String subOpt = null;
	 Boolean shouldBlock = null;
	
	//Create the setter methods for the above variables.
	public void setHostname(String temp){
		hostname = temp;
	}
	
	public void setPortnum(Integer temp){
		portnum = temp;
	}
	
	public void setReposPath(String temp){
		reposPath = temp;
	}
	
	public void setDataflow(String temp){
		dataflow = temp;
	}
	
	public void setSubOpt(String temp){
		subOpt = temp;
	}
	
	public void setShouldBlock(String temp){
		// Boolean parses case-insensitively, so "FALSE" and any value other than "true" give
		// false.
		shouldBlock = new Boolean(temp);
	}
	 	 	
	public static void main(String[] args) {
	
		String result = "";
		FirstLogicIQService client = null;
		String dataflowId = null;

		try {
			// The url varies with each server
			String url = "http://dqserver.example/FirstlogicIQService/FirstlogicIQService.asmx?WSDL";
			String serviceName = "FirstlogicIQService";
			String portName = "FirstlogicIQServiceSoap";
	
			client = new FirstLogicIQService(url, serviceName, portName);
			
			//Now that client is created, set the dataflowInfo properties
			client.setHostname("dqserver.example");
			client.setPortnum(new Integer(20004));
			client.setReposPath("c:\\dqxi\\11_5_devt\\repository\\configuration_rules\\");
			client.setDataflow("projects/DBG/Omega_CAN.xml");
			client.setSubOpt("dqxiserver_devt_substitutions.xml");
			client.setShouldBlock("FALSE");
			String inputXml = new String("<dataset><record><address_1>123 RUE EXEMPLE</address_1><address_2></address_2><city>MONTREAL</city><zip_code>QC H0H 0H0</zip_code><country_code>CA</country_code><reply1/><reply2/><reply3/><reply4/><reply5/><selection/><state/></record></dataset>");  
			
			//test the txn method
			System.out.println("running trans dataflow...");						
			result = client.RunTxnDataflow(inputXml);	
		} 
		catch (SOAPException soapexc)
		{
			System.out.println("Caught SOAP Exception: \n" + soapexc.toString());
		}
		catch (Exception ex)
		{
			System.out.println("Caught Exception: \n" + ex.toString());
			ex.printStackTrace();
		}
		System.out.println(result);
 	}
	
	/**
	 * Construction failures are only printed; flDataflowService then stays null and every
	 * operation throws NullPointerException.
	 */
	public FirstLogicIQService(String url, String sName, String pName) {
		serviceName = sName;
		portName = pName;

		try {
			System.out.println("Inside FirstLogicIQService url " +url);
			flWsdlURL = new URL(url);
			System.out.println("Inside FirstLogicIQService flWsdlURL " +flWsdlURL);
			System.out.println("Inside FirstLogicIQService nameSpaceUri " +nameSpaceUri);
			System.out.println("Inside FirstLogicIQService serviceName " +serviceName);			
			ServiceFactory serviceFactory = ServiceFactory.newInstance();
	
			flDataflowService = serviceFactory.createService(flWsdlURL, new QName(nameSpaceUri, serviceName));				
			qPortName = new QName(nameSpaceUri, portName);
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
	}
	
	//get dataflowID from xml
	public String getDataFlowID(String input)
	{
    	String startTag = "<DATAFLOW_ID>";    	
    	String endTag = "</DATAFLOW_ID>"; 
    	// If the start tag is absent, indexOf returns -1 and start becomes startTag.length() - 1;
    	// a missing end tag makes substring throw.
    	int start = input.indexOf(startTag) + startTag.length();
    	int end = input.indexOf(endTag);

    	// The returned id is the text between the first DATAFLOW_ID tags, untrimmed.
    	return input.substring(start, end);
	}
	
	//collect the contents of the TRANSFORM elements
	public ArrayList getTList(String input)
	{

    	ArrayList logFileList = new ArrayList();
    	int i = 1;
    	String startTag = "<TRANSFORM>";    	
    	String endTag = "</TRANSFORM>"; 
    	
    	// each pass takes the next <TRANSFORM assemblyKey="i" > element and cuts it off the input
    	while(input.length() > startTag.length() + endTag.length())
    	{
    		// Elements must carry assemblyKey values 1, 2, 3 in order with exactly this spacing
    		// and quoting; collection stops at the first element whose tags are not found.
    		startTag = "<TRANSFORM assemblyKey=\"" + i + "\" >";    	
    		
			int start = input.indexOf(startTag) + startTag.length();
			int end = input.indexOf(endTag);
			if (start < startTag.length() || end < start)
				break;
	
			String result = input.substring(start, end);
			// Drops everything up to and including the current end tag, so each pass searches only
			// the remaining text.
			input = input.substring(end + endTag.length(), input.length());
	    	logFileList.add(result);
	    	i++;
    	}    	
    	
		return logFileList;    	
	}
	
	public ArrayList getLogFileList(String input)
	{
    	ArrayList logFileList = new ArrayList();
    	int i = 1;
    	String startTag = "<LOGFILE_ID>";    	
    	String endTag = "</LOGFILE_ID>"; 
    	
    	// each pass takes the next <LOGFILE_ID assemblyKey="i" > element and cuts it off the input
    	while(input.length() > startTag.length() + endTag.length())
    	{
    		// Same keyed, sequential format as getTList, numbered from 1.
    		startTag = "<LOGFILE_ID assemblyKey=\"" + i + "\" >";    	

    		int start = input.indexOf(startTag) + startTag.length();
			int end = input.indexOf(endTag);
			if (start < startTag.length() || end < start)
				break;
			String result = input.substring(start, end);
	    	
			input = input.substring(end + endTag.length(), input.length());
	    	logFileList.add(result);
	    	i++;
    	}
		return logFileList;    	
	}
	 
	 public void getDataflowIDsForDataflowName() throws Exception {
		 String operationName = "getDataflowIDsForDataflowName";

		 QName qOpName = new QName(nameSpaceUri, operationName);
		 Call call = flDataflowService.createCall(qPortName, qOpName);

		 // Argument order must match the service operation: host, port, repository path, dataflow
		 // name.
		 Object[] objArr = { hostname, portnum, reposPath, dataflow };
		 String responseStr = new String();
		 responseStr = (String) call.invoke(objArr);

		 System.out.println("Response: \n" + responseStr + "\n");
	 }

/****** getDataflowInOutFieldSchema(string hostName, integer tcpPort, string reposPath, string dataflowName)              */
	 public void getDataflowInOutFieldSchema() throws Exception {
		 String operationName = "getDataflowInOutFieldSchema";

		 QName qOpName = new QName(nameSpaceUri, operationName);
		 Call call = flDataflowService.createCall(qPortName, qOpName);

		 Object[] objArr = { hostname, portnum, reposPath, dataflow };
		 String responseStr = new String();
		 responseStr = (String) call.invoke(objArr);

		 System.out.println("Response: \n" + responseStr + "\n");
	 }
	 
/******getDataflowLogfile(string hostName, integer tcpPort, string dataflowId, string logFileId, string FileLevel)
	 * A Logfile contains the events that occurred when a dataflow was run
 */
	 
	 public void getDataflowLogfile(String dataflowId, String logFileId, 
			 						String FileLevel) throws Exception {
		 String operationName = "getDataflowLogfile";

		 QName qOpName = new QName(nameSpaceUri, operationName);
		 Call call = flDataflowService.createCall(qPortName, qOpName);

		 Object[] objArr = { hostname, portnum, dataflowId, logFileId, FileLevel };
		 String responseStr = new String();
		 responseStr = (String) call.invoke(objArr);

		 System.out.println("Response: \n" + responseStr + "\n");
	 }
	 
/******get a list of logfileId getDataflowLogfileIdList(string hostName, integer tcpPort, string dataflowId)
	 * A Logfile contains the events that occurred when a dataflow was run
 */
	 
	 public String getDataflowLogfileIdList(String dataflowId) throws Exception {
		 String operationName = "getDataflowLogfileIdList";

		 QName qOpName = new QName(nameSpaceUri, operationName);
		 Call call = flDataflowService.createCall(qPortName, qOpName);

		 Object[] objArr = { hostname, portnum, dataflowId };
		 String responseStr = new String();
		 responseStr = (String) call.invoke(objArr);

		 return responseStr;
	 }
	 
/******getDataflowNameList(string hostName, integer tcpPort, string reposPath, string dataflowType) 
 * list of dataflows that a repository exposes.
 */
	 
	 public void getDataflowNameList(String dataflowType) throws Exception {
		 String operationName = "getDataflowNameList";

		 QName qOpName = new QName(nameSpaceUri, operationName);
		 Call call = flDataflowService.createCall(qPortName, qOpName);

		 Object[] objArr = { hostname, portnum, reposPath, dataflowType };
		 String responseStr = new String();
		 responseStr = (String) call.invoke(objArr);

		 System.out.println("Response: \n" + responseStr + "\n");
	 }
	 
/*****getDataflowReportList(string hostName, integer Int32portnum, string dataflowId)
 * The report files are small documents that summarize the status of events that 
 * occurred inside a dataflow. They contain information from the logfile but the 
 * reports are organized by categories that match dataflow stages. 
 * The getDataflowLogfile and getDataflowReportList functions are for obtaining 
 * either file and downloading it to the client. 
 */	 
	 
	 public void getDataflowReportList(String dataflowId) throws Exception {
		 String operationName = "getDataflowReportList";

		 QName qOpName = new QName(nameSpaceUri, operationName);
		 Call call = flDataflowService.createCall(qPortName, qOpName);

		 Object[] objArr = { hostname, portnum, dataflowId };
		 String responseStr = new String();
		 responseStr = (String) call.invoke(objArr);

		 System.out.println("Response: \n" + responseStr + "\n");
	 }
	 
/*****getDataflowStatus (string hostName, integer Int32portnum, string dataflowId)
 *     returns the status of the running dataflow.
 */	 
	
	 public String getDataflowStatus(String dataflowId) throws Exception {
		 String operationName = "getDataflowStatus";

		 QName qOpName = new QName(nameSpaceUri, operationName);
		 Call call = flDataflowService.createCall(qPortName, qOpName);

		 Object[] objArr = { hostname, portnum, dataflowId };
		 String responseStr = new String();
		 responseStr = (String) call.invoke(objArr);

		 return responseStr;
	 }
	 
/*****runBatchDataflow(string hostName, integer portnum, string reposPath, string dataflowName, 
 * string subOptionsFile, boolean shouldBlock)
 */
	 
	 public String RunBatchDataflow() throws Exception {
		 String operationName = "runBatchDataflow";

		 QName qOpName = new QName(nameSpaceUri, operationName);
		 Call call = flDataflowService.createCall(qPortName, qOpName);

		 // shouldBlock is null unless setShouldBlock was called, and the other fields likewise
		 // stay null until set.
		 Object[] objArr = { hostname, portnum, reposPath, dataflow, subOpt, shouldBlock};
		 String responseStr = new String();

		 System.out.println("hostname: " + hostname + ", " + 
				 "portnum: " + portnum + ", " + 
				 "reposPath: " + reposPath + ", " + 
				 "dataflow: " + dataflow + ", " + 
				 "subOpt: " +  subOpt + ", " + 
				 "shouldBlock: " + shouldBlock);
		 
		 responseStr = (String) call.invoke(objArr);
		 System.out.println("Response: \n" + responseStr + "\n");
		 return responseStr;
	 }	 

	 /*****runTransactionDataflowWithXmlData(string hostName, integer portnum, string reposPath, string dataflowName, 
	  * string subOptionsFile, boolean shouldBlock, string inputXML)
	  */
	 	 public String RunTxnDataflow(String inputXML) throws Exception {
		 String operationName = "runTransactionDataflowWithXmlData";

		 QName qOpName = new QName(nameSpaceUri, operationName);
		 Call call = flDataflowService.createCall(qPortName, qOpName);

		 // The input XML goes last, after the same six arguments as the batch operation.
		 Object[] objArr = { hostname, portnum, reposPath, dataflow, subOpt, shouldBlock, inputXML};
		 String responseStr = new String();

		 System.out.println("hostname: " + hostname + ", " + 
				 "portnum: " + portnum + ", " + 
				 "reposPath: " + reposPath + ", " + 
				 "dataflow: " + dataflow + ", " + 
				 "subOpt: " +  subOpt + ", " + 
				 "shouldBlock: " + shouldBlock);
		 
		 responseStr = (String) call.invoke(objArr);
		 return responseStr;
	 }	 
}
