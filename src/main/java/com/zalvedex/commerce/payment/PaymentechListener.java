package com.zalvedex.commerce.payment;

import com.zalvedex.util.Database;
import com.zalvedex.util.EpipeOrderStatusTools;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Reads Paymentech response lines from the server socket on its own thread, answers heartbeats,
 * stores responses, and reconnects when heartbeats stop or I/O fails.
 */
public class PaymentechListener extends Thread implements PaymentListener {

    public static int PAYMENTECH_AGENT_ID = 2;
    /**
     * A negative value retries without limit; a positive value caps reconnect attempts and then
     * marks the server in error.
     */
    public static int SERVER_RESTART_MAX = -1;

    private Socket mSocket;   
    private BufferedReader mInput;
    private BufferedWriter mOutput;
    private PaymentServer mParentServer;
    private Calendar mLastHeartBeat = Calendar.getInstance();

    public Socket getSocket() {
	return mSocket;
    }
    
    public void setSocket(Socket pSocket) {
	mSocket = pSocket;
    }
    
    public Calendar getLastHeartBeat() {
	return mLastHeartBeat;
    }
    
    public void setLastHeartBeat(Calendar pLastHeartBeat) {
	mLastHeartBeat = pLastHeartBeat;
    }
    
    public BufferedReader getInput() {
	return mInput;
    }
    
    public void setInput(BufferedReader pInput) {
	mInput = pInput;
    }
    
    public BufferedWriter getOutput() {
	return mOutput;
    }
    
    public void setOutput(BufferedWriter pOutput) {
	mOutput = pOutput;
    }
    
    public PaymentServer getParentServer() {
	return mParentServer;
    }
    
    public void setParentServer(PaymentServer pParentServer) {
	mParentServer = pParentServer;
    }

    public PaymentechListener(String pName,PaymentServer pServer)  {
	
	// The thread starts inside the constructor, so the socket streams must be set up before start
	// is reached.
	super(pServer.getServerGroup(), pName);
	
	setSocket(pServer.getPaymentSocket());
	setParentServer(pServer);

	// open up a BufferedReader and BufferedWriter for the socket connection
	try {
	    setInput(new BufferedReader(new InputStreamReader(getSocket().getInputStream())));
	    setOutput(new BufferedWriter(new OutputStreamWriter(getSocket().getOutputStream())));
	} catch (IOException e) {
	    PaymentServerLogger.write(null,pServer.getClientPort(),"PaymentechListener","PaymentechListener()",PaymentServerLogger.ERROR,"IOException:  " + e.getMessage(),null);
	    System.out.println("PaymentechListener: IOException: " + e.getMessage());
	    getParentServer().serverStatus(PaymentServer.SERVER_NEED_RESTART); // if we have socket problems then the server needs to restart
	}

	// Start the listener thread.
	this.start();
    }

    public void run() {

	String line = "";
	Database database = null;
	Connection connection = null;
	int tempServerStatus = 0;

	// loop until the server reports an error.
	while (tempServerStatus != PaymentServer.SERVER_ERROR) {
	    try {
		//check to make sure the server is not dead from missed heart beats
		if (heartStopped()) {
		    tempServerStatus = getParentServer().serverStatus(PaymentServer.SERVER_NEED_RESTART);
		}

		//if the server status needs a restart, and this is the restart time attempt to reconnect
		tempServerStatus = getParentServer().serverStatus(PaymentServer.SERVER_RESTARTING);
		if (tempServerStatus == PaymentServer.SERVER_RESTARTING) {
		    PaymentServerLogger.write(null,this.getParentServer().getClientPort(),"PaymentechListener","run()",PaymentServerLogger.INFO,"Restarting Paymentech connection",null);
		    int serverRestartCount = 0;
		    boolean serverRestarted = false;
		    while (((serverRestartCount < SERVER_RESTART_MAX) || (SERVER_RESTART_MAX < 0)) && (!serverRestarted)) { 
			    try {
				Socket socket = this.getParentServer().paymentSocketConnect();
				this.setSocket(socket);
		    
				//if the socket was created, start working again
				if (socket != null) {
				    // open up a BufferedReader and BufferedWriter for the socket connection
				    this.setInput(new BufferedReader(new InputStreamReader(getSocket().getInputStream())));
				    this.setOutput(new BufferedWriter(new OutputStreamWriter(getSocket().getOutputStream())));

				    //make sure it wasn't turned off in the middle of a restart attempt.
				    tempServerStatus = getParentServer().serverStatus(PaymentServer.SERVER_RUNNING);
				    //this is needed to reset the heart beat
				    if (tempServerStatus == PaymentServer.SERVER_RUNNING) {
					serverRestarted = true;
					// Resetting the heartbeat prevents heartStopped from forcing another restart
					// right away.
					this.setLastHeartBeat(Calendar.getInstance());
					getParentServer().setLastConnected(Calendar.getInstance());
					PaymentServerLogger.write(null,this.getParentServer().getClientPort(),"PaymentechListener","run()",PaymentServerLogger.INFO,"Paymentech connection restarted",null);
				    }
				//if the paymentSocketConnect returned null, then sleep
				} else {
				    try {
					sleep(1000);
				    } catch (InterruptedException ie) {
					System.out.println("\t" + this.getName() + ":  InterruptedException when input is null:  " + ie.getMessage());
				    }
				}	
			    //connecting failed, try again
			    } catch (IOException ioe) {
				// While the heartbeat is stopped, only every 15th failure is printed unless debug
				// is on.
				if ((this.getParentServer().getDebug()) || ((heartStopped()) && (serverRestartCount % 15 == 0))) {
				    System.out.println("\t" + this.getName() + ":  Restarting Paymentech connection: IOException:  " + ioe.getMessage());					
				}
				//wait longer between attempts while the heart beat has stopped
				try {
				    if (heartStopped()) {
					sleep(2000);
				    } else {
					sleep(1000);
				    }
				} catch (InterruptedException ie) {
				    System.out.println("\t" + this.getName() + ":  InterruptedException when input is null:  " + ie.getMessage());
				}
			    }
			// If the restart is not successful we should log it
			if (!serverRestarted) {
			    // An error is logged every 50 failed attempts; the count is one more because
			    // attempts are counted from zero.
			    if ((serverRestartCount > 0) && (serverRestartCount % 50 == 0)) {
				PaymentServerLogger.write(null,this.getParentServer().getClientPort(),"PaymentechListener","run()",PaymentServerLogger.ERROR,"Paymentech Server hasn't successfully restarted after " + (serverRestartCount + 1) + " attempts.",null);
			    }
			}
			serverRestartCount++;
		    } // end of while (((serverRestartCount < SERVER_RESTART_MAX) || (SERVER_RESTART_MAX < 0)) && (!serverRestarted))
		    // If we tried all the times and tried to stop getting messages if the server doesn't seem to be responding
		    if ((!serverRestarted) && (SERVER_RESTART_MAX > 0)) {
			this.getParentServer().serverStatus(PaymentServer.SERVER_ERROR);
		    }
		} // end of if (tempServerStatus == PaymentServer.SERVER_RESTARTING)

		// ready avoids blocking in readLine, so the loop can keep checking heartbeat and server
		// status.
		if ((tempServerStatus != PaymentServer.SERVER_ERROR) && getInput().ready()) {
		    // Read in the data and process it
		    line = getInput().readLine();
		    if (getParentServer().getDebug())
		    {System.out.println("\t"+this.getName()+":  listener read="+line);}
		    else
		    {System.out.println("\t"+this.getName()+":  listener read a line");}

		    // A null line means end of stream.
		    if(line != null){
				database = new Database();
				try {
					database.dbInit();
					connection = database.getConnection();
					this.parseResponse(connection, line, this.getParentServer().getClientPort());
					//set the heart beat
					this.setLastHeartBeat(Calendar.getInstance());
				} catch (ParseException pe){
					System.out.println("\t"+this.getName()+":  ParseException:  "+ pe.getMessage());
			    } catch (NumberFormatException nfe) {
					System.out.println("\t"+this.getName()+":  NumberFormatException:  "+ nfe.getMessage());
			    } catch (SQLException eSQL) {
					System.out.println("\t"+this.getName()+":  SQLException:  "+ eSQL.getMessage());
			    } finally {
					database.dbClose();
				}
			}else {
				// line was null and we weren't ready to create one, so take a nap
				try {
				    sleep(1000);
				} catch (InterruptedException ie) {
				    System.out.println("\t"+this.getName()+":  InterruptedException when input is null:  "+ie.getMessage());
				}
			}
		} else {
		    // We weren't ready to read in the stream, so take a nap
		    try {
			sleep(1000);
		    } catch (InterruptedException ie) {
			System.out.println("\t"+this.getName()+":  InterruptedException when steam not ready:  "+ie.getMessage());
		    }
		} // end of else {
	    } catch (IOException ioe) {
		// I/O errors only trigger a restart while the server is still accepting; otherwise the
		// loop keeps running until the status becomes SERVER_ERROR.
		if (this.getParentServer().getAccepting()) {
		    this.getParentServer().serverStatus(PaymentServer.SERVER_NEED_RESTART); // if we have connection problems then the server needs to restart
		    PaymentServerLogger.write(null,this.getParentServer().getClientPort(),"PaymentechListener","run()",PaymentServerLogger.ERROR,"IOException in main while:  " + ioe.getMessage(),null);		
		    try {
			sleep(1000);
		    } catch (InterruptedException ie) {
			System.out.println("\t"+this.getName()+":  InterruptedException when sleeping after main IOException occured:  "+ie.getMessage());
		    }
		}
	    } // end of } catch (IOException ioe)  

	} // end of while (tempServerStatus != PaymentServer.SERVER_ERROR)
	
	PaymentServerLogger.write(null,this.getParentServer().getClientPort(),"PaymentechListener","run()",PaymentServerLogger.INFO,"Listener ending",null);
    }

    /**
     * Returns true when a heartbeat reply was sent, when a response row was stored with no
     * authorization to apply, or when the epipe update succeeded. Parse and database errors are
     * thrown to the caller.
     */
    public boolean parseResponse(Connection pConn, String pResponseStr, int pPort) throws SQLException, ParseException {
	boolean success = false;
	if (pResponseStr == null) { pResponseStr = ""; }

	String sqlQuery;
	PreparedStatement statement = null;
	String authCode = null;
	String authDate = null;
	int orderId = 0;

	String recordType = extractField(pResponseStr,0,2);
	// we don't insert the heart beat.
	if ((recordType != null) && (recordType.equals("HO"))) {
	    // The reply echoes everything after the two-character HO record type, with HI in its
	    // place.
	    String heartBeatResponse = "HI"+ pResponseStr.substring(2); // the heart beat is answered with HI
	    PaymentServerLogger.write(null,this.getParentServer().getClientPort(),"PaymentechListener","parseResponse()",PaymentServerLogger.INFO,"heartbeat send:" + heartBeatResponse,null);
	    try {
		success = PaymentCommunication.sendStringData(this.getOutput(),heartBeatResponse);
	    } catch (IOException ioe) {
		this.getParentServer().serverStatus(PaymentServer.SERVER_NEED_RESTART); // if we have connection problems then the server needs to restart
	    }
	} else {	
	
	    // If we do not have a conntection then throw an SQLException
	    if (pConn == null) {
		// Heartbeats are answered even without a database connection, while responses need one.
		throw (new SQLException("Database Connection is null"));
	    }    

	    // build a Insert statement string
	    sqlQuery = "INSERT INTO paymentech_response ";	
	    sqlQuery = sqlQuery + "(order_id,response_reason_code,response_date, auth_verification_code, avs_aav_response_code, card_security_value_response,account_number,expiration_date,method_of_payment,recuring_payment_advice_code,stored_value_current_balance,stored_value_previous_balance,cavv_response_code,client_port) ";
	    sqlQuery = sqlQuery + "VALUES (?, ?, ?, ?, ?, ?,?,?,?,?,?,?,?,?)";

	    // Assemble the insert statement
	    statement = pConn.prepareStatement(sqlQuery);				    

	    // Positions 2 to 18 hold the order id; a blank or non-numeric value throws
	    // NumberFormatException.
	    orderId = new Integer(extractField(pResponseStr,2,18)).intValue();
	    statement.setInt(1,orderId);
	    statement.setString(2,extractField(pResponseStr,18,21));
	    authDate = extractField(pResponseStr,21,27);
	    statement.setString(3,authDate);
	    authCode = extractField(pResponseStr,27,33);
	    statement.setString(4,authCode);
	    statement.setString(5,extractField(pResponseStr,33,35));
	    statement.setString(6,extractField(pResponseStr,35,36));
	    // Positions 36 to 55 are not read, and a fixed text is stored instead of an account
	    // number.
	    statement.setString(7,"PCI_NotRequired");
	    statement.setString(8,extractField(pResponseStr,55,59));
	    statement.setString(9,extractField(pResponseStr,59,61));
	    statement.setString(10,extractField(pResponseStr,61,63));
	    statement.setString(11,extractField(pResponseStr,63,75));
	    statement.setString(12,extractField(pResponseStr,75,87));
	    statement.setString(13,extractField(pResponseStr,87,88));
	    statement.setInt(14,pPort);

	    // run the Insert
	    statement.executeUpdate();

	    // update the record at epipe if we have to.
	    if ((authCode != null) && (!authCode.equals("")) && (authDate != null) && (!authDate.equals(""))) {
		// need to update the order status at epipe
		SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");   	    
		if (EpipeOrderStatusTools.updatePaymentAuthorization(pConn,orderId,authCode,PAYMENTECH_AGENT_ID,sdf.parse(authDate))) {
			success = true;
		}
	    } else {
		// We didn't have to do anything succesfully
		success = true;
	    }
	}
	return success;
    }
 
    /**
     * Returns the trimmed substring from pStart up to pEnd, or "" when the data is null or the
     * range does not fit. For example, ("AB123", 2, 5) gives "123", and a range ending past the
     * end of the data gives "".
     */
    public String extractField(String pData, int pStart, int pEnd) {
	String result = "";
	if (pData != null) {
	    if ((pEnd <= pData.length()) && (pStart <= pEnd) && (pStart >= 0)) {
		result = pData.substring(pStart,pEnd);
		if (result != null) {
		    result = result.trim();
		} else {
		    result = "";
		}
	    }
	}
	return result;
    }
 
    /**
     * True when the last heartbeat is more than ten minutes in the past.
     */
    public boolean heartStopped() {
	boolean result = false;
	// check to see if it's been a while since the last heart beat.
	Calendar rightNow = Calendar.getInstance();
	rightNow.add(Calendar.MINUTE, -10);
	result = rightNow.after(getLastHeartBeat());
	
	return result;
    }
   
}
