/*
 * Checks DSP table items under each spacecraft's domain and stream, and checks a table read
 * directly with ascii_file2r4.
 */
package edu.alvetec.space.swaves.util.io;

import static edu.alvetec.space.swaves.TMlibProcesses.TOP;
import static edu.alvetec.space.swaves.TMlibProcesses.error;
import static edu.alvetec.space.swaves.TMlibProcesses.openSession;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import edu.alvetec.space.swaves.Telemetry;
import stubs.TMlibClient;

/** The table items of db/STEREO/common/SWAVES/DSP, read from dsp_cal.txt and channels.txt. */
class ASCII_ReaderIT {

  @Test
  void tablesAreReadBesideTheItemsOrFromTheSpacecraftCopy() throws Exception {
    new Telemetry().dsp(0, 9866.1, new int[5], 0, 0).write(TOP.resolve("data/wildcard/tables/swaves_sca_2009_005_000006.ptp"));
    new Telemetry().dsp(0, 9866.1, new int[5], 0, 0).write(TOP.resolve("data/wildcard/tables/swaves_scb_2009_005_000006.ptp"));
    try (TMlibClient client = openSession("SELECT_DOMAIN=1.0 STEREO stereo_b SWAVES DSP")) {
      // With the stereo_b domain and no stream the map reads 2 2 0 0. Once the stereo_b file is
      // selected it reads 3 3 2 2. After switching to stereo_a and its file it reads 2 2 0 0
      // again.
      assertEquals("0 2 2 0 0 2 2 0 0", client.send("GET_ITEMI4=CHANNEL_MAP"));
      assertEquals("0", client.send("SELECT_STREAM=+tables/swaves_scb_2009_005_000006.ptp"));
      assertEquals("0 3 3 2 2 3 3 2 2", client.send("GET_ITEMI4=CHANNEL_MAP"));
      assertEquals("0 0.1 0.2 0.3 0.4", client.send("GET_ITEMR4=PHASE_OFFSETS"));
      // Naming the file item and its arguments directly gives the same numbers as PHASE_OFFSETS.
      // An argument may itself be an expression such as max(0, 0).
      assertEquals("0 0.1 0.2 0.3 0.4", client.send("GET_ITEMR4=ascii_file2r4(DSP_CAL_FILE, max(0, 0), 0, 1, 4, 1, 1)"));
      assertEquals(error("EXPRESSION_MISMATCHED_PARENTHESES"), client.send("GET_ITEMR4=ascii_file2r4(DSP_CAL_FILE, 0, 0, 1, 4, 1, 1"));
      assertEquals("0", client.send("SELECT_DOMAIN=1.0 STEREO stereo_a SWAVES DSP"));
      assertEquals("0", client.send("SELECT_STREAM=+tables/swaves_sca_2009_005_000006.ptp"));
      assertEquals("0", client.send("FIND_EVENT"));
      assertEquals("0 0.1 0.2 0.3 0.4", client.send("GET_ITEMR4=PHASE_OFFSETS"));
      assertEquals("0 1.0 10.0 50.0", client.send("GET_ITEMR4=LFR_A"));
      assertEquals("0 20.0", client.send("GET_ITEMR4=HFR_A2"));
      assertEquals("0 0.1 0.5 1.5 2.5", client.send("GET_ITEMR8=DB_CAL_R8"));
      assertEquals("0 2 2 0 0 2 2 0 0", client.send("GET_ITEMI4=CHANNEL_MAP"));
    }
  }
}
