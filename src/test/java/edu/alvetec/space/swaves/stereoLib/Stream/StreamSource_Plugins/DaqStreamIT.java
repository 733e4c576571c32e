/*
 * Runs a DAQ server process from the test classes on port 47200 with HK records 7 to 9, and checks
 * the realtime stream a session opens from it. Context and spacecraft follow the codes the server
 * was started with, not the selected domain. Records come in order, SET_POSITION is refused, and
 * CLOSE_STREAM makes the server print a sign-off. With no server the chooser lists no REALTIME and
 * selecting it fails.
 */
package edu.alvetec.space.swaves.stereoLib.Stream.StreamSource_Plugins;

import static edu.alvetec.space.swaves.TMlibProcesses.TOP;
import static edu.alvetec.space.swaves.TMlibProcesses.error;
import static edu.alvetec.space.swaves.TMlibProcesses.java;
import static edu.alvetec.space.swaves.TMlibProcesses.openSession;
import static edu.alvetec.space.swaves.TMlibProcesses.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import edu.alvetec.space.swaves.Telemetry;
import stubs.TMlibClient;

/** Real-time streams from the DAQ ring server stand-in on the configured port 47200. */
class DaqStreamIT {

  /**
   * Filled by the reader thread of the server process while waitFor scans it, so the list is
   * synchronized.
   */
  private final List<String> daqOutput = Collections.synchronizedList(new ArrayList<>());
  private Process daq;

  /**
   * Stops the server of any earlier call first, since each one takes port 47200; the arguments are
   * the records file, a record length of 32, the two codes and the port.
   */
  private void startDaq(String spacecraftCode, String contextCode) throws Exception {
    stopDaq();
    Path records = new Telemetry().hk(7, 9866.1).hk(8, 9866.2).hk(9, 9866.3).write(TOP.resolve("data/daq/records.ptpdaq"));
    daq = java(daqOutput, "-cp", TOP.resolve("build/maven/test-classes").toString(), "stubs.DaqServer",
        records.toString(), "32", spacecraftCode, contextCode, "47200");
    waitFor(daqOutput, "listening", 20);
  }

  /**
   * Clearing the output here keeps waitFor from matching lines of the server before.
   */
  @AfterEach
  void stopDaq() throws Exception {
    if (daq != null) {
      daq.destroy();
      daq.waitFor();
      daqOutput.clear();
    }
  }

  @Test
  void realtimeStreamServesTheDaqRecordsUnderItsCodes() throws Exception {
    // Codes ea and emu give emulator_realtime and stereo_a although stereo_b was selected.
    startDaq("ea", "emu");
    try (TMlibClient client = openSession("SELECT_DOMAIN=1.0 STEREO stereo_b SWAVES HK")) {
      assertTrue(client.send("HELP=tmlib://chooser/").contains("<file nm=\"REALTIME\" ty=\"q\""));
      assertEquals("0", client.send("SELECT_STREAM=realtime"));
      assertEquals("0 emulator_realtime", client.send("GET_ITEMCHAR=CONTEXT_NAME"));
      assertEquals("0 stereo_a", client.send("GET_ITEMCHAR=Domain_Spacecraft"));
      for (int counter = 7; counter < 10; counter++) {
        assertEquals("0", client.send("FIND_EVENT"));
        assertEquals("0 " + counter, client.send("GET_ITEMI4=PKT_CNT"));
      }
      assertEquals(error("STREAM_DOES_NOT_SUPPORT_SET_POSITION"), client.send("SET_POSITION=9866.1"));
      // Cleared first, so that only a sign-off sent after CLOSE_STREAM matches.
      daqOutput.clear();
      assertEquals("0", client.send("CLOSE_STREAM"));
      waitFor(daqOutput, "sign-off", 10);
    }
    // Codes eb and moc give spacecraft_realtime and stereo_b.
    startDaq("eb", "moc");
    try (TMlibClient client = openSession("SELECT_DOMAIN=1.0 STEREO stereo_a SWAVES HK", "SELECT_STREAM=realtime")) {
      assertEquals("0 spacecraft_realtime", client.send("GET_ITEMCHAR=CONTEXT_NAME"));
      assertEquals("0 stereo_b", client.send("GET_ITEMCHAR=Domain_Spacecraft"));
      assertTrue(client.send("HELP=tmlib://chooser/").contains("REALTIME"));
      assertEquals("0", client.send("FIND_EVENT"));
    }
  }

  @Test
  void withoutTheDaqServerThereIsNoRealtimeStream() throws Exception {
    try (TMlibClient client = openSession("SELECT_DOMAIN=1.0 STEREO stereo_a SWAVES HK")) {
      assertFalse(client.send("HELP=tmlib://chooser/").contains("REALTIME"));
      assertEquals(error("CANNOT_CONNECT_TO_DAQ"), client.send("SELECT_STREAM=realtime"));
    }
  }
}
