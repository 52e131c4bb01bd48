/*
 * Writes a two-line local file with accented letters, registers SCSFileTransfer with its local
 * path and name plus an FTPInfo row for pipeline 230, runs it, and decodes the dated copy as
 * Cp297.
 */
package com.zalvedex.util.english20.fr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalvedex.util.file.PipelineRun;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/**
 * The SCS transfer step copies the pipeline's extract file to the folder and dated name of its FTP
 * settings, re-encoded as EBCDIC (Cp297).
 */
public class SCSFileTransferTest
{
	@Test
	public void copiesTheFileAsEbcdic() throws Exception
	{
		File dir = new File("target/scs-test/");
		dir.mkdirs();
		// Files.write stores these lines as UTF-8; é and è have other bytes in Cp297, so the
		// decode below shows the text was re-encoded, not copied.
		Files.write(new File(dir, "scs.txt").toPath(), List.of("COMMANDE 230 élève", "FIN"));
		PipelineRun runner = new PipelineRun();
		// The {yyyyMMdd} part becomes today's date, so on 17 Nov 2010 the copy would be
		// SCS20101117.txt.
		runner.st.executeUpdate("INSERT INTO TDB_FTPInfo (pipeline_id, remote_path, final_file_pattern)"
			+ " VALUES (230, 'target/scs-test/out/', 'SCS{yyyyMMdd}.txt')");
		runner.pipeline(230, 230, SCSFileTransfer.class.getName(), 0, 0, 0, "", "localpath", "target/scs-test/", "localfilename", "scs.txt");
		List<String> log = runner.run(230);
		runner.close();

		assertTrue(log.toString(), log.contains("Processor completed successfully"));
		File copy = new File("target/scs-test/out/SCS" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".txt");
		byte[] bytes = Files.readAllBytes(copy.toPath());
		assertEquals((byte) 0xC3, bytes[0]); // "C" in EBCDIC
		// Each line of the copy, the last one included, ends with "\n".
		assertEquals("COMMANDE 230 élève\nFIN\n", new String(bytes, Charset.forName("Cp297")));
	}
}
