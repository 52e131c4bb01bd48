/*
 * Contract for loading one file into the database with a connection and three integer ids,
 * returning line counts.
 */
package com.zalvedex.util.file;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;

public interface FileHandler 
{	
	public FileHandlerResults handleFile(Connection conn, File file, int fulfillmentChannelId, int processingStatusId, int endStatusId) throws IOException, SQLException;

}
