package com.zalvedex.util.english20.pol;

import com.zalvedex.util.FTPClientProcessor;
import com.zalvedex.util.PropertySet;

/**
* In charge of FTP out the summary centralized files
*/
public class SummaryFTPClientPOL extends FTPClientProcessor {

	public static final String TRANSER_MODE = "binary";

	 /**
	  * Calls super FTPClientProcessor run method
	  */
	  public void run( ) {
	   	PropertySet ps = null;
		 if( ! getRunStandAlone( ) ) {
		 		ps = getPropertySet( );
		 } else {
		 		ps = getTestPropertySet( );
		 }

		 // Transfer mode is set to binary and saved before the base class reads the property set.
		 ps.setValue("transfermode",TRANSER_MODE);
		 ps.writePropertySet( );

	     super.run( );
	  }
}
