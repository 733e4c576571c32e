package edu.alvetec.space.swaves.stereoLib.TM_Help;

import static edu.alvetec.space.swaves.TMlibProcesses.TOP;
import static edu.alvetec.space.swaves.TMlibProcesses.error;
import static edu.alvetec.space.swaves.TMlibProcesses.made;
import static edu.alvetec.space.swaves.TMlibProcesses.openSession;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

import edu.alvetec.space.swaves.Telemetry;
import stubs.TMlibClient;

class TMlibHelpIT {

  /** Parses the help reply "0 <xml>" and returns the text of an XPath in it. */
  static String xpath(String reply, String path) throws Exception {
    // The reply must be the success code, one space and an XML document, so dropping its first two
    // characters leaves only the XML for the parser.
    assertTrue(reply.startsWith("0 <?xml"), reply);
    Document listing = DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse(new ByteArrayInputStream(reply.substring(2).getBytes()));
    return XPathFactory.newInstance().newXPath().evaluate(path, listing);
  }

  @Test
  void itemDatabaseFoldersAreListedAndFilesShownWithTheirIncludes() throws Exception {
    try (TMlibClient client = openSession()) {
      String folder = client.send("HELP=tmlib://itemdb/STEREO");
      // In a folder listing, ty is f for a file and d for a subfolder.
      assertEquals("f", xpath(folder, "/DirectorySet/file[@nm='spacecraft.xml']/@ty"));
      assertEquals("d", xpath(folder, "/DirectorySet/file[@nm='common']/@ty"));
      // Naming a file of the item database, rather than a folder, returns its content, here an
      // item with a fixed value of 2 for stereo_b.
      String file = client.send("HELP=tmlib://itemdb/STEREO/stereo_b/SWAVES/spacecraft_items.xml");
      assertEquals("2", xpath(file, "/itemdb/item[@name='SC_ID']/@fixed_value"));
    }
  }

  @Test
  void chooserListsFilesWithTheirUr8AndLogListsItsFolder() throws Exception {
    new Telemetry().hk(0, 9866.5).write(TOP.resolve("data/chooser/help/swaves_ahead_2009_005_1.ptp"));
    made(Files.createDirectories(TOP.resolve("data/chooser/help/older")));
    made(Files.createDirectories(TOP.resolve("data/logs/help/2009")));
    made(Files.writeString(TOP.resolve("data/logs/help/session_1.xml"), "<log/>"));
    try (TMlibClient client = openSession("SELECT_DOMAIN=1.0 STEREO stereo_a SWAVES HK")) {
      String chooser = client.send("HELP=tmlib://chooser/help");
      // The listed ur8 is 9866.0, the start of 2009 day 5 named in the file, while the record
      // inside lies at 9866.5.
      assertEquals("9866.0", xpath(chooser, "/DirectorySet/file[@nm='swaves_ahead_2009_005_1.ptp']/@ur8"));
      assertEquals("d", xpath(chooser, "/DirectorySet/file[@nm='older']/@ty"));
      // Asking the chooser for one of its files is refused, unlike asking the item database for
      // one of its files.
      assertEquals(error("FILE_REQUESTED_OF_CHOOSER_HELP"), client.send("HELP=tmlib://chooser/help/swaves_ahead_2009_005_1.ptp"));
      String log = client.send("HELP=tmlib://log/help");
      assertEquals("f", xpath(log, "/DirectorySet/file[@nm='session_1.xml']/@ty"));
      assertEquals("d", xpath(log, "/DirectorySet/file[@nm='2009']/@ty"));
      // A path that climbs out of the chooser with .. is refused with the same error as folders
      // that do not exist.
      assertEquals(error("TMHELP_URL_NOT_VALID"), client.send("HELP=tmlib://chooser/../logs/help"));
      assertEquals(error("TMHELP_URL_NOT_VALID"), client.send("HELP=tmlib://chooser/help/missing"));
      assertEquals(error("TMHELP_URL_NOT_VALID"), client.send("HELP=tmlib://log/help/missing"));
    }
  }
}
