/*
 * Runs the German E20 extract step through PipelineRun. A SQL script seeds an order, pipeline()
 * registers a FileExtractBuilderGE step with three statuses and a view, and run() executes the
 * step and returns its log. The written file is found through the contents table by order id and
 * parsed as XML. The first test checks field values, including non-ASCII names and prices with
 * decimal commas. The second runs the script with extra arguments so the order has id 5243, and
 * adds a static start line.
 */
package com.zalvedex.util.english20.ge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalvedex.util.file.PipelineRun;

import java.io.File;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;

/** The German E20 extract as a pipeline step: the orders as one ISO-8859-1 XML document. */
public class FileExtractBuilderGETest
{
	@Test
	public void writesTheOrdersAsXml() throws Exception
	{
		PipelineRun runner = new PipelineRun();
		runner.script("/com/zalvedex/util/english20/ge-extract.sql");
		runner.pipeline(290, 290, FileExtractBuilderGE.class.getName(), 700, 750, 800, "vw_order_e20_extract");
		List<String> log = runner.run(290);

		assertTrue(log.toString(), log.contains("Processor completed successfully"));
		List<String> files = runner.column("SELECT file_path || file_name FROM TDB_ExtractFile f"
			+ " JOIN TDB_ExtractFileContents c ON c.file_id = f.file_id WHERE c.order_id = 290");
		// The parser decodes by the encoding the file declares, so the umlaut and ß values compare
		// equal only if the declared encoding matches the written bytes.
		Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(files.get(0)));
		assertEquals("order", xml.getDocumentElement().getTagName());
		assertEquals("DE290", text(xml, "order_no"));
		assertEquals("Müller", text(xml, "inv_name"));
		assertEquals("Hauptstraße 1", text(xml, "inv_street"));
		assertEquals("60", text(xml, "inv_payment"));
		assertEquals("ART290", text(xml, "shop_article_no"));
		assertEquals("19,90", text(xml, "shop_price"));
		assertEquals("24,90", text(xml, "amount_total"));
		runner.close();
	}

	@Test
	public void writesTheStaticHeaderLinesInsideTheOrderElement() throws Exception
	{
		PipelineRun runner = new PipelineRun();
		runner.script("/com/zalvedex/util/english20/ge-extract.sql", "290", "5243", "'ge'", "'ge5243'");
		runner.st.executeUpdate("INSERT INTO TDB_ExtractFileStaticLines (extract_file_format_id, start_end, sequence_number, line)"
			+ " VALUES (5243, 'S', 1, '<header>GE</header>')");
		runner.pipeline(5243, 5243, FileExtractBuilderGE.class.getName(), 700, 750, 800, "vw_order_e20_extract");
		List<String> log = runner.run(5243);

		assertTrue(log.toString(), log.contains("Processor completed successfully"));
		List<String> files = runner.column("SELECT file_path || file_name FROM TDB_ExtractFile f"
			+ " JOIN TDB_ExtractFileContents c ON c.file_id = f.file_id WHERE c.order_id = 5243");
		Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(files.get(0)));
		// A well-formed document has a single root, and it parses here, so the header element
		// found under that root shows the static line was written inside the order element.
		assertEquals("GE", text(xml, "header"));
		assertEquals("DE5243", text(xml, "order_no"));
		runner.close();
	}

	private static String text(Document xml, String tag)
	{
		// Takes the first element with that tag anywhere in the document; a missing tag gives a
		// null item and a NullPointerException.
		return xml.getElementsByTagName(tag).item(0).getTextContent();
	}
}
