/*
 * Checks how a session answers an unknown command code, and what each ERROR_STACK option then
 * reports about the last failure; both tests use a session with no domain or stream.
 */
package edu.alvetec.space.swaves.stereoLib;

import static edu.alvetec.space.swaves.TMlibProcesses.error;
import static edu.alvetec.space.swaves.TMlibProcesses.openSession;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import stubs.TMlibClient;

class TMLibWireProtServerIT {

  @Test
  void unknownCommandCodeIsReportedAlsoAfterAnErrorStackQuery() throws Exception {
    try (TMlibClient client = openSession()) {
      assertEquals("0", client.send("NOOP"));
      String unknown = error("COMMAND_TYPE_NOT_KNOWN");
      assertEquals(unknown, client.send("99"));
      // ERROR_STACK replies with success and carries the failing code; sending 99 again is still
      // refused afterwards.
      assertEquals("0 " + unknown, client.send("ERROR_STACK=code"));
      assertEquals(unknown, client.send("99"));
    }
  }

  @Test
  void errorStackReportsTheLastFailure() throws Exception {
    try (TMlibClient client = openSession()) {
      assertEquals("0 Server error stack is empty", client.send("ERROR_STACK=code"));
      client.send("99");
      assertEquals("0 COMMAND_TYPE_NOT_KNOWN", client.send("ERROR_STACK=name"));
      assertEquals("0 The command code is not known", client.send("ERROR_STACK=description"));
      assertEquals("0 CommandCode: 99 is not a valid command", client.send("ERROR_STACK=message"));
      assertEquals("0 Error Code: " + error("COMMAND_TYPE_NOT_KNOWN") + "\nName: COMMAND_TYPE_NOT_KNOWN\n"
          + "Description: The command code is not known\nMessage: CommandCode: 99 is not a valid command\n",
          client.send("ERROR_STACK=verbose"));
      assertTrue(client.send("ERROR_STACK=stackTrace").contains("SwitchToParseCommand"));
      // An option the server does not know gets a success reply holding a message, and the session
      // still answers the NOOP after it.
      assertEquals("0 codes is not a valid GSEException option", client.send("ERROR_STACK=codes"));
      assertEquals("0", client.send("NOOP"));
    }
  }
}
