/*
 * Checks that each way of naming a telemetry file in SELECT_STREAM reaches the same records, and
 * that FILEPATH keeps the form the name used. Records are written under TOP with Telemetry. One HK
 * session then selects each form in turn and reads the path, name, packet count and start and end
 * times. Two names that match nothing end in their error codes. A second test runs a copy of the
 * program inside a folder whose name holds a dollar sign.
 */
package edu.alvetec.space.swaves.stereoLib.Stream.StreamSource_Plugins;

import static edu.alvetec.space.swaves.TMlibProcesses.TOP;
import static edu.alvetec.space.swaves.TMlibProcesses.copyOfTheProgram;
import static edu.alvetec.space.swaves.TMlibProcesses.error;
import static edu.alvetec.space.swaves.TMlibProcesses.openSession;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import edu.alvetec.space.swaves.Telemetry;
import stubs.TMlibClient;

class TMlibStreamFactoryIT {

  @Test
  void eachNameFormSelectsItsFile() throws Exception {
    String name = "swaves_sca_2009_005_000001.ptp";
    Telemetry records = new Telemetry().hk(0, 9866.25).hk(1, 9866.6).hk(2, 9866.75);
    Path file = records.write(TOP.resolve("data/wildcard/forms/" + name));
    records.write(TOP.resolve("data/chooser/forms/" + name));
    Path fullPath = records.write(TOP.resolve("data/Telemetry/" + name));
    Path fullPathWithAPlus = records.write(TOP.resolve("data/Telemetry/c++/" + name));
    String[][] forms = {
      {"+forms/" + name, file.toString()},
      {"sca_*_000001", file.toString()},
      {"tmlib://chooser/forms/" + name, TOP.resolve("data/chooser") + "//forms/" + name},
      {fullPath.toString(), fullPath.toString()},
      {fullPathWithAPlus.toString(), fullPathWithAPlus.toString()}};
    try (TMlibClient client = openSession("SELECT_DOMAIN=1.0 STEREO stereo_a SWAVES HK")) {
      for (String[] form : forms) {
        assertEquals("0", client.send("SELECT_STREAM=" + form[0]), form[0]);
        assertEquals("0 " + form[1], client.send("GET_ITEMCHAR=FILEPATH"));
        assertEquals("0 " + name, client.send("GET_ITEMCHAR=FILENAME"));
        assertEquals("0 3", client.send("GET_ITEMI4=Number_Of_Packets_In_File"));
        // The first record sits at 9866.25 days, and 0.25 of 86400000 ms is 21600000. The end time
        // is that of the last record, where 0.75 of a day gives 64800000.
        assertEquals("0 9866 21600000", client.send("GET_ITEMI4=i4vector(TIME_BOF_DAYS, TIME_BOF_MSEC_IN_DAY)"));
        assertEquals("0 9866 64800000", client.send("GET_ITEMI4=i4vector(TIME_EOF_DAYS, TIME_EOF_MSEC_IN_DAY)"));
      }
      assertEquals(error("FILE_NOT_FOUND"), client.send("SELECT_STREAM=+forms/missing.ptp"));
      assertEquals(error("NO_FILE_FOUND_TO_MATCH_PATTERN"), client.send("SELECT_STREAM=no_such_*_file"));
    }
  }

  @Test
  void pathsUnderAFolderWithADollarSignAreKept() throws Exception {
    Path top = copyOfTheProgram("v$1");
    String name = "swaves_sca_2009_005_000001.ptp";
    new Telemetry().hk(0, 9866.25).write(top.resolve("data/chooser/" + name));
    try (TMlibClient client = openSession(top, "SELECT_DOMAIN=1.0 STEREO stereo_a SWAVES HK", "SELECT_STREAM=tmlib://chooser/" + name)) {
      assertEquals("0 " + top.resolve("data/chooser") + "//" + name, client.send("GET_ITEMCHAR=FILEPATH"));
    }
  }
}
