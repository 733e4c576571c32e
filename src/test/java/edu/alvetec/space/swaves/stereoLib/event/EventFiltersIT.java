/*
 * Checks how FIND_EVENT builds events from one file of mixed records. HK events take single
 * housekeeping packets and skip a bad one. BURST events join packets from a FIRST flag to a LAST
 * flag while their counters follow one another. The file is written once for the class, and a
 * third test writes its own file to check how times round to the millisecond.
 */
package edu.alvetec.space.swaves.stereoLib.event;

import static edu.alvetec.space.swaves.TMlibProcesses.TOP;
import static edu.alvetec.space.swaves.TMlibProcesses.error;
import static edu.alvetec.space.swaves.TMlibProcesses.openSession;
import static edu.alvetec.space.swaves.Telemetry.BAD;
import static edu.alvetec.space.swaves.Telemetry.FIRST;
import static edu.alvetec.space.swaves.Telemetry.LAST;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import edu.alvetec.space.swaves.Telemetry;
import stubs.TMlibClient;

/** One file of housekeeping and burst records read as HK and as BURST events. */
class EventFiltersIT {

  @BeforeAll
  static void writeFile() throws Exception {
    // Records in order: hk 0; burst 10, then hk 1 (flagged BAD) and hk 2, then bursts 11 and 12;
    // bursts 20 and 22, whose counter skips 21; a single-packet burst 30; and hk 3. The first
    // argument is the packet counter, and the last argument of a burst is its first sample.
    new Telemetry()
        .hk(0, 9866.0)
        .burst(10, 9866.1, FIRST, 10)
        .hk(1, 9866.2, BAD, 1, 0, 0, new int[4], 0)
        .hk(2, 9866.3)
        .burst(11, 9866.4, 0, 20)
        .burst(12, 9866.5, LAST, 30)
        .burst(20, 9866.6, FIRST, 50)
        .burst(22, 9866.7, LAST, 60)
        .burst(30, 9866.8, FIRST | LAST, 40)
        .hk(3, 9866.9)
        .write(TOP.resolve("data/wildcard/events/swaves_sca_2009_005_000002.ptp"));
  }

  @Test
  void singlePacketEventsPassTheFilterAndTheValidation() throws Exception {
    try (TMlibClient client = openSession("SELECT_DOMAIN=1.0 STEREO stereo_a SWAVES HK",
        "SELECT_STREAM=+events/swaves_sca_2009_005_000002.ptp", "FIND_EVENT")) {
      assertEquals("0 0 0", client.send("GET_ITEMI4=i4vector(PKT_CNT, EVENT_NUM_BUILD_FAILURES)"));
      assertEquals("0 9866.0", client.send("GET_POSITION"));
      assertEquals("0", client.send("FIND_EVENT"));
      // The BAD record hk 1 is skipped and counted as a build failure, so the second event is hk 2
      // at 9866.3.
      assertEquals("0 2 1", client.send("GET_ITEMI4=i4vector(PKT_CNT, EVENT_NUM_BUILD_FAILURES)"));
      assertEquals("0 9866.3", client.send("GET_POSITION"));
      assertEquals(client.send("GET_ITEMR8=GetTime_UR8"), client.send("GET_POSITION"));
      assertEquals("0", client.send("FIND_EVENT"));
      assertEquals("0 3", client.send("GET_ITEMI4=PKT_CNT"));
      assertEquals(error("END_OF_FILE"), client.send("FIND_EVENT"));
    }
  }

  @Test
  void multiPacketEventsJoinTheirPacketsWhileTheCounterRuns() throws Exception {
    try (TMlibClient client = openSession("SELECT_DOMAIN=1.0 STEREO stereo_a SWAVES BURST",
        "SELECT_STREAM=+events/swaves_sca_2009_005_000002.ptp", "FIND_EVENT")) {
      // Bursts 10, 11 and 12 join into one event of three packets, although housekeeping records
      // lie between them.
      assertEquals("0 64 3 0", client.send("GET_ITEMI4=i4vector(EVENT_SAUSAGE_LENGTH, EVENT_NUM_BUILD_PACKETS, EVENT_NUM_BUILD_FAILURES)"));
      StringBuilder samples = new StringBuilder("0");
      for (int first : new int[] {10, 20, 30}) {
        for (int i = 0; i < 8; i++) {
          samples.append(' ').append(first + i);
        }
      }
      assertEquals(samples.toString(), client.send("GET_ITEMI4=BURST_SAMPLES"));
      // The event begins at burst 10 and ends at burst 12: 0.1 and 0.5 of 86400000 ms give 8640000
      // and 43200000.
      assertEquals("0 9866 8640000 9866 43200000",
          client.send("GET_ITEMI4=i4vector(Time_BOE_days, Time_BOE_mSec_in_day, Time_EOE_days, Time_EOE_mSec_in_day)"));
      assertEquals("0", client.send("FIND_EVENT"));
      // Bursts 20 and 22 break at the missing counter 21 and add one failure, so the next event is
      // burst 30, flagged both FIRST and LAST.
      assertEquals("0 32 1 1", client.send("GET_ITEMI4=i4vector(EVENT_SAUSAGE_LENGTH, EVENT_NUM_BUILD_PACKETS, EVENT_NUM_BUILD_FAILURES)"));
      assertEquals("0 40 41 42 43 44 45 46 47", client.send("GET_ITEMI4=BURST_SAMPLES"));
      assertEquals(error("END_OF_FILE"), client.send("FIND_EVENT"));
    }
  }

  @Test
  void timeStampsAreTheNearestMillisecond() throws Exception {
    new Telemetry().hk(0, 9866 + 3600000 / 86400000.0).hk(1, 9866 + 7200123 / 86400000.0)
        .write(TOP.resolve("data/wildcard/events/swaves_sca_2009_005_000009.ptp"));
    try (TMlibClient client = openSession("SELECT_DOMAIN=1.0 STEREO stereo_a SWAVES HK",
        "SELECT_STREAM=+events/swaves_sca_2009_005_000009.ptp", "FIND_EVENT")) {
      // Times given as fractions of a day come back as whole milliseconds, so 7200123 stays
      // 7200123. The one-packet event begins and ends at its own packet.
      assertEquals("0 3600000 7200123 3600000 3600000", client.send(
          "GET_ITEMI4=i4vector(TIME_BOF_MSEC_IN_DAY, TIME_EOF_MSEC_IN_DAY, Time_BOE_mSec_in_day, Time_EOE_mSec_in_day)"));
    }
  }
}
