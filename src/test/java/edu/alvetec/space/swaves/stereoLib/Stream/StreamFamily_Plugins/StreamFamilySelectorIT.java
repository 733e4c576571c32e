/*
 * Checks that the file name given to SELECT_STREAM chooses the stream family, which sets the
 * context name, spacecraft and spacecraft id the session reports. It also checks that
 * LZ_StreamProperties takes the interval bounds from the level-zero day files of one spacecraft in
 * a folder.
 */
package edu.alvetec.space.swaves.stereoLib.Stream.StreamFamily_Plugins;

import static edu.alvetec.space.swaves.TMlibProcesses.TOP;
import static edu.alvetec.space.swaves.TMlibProcesses.error;
import static edu.alvetec.space.swaves.TMlibProcesses.openSession;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import edu.alvetec.space.swaves.Telemetry;
import stubs.TMlibClient;

class StreamFamilySelectorIT {

  @Test
  void eachFamilyReloadsTheDatabaseWithItsContextAndSpacecraft() throws Exception {
    // The selected domain is stereo_a, yet the family decides the spacecraft: behind gives
    // stereo_b, a renamed .ptpdaq counts as emulator archive, and a renamed .fin as level zero of
    // WIND.
    String[][] families = {
      // file name, context, spacecraft, spacecraft id
      {"swaves_behind_2009_005_1.ptp", "spacecraft_l0_ptp", "stereo_b", "2"},
      {"swaves_sca_2009_005_120000.ptpdaq", "spacecraft_rt_archive", "stereo_a", "1"},
      {"swaves_emb_2009_005_120000.dat", "emulator_rt_archive", "stereo_b", "2"},
      {"renamed.ptpdaq", "emulator_rt_archive", "stereo_b", "2"},
      {"waves_secm_2009_076_072400_001.pkt", "PKT", "WIND", "3"},
      {"renamed.fin", "spacecraft_l0_ptp", "WIND", "3"}};
    try (TMlibClient client = openSession("SELECT_DOMAIN=1.0 STEREO stereo_a SWAVES HK")) {
      for (String[] family : families) {
        new Telemetry().hk(0, 9866.25).hk(1, 9866.5).write(TOP.resolve("data/wildcard/families/" + family[0]));
        assertEquals("0", client.send("SELECT_STREAM=+families/" + family[0]), family[0]);
        assertEquals("0 " + family[1], client.send("GET_ITEMCHAR=CONTEXT_NAME"), family[0]);
        assertEquals("0 " + family[2], client.send("GET_ITEMCHAR=Domain_Spacecraft"), family[0]);
        assertEquals("0 " + family[3], client.send("GET_ITEMI4=SC_ID"), family[0]);
      }
      // A name of no family still opens, but CONTEXT_NAME then has no value.
      new Telemetry().hk(0, 9866.25).hk(1, 9866.5).write(TOP.resolve("data/wildcard/families/other.dat"));
      assertEquals("0", client.send("SELECT_STREAM=+families/other.dat"));
      assertEquals(error("REQUESTED_NAME_NOT_IN_DATABASE"), client.send("GET_ITEMCHAR=CONTEXT_NAME"));
    }
  }

  @Test
  void levelZeroBoundsComeFromTheFilesOfOneSpacecraft(@TempDir Path folder) throws Exception {
    for (String day : new String[] {"ahead_2009_005", "ahead_2009_006", "behind_2009_004", "behind_2009_010"}) {
      Files.createFile(folder.resolve("swaves_" + day + "_1.ptp"));
    }
    LZ_StreamProperties family = new LZ_StreamProperties();
    // The file name and spacecraft calls come before the folder is set; the folder holds ahead
    // files for days 005 and 006 and behind files for days 004 and 010.
    family.isFamilyMember("swaves_behind_2009_010_1.ptp");
    family.getSpacecraftName();
    family.setFileDirectory(folder.toString());
    // Only the behind files count: BOI is the start of day 004, 9865.0 since day 005 is 9866, and
    // EOI is the end of day 010, 9872.0.
    assertEquals(9865.0, family.findBOI_UR8());
    assertEquals("stereo_b", family.getSpacecraftName());
    assertEquals(9872.0, family.findEOI_UR8());
  }
}
