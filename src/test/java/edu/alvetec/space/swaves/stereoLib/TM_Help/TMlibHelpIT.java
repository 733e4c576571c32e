package edu.alvetec.space.swaves.stereoLib.TM_Help;

import static edu.alvetec.space.swaves.TMlibProcesses.openSession;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

import stubs.TMlibClient;

class TMlibHelpIT {

  /** Parses the help reply "0 <xml>" and returns the text of an XPath in it. */
  static String xpath(String reply, String path) throws Exception {
    assertTrue(reply.startsWith("0 <?xml"), reply);
    Document listing = DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse(new ByteArrayInputStream(reply.substring(2).getBytes()));
    return XPathFactory.newInstance().newXPath().evaluate(path, listing);
  }

  @Test
  void itemDatabaseFoldersAreListedAndFilesShownWithTheirIncludes() throws Exception {
    try (TMlibClient client = openSession()) {
      String folder = client.send("HELP=tmlib://itemdb/STEREO");
      assertEquals("f", xpath(folder, "/DirectorySet/file[@nm='spacecraft.xml']/@ty"));
      assertEquals("d", xpath(folder, "/DirectorySet/file[@nm='common']/@ty"));
      String file = client.send("HELP=tmlib://itemdb/STEREO/stereo_b/SWAVES/spacecraft_items.xml");
      assertEquals("2", xpath(file, "/itemdb/item[@name='SC_ID']/@fixed_value"));
    }
  }
}
