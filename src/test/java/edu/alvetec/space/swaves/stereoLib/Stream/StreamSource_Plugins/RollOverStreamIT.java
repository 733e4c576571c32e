/*
 * Writes level-zero day files of stereo_a and checks that a session reads them as one stream
 * across days. Interval bounds come from the files, and a time range sets record and file bounds.
 * Serving rolls from one day file to the next, reading a .fin file instead of the .ptp of its day.
 * SET_POSITION stays in the range, and ranges without records are refused. The shared files are
 * written once; two tests use a copy of the program with a data folder of its own.
 */
package edu.alvetec.space.swaves.stereoLib.Stream.StreamSource_Plugins;

import static edu.alvetec.space.swaves.TMlibProcesses.TOP;
import static edu.alvetec.space.swaves.TMlibProcesses.assertNumbers;
import static edu.alvetec.space.swaves.TMlibProcesses.copyOfTheProgram;
import static edu.alvetec.space.swaves.TMlibProcesses.error;
import static edu.alvetec.space.swaves.TMlibProcesses.openSession;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import edu.alvetec.space.swaves.Telemetry;
import stubs.TMlibClient;

/**
 * Day files of stereo_a for 2009 days 005 to 007 (UR8 9866 to 9868), ten records each at
 * day + 0.05, 0.15, ... 0.95, but for the last of day 005 at 0.97 and the first of day 006 at
 * 0.02; day 006 has a .fin file that is preferred to its .ptp file.
 */
class RollOverStreamIT {

  private static final String DOMAIN = "SELECT_DOMAIN=1.0 STEREO stereo_a SWAVES HK";

  /** Writes the day file of the program under top; first and last are the times of its ends. */
  private static void writeDay(Path top, String name, int day, int firstCounter, double first, double last) throws Exception {
    // E.g. day 9866 with 0.05 and 0.97 gives 9866.05, 9866.15 ... 9866.85, 9866.97, with counters
    // firstCounter to firstCounter + 9.
    Telemetry records = new Telemetry().hk(firstCounter, day + first);
    for (int i = 1; i < 9; i++) {
      records.hk(firstCounter + i, day + 0.05 + i * 0.1);
    }
    records.hk(firstCounter + 9, day + last).write(top.resolve("data/lz/STEREO/Ahead/SWAVES/" + name));
  }

  @BeforeAll
  static void writeDayFiles() throws Exception {
    // Counters run 0 to 29 over days 005 to 007 through the .fin file; the .ptp of day 006 holds
    // 50 to 59, so a counter in the fifties would show that file was read.
    writeDay(TOP, "swaves_ahead_2009_005_1.ptp", 9866, 0, 0.05, 0.97);
    writeDay(TOP, "swaves_ahead_2009_006_1.ptp", 9867, 50, 0.05, 0.95);
    writeDay(TOP, "swaves_ahead_2009_006_1.fin", 9867, 10, 0.02, 0.95);
    writeDay(TOP, "swaves_ahead_2009_007_1.ptp", 9868, 20, 0.05, 0.95);
  }

  /** The counters of the events served until the stream fails, then that failure's code. */
  private static String served(TMlibClient client) throws Exception {
    StringBuilder counters = new StringBuilder();
    // substring(2) drops the leading "0 " of each reply.
    for (String reply = client.send("FIND_EVENT"); reply.equals("0"); reply = client.send("FIND_EVENT")) {
      counters.append(client.send("GET_ITEMI4=PKT_CNT").substring(2)).append(' ');
    }
    return counters.append(client.send("ERROR_STACK=name").substring(2)).toString();
  }

  /** Checks the UR8 that a pair of hidden items TIME_<name>_DAYS and _MSEC_IN_DAY holds. */
  private static void assertTime(double ur8, TMlibClient client, String name) throws Exception {
    // The session evaluates the expression; a delta of 2e-8 day is about 1.7 ms.
    assertNumbers(client.send("GET_ITEMR8=TIME_" + name + "_DAYS + TIME_" + name + "_MSEC_IN_DAY / 86400000.0"), 2e-8, ur8);
  }

  @Test
  void domainBoundsComeFromTheDayFiles() throws Exception {
    try (TMlibClient client = openSession(DOMAIN)) {
      // stereo_b has no day files, so its bounds read -1 days and 0 ms.
      assertTime(9866.0, client, "BOI");
      assertTime(9869.0, client, "EOI");
      assertEquals("0", client.send("SELECT_DOMAIN=1.0 STEREO stereo_b SWAVES HK"));
      assertEquals("0 -1 0 -1 0", client.send("GET_ITEMI4=i4vector(TIME_BOI_DAYS, TIME_BOI_MSEC_IN_DAY, TIME_EOI_DAYS, TIME_EOI_MSEC_IN_DAY)"));
    }
  }

  @Test
  void rangeServesItsRecordsAcrossDays() throws Exception {
    new Telemetry().hk(20, 9868.05).hk(21, 9868.15).write(TOP.resolve("data/wildcard/ranges/swaves_ahead_2009_007_1.ptp"));
    try (TMlibClient client = openSession(DOMAIN, "SELECT_STREAM=+ranges/swaves_ahead_2009_007_1.ptp")) {
      assertTime(9868.05, client, "BOR");
      // BOS is counter 2 at 9866.25, the first record inside, and BOF and EOF are the ends of day
      // 005's file. BOA 2 and EOA 10 are the index of the first record in range and one past the
      // last.
      assertEquals("0", client.send("SELECT_STREAM_TIMERANGE=9866.2,9867.5"));
      assertTime(9866.2, client, "BOR");
      assertTime(9867.5, client, "EOR");
      assertTime(9866.25, client, "BOS");
      assertTime(9866.05, client, "BOF");
      assertTime(9866.97, client, "EOF");
      assertEquals("0 2 10", client.send("GET_ITEMI4=i4vector(Time_BOA_Record, Time_EOA_Record)"));
      // Counters 2 to 9 come from day 005, then 10 at 9867.02 from the .fin file, whose indices 0
      // to 4 lie in the range.
      for (int counter = 2; counter < 11; counter++) {
        assertEquals("0", client.send("FIND_EVENT"));
        assertEquals("0 " + counter, client.send("GET_ITEMI4=PKT_CNT"));
      }
      assertEquals("0 swaves_ahead_2009_006_1.fin", client.send("GET_ITEMCHAR=FILENAME"));
      assertTime(9867.45, client, "EOS");
      assertTime(9867.02, client, "BOF");
      assertEquals("0 0 5", client.send("GET_ITEMI4=i4vector(Time_BOA_Record, Time_EOA_Record)"));
      assertEquals("11 12 13 14 PAST_EOR_FROM_GET_NEXT_RECORD_CALL", served(client));
      assertEquals("0", client.send("SELECT_STREAM_TIMERANGE=9866.98,9867.03"));
      assertEquals("10 PAST_EOR_FROM_GET_NEXT_RECORD_CALL", served(client));
    }
  }

  @Test
  void sentinelsAndSetPositionStayInTheRange() throws Exception {
    // With 0,0 the range ends at the last millisecond of day 9866, so only counters 0 to 9 are
    // served.
    try (TMlibClient client = openSession(DOMAIN, "SELECT_STREAM_TIMERANGE=0,0")) {
      assertEquals("0 9866 86399999", client.send("GET_ITEMI4=i4vector(TIME_EOR_DAYS, TIME_EOR_MSEC_IN_DAY)"));
      assertEquals("0 1 2 3 4 5 6 7 8 9 PAST_EOR_FROM_GET_NEXT_RECORD_CALL", served(client));
      // An end of 0 after 9867.5 stops at the end of that day; a start of -1 serves from counter
      // 0, and an end of -1 runs through day 007.
      assertEquals("0", client.send("SELECT_STREAM_TIMERANGE=9867.5,0"));
      assertEquals("15 16 17 18 19 PAST_EOR_FROM_GET_NEXT_RECORD_CALL", served(client));
      assertEquals("0", client.send("SELECT_STREAM_TIMERANGE=-1,9866.36"));
      assertEquals("0 1 2 3 PAST_EOR_FROM_GET_NEXT_RECORD_CALL", served(client));
      assertEquals("0", client.send("SELECT_STREAM_TIMERANGE=9866.7,-1"));
      client.send("FIND_EVENT");
      client.send("FIND_EVENT");
      // Counters 7 and 8 have been served; position 0 returns to the range start, so 7 comes
      // again, and 9868.33 serves from 22 at 9868.25.
      assertEquals("0", client.send("SET_POSITION=0"));
      client.send("FIND_EVENT");
      assertEquals("0 7", client.send("GET_ITEMI4=PKT_CNT"));
      assertEquals("0", client.send("SET_POSITION=9868.33"));
      assertEquals("22 23 24 25 26 27 28 29 PAST_EOR_FROM_GET_NEXT_RECORD_CALL", served(client));
    }
  }

  @Test
  void rangesOutsideTheDataAreRefused() throws Exception {
    try (TMlibClient client = openSession(DOMAIN)) {
      assertEquals(error("STARTING_TIME_AFTER_END_TIME"), client.send("SELECT_STREAM_TIMERANGE=9867.5,9867.2"));
      assertEquals(error("BEGINNING_TIME_AFTER_EOI"), client.send("SELECT_STREAM_TIMERANGE=9870,9871"));
      // 9866.31 to 9866.34 falls between counters 2 and 3, 9866.01 to 9866.04 before counter 0,
      // and 9866.98 to 9866.99 before 9867.02; each refusal leaves FIND_EVENT nothing to serve.
      assertEquals(error("NO_RECORDS_FOUND_BETWEEN_BEGINNING_AND_END_OF_RANGE"),
          client.send("SELECT_STREAM_TIMERANGE=9866.31,9866.34"));
      assertEquals(error("NO_RECORDS_FOUND_BETWEEN_BEGINNING_AND_END_OF_RANGE"),
          client.send("SELECT_STREAM_TIMERANGE=9866.01,9866.04"));
      assertEquals(error("PAST_EOR_FROM_GET_NEXT_RECORD_CALL"), client.send("FIND_EVENT"));
      assertEquals(error("NO_RECORDS_FOUND_BETWEEN_BEGINNING_AND_END_OF_RANGE"),
          client.send("SELECT_STREAM_TIMERANGE=9866.98,9866.99"));
      assertEquals(error("PAST_EOR_FROM_GET_NEXT_RECORD_CALL"), client.send("FIND_EVENT"));
      assertEquals("0", client.send("SELECT_STREAM_TIMERANGE=9866.9,9867.01"));
      assertEquals("9 PAST_EOR_FROM_GET_NEXT_RECORD_CALL", served(client));
      assertEquals(error("PAST_EOR_FROM_GET_NEXT_RECORD_CALL"), client.send("FIND_EVENT"));
    }
  }

  @Test
  void finFileIsPreferredUnderAFolderWithADot() throws Exception {
    // The copy's folder name holds a dot, and the .fin is written before the .ptp; 11 and 12 must
    // come, not 51 and 52.
    Path top = copyOfTheProgram("v1.2");
    writeDay(top, "swaves_ahead_2009_006_1.fin", 9867, 10, 0.02, 0.95);
    writeDay(top, "swaves_ahead_2009_006_1.ptp", 9867, 50, 0.05, 0.95);
    try (TMlibClient client = openSession(top, DOMAIN, "SELECT_STREAM_TIMERANGE=9867.1,9867.3")) {
      assertEquals("11 12 PAST_EOR_FROM_GET_NEXT_RECORD_CALL", served(client));
    }
  }

  @Test
  void setPositionBeforeTheFirstRecordOfADayServesThatRecord() throws Exception {
    // 9868.3 lies after day 006's last record at 9867.95 and before day 007's first at 9868.5, so
    // counter 100 is served.
    Path top = copyOfTheProgram("late");
    writeDay(top, "swaves_ahead_2009_006_1.ptp", 9867, 10, 0.05, 0.95);
    Telemetry late = new Telemetry();
    for (int i = 0; i < 100; i++) {
      late.hk(100 + i, 9868.5 + i * 0.001);
    }
    late.write(top.resolve("data/lz/STEREO/Ahead/SWAVES/swaves_ahead_2009_007_1.ptp"));
    try (TMlibClient client = openSession(top, DOMAIN, "SELECT_STREAM_TIMERANGE=9867.1,9868.9", "SET_POSITION=9868.3", "FIND_EVENT")) {
      assertEquals("0 100", client.send("GET_ITEMI4=PKT_CNT"));
    }
  }
}
