/*
 * Writes ten HK records and checks where SET_POSITION leaves the stream, by the PKT_CNT of the
 * record that the next FIND_EVENT serves.
 */
package edu.alvetec.space.swaves.stereoLib.Stream.Reposition;

import static edu.alvetec.space.swaves.TMlibProcesses.TOP;
import static edu.alvetec.space.swaves.TMlibProcesses.error;
import static edu.alvetec.space.swaves.TMlibProcesses.openSession;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import edu.alvetec.space.swaves.Telemetry;
import stubs.TMlibClient;

class StreamRepositionIT {

  @Test
  void setPositionServesTheLastRecordBeforeTheTime() throws Exception {
    Telemetry records = new Telemetry();
    for (int i = 0; i < 9; i++) {
      records.hk(i, 9866 + i * 0.1);
    }
    // Records 0 to 8 lie at 9866.0 to 9866.8 in steps of 0.1, and record 9 at 9867.0.
    records.hk(9, 9867.0).write(TOP.resolve("data/wildcard/positions/swaves_sca_2009_005_000003.ptp"));
    try (TMlibClient client = openSession("SELECT_DOMAIN=1.0 STEREO stereo_a SWAVES HK",
        "SELECT_STREAM=+positions/swaves_sca_2009_005_000003.ptp")) {
      // Pairs of time and expected counter: the last record before the time is served, so 9866.5
      // gives 4 rather than 5 and 9867.0 gives 8, while 9866.0 has no earlier record and gives 0.
      double[][] targets = {{9866.45, 4}, {9866.0, 0}, {9866.1, 0}, {9866.82, 8}, {9867.0, 8}, {9866.5, 4}};
      for (double[] target : targets) {
        assertEquals("0", client.send("SET_POSITION=" + target[0]));
        assertEquals("0", client.send("FIND_EVENT"));
        assertEquals("0 " + (int) target[1], client.send("GET_ITEMI4=PKT_CNT"), "position " + target[0]);
      }
      // 9867.5 lies after the last record of the file.
      assertEquals(error("CANNOT_OPEN_NEW_DATA_SOURCE_IN_FILESTREAM"), client.send("SET_POSITION=9867.5"));
    }
  }
}
