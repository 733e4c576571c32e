/*
 * Starts ServerAgent from the jar and asks it for sessions on AGENT_PORT; each reply is read as a
 * status, a session port and a session id, which the handshake and the TM_ log prefix use. Without
 * arguments each request gets a separate session process; with debug the agent serves the session
 * itself and must exit once that session's stream is closed.
 */
package edu.alvetec.space.swaves.TMlibServerAgent;

import static edu.alvetec.space.swaves.TMlibProcesses.AGENT_PORT;
import static edu.alvetec.space.swaves.TMlibProcesses.java;
import static edu.alvetec.space.swaves.TMlibProcesses.logServer;
import static edu.alvetec.space.swaves.TMlibProcesses.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import stubs.TMlibClient;

class ServerAgentIT {

  private static Process startAgent(String... args) throws Exception {
    List<String> command = new ArrayList<>(List.of("-cp", "tcpPidSess.jar", "edu.alvetec.space.swaves.TMlibServerAgent.ServerAgent"));
    command.addAll(List.of(args));
    return java(new ArrayList<>(), command.toArray(new String[0]));
  }

  /**
   * Retries every 100 ms while the agent is not yet listening; the 102nd failure, after about ten
   * seconds, is thrown.
   */
  private static int[] request() throws Exception {
    for (int i = 0;; i++) {
      try {
        return TMlibClient.requestSession("localhost", AGENT_PORT);
      } catch (IOException notYetListening) {
        if (i > 100) {
          throw notYetListening;
        }
        Thread.sleep(100);
      }
    }
  }

  @Test
  void eachRequestGetsANewSessionProcessWithItsOwnIdAndPort() throws Exception {
    List<String> log = logServer();
    Process agent = startAgent();
    try {
      int[] first = request();
      int[] second = request();
      assertEquals(3, first.length);
      assertEquals(0, first[0]);
      assertEquals(0, second[0]);
      assertNotEquals(first[1], second[1]);
      // Ports differ, and ids count up by one, e.g. 5 then 6.
      assertEquals(first[2] + 1, second[2]);
      waitFor(log, "TM_" + first[2] + ": TMlibSession bound to port: " + first[1], 10);
      try (TMlibClient client = new TMlibClient("localhost", second[1])) {
        assertEquals(0, client.handshake(second[2]));
        assertEquals("0", client.send("NOOP"));
      }
    } finally {
      // Waiting for the exit keeps the next test's agent from starting while this one still runs.
      agent.destroy();
      agent.waitFor();
    }
  }

  @Test
  void debugAgentServesTheSessionInsideItsOwnProcess() throws Exception {
    logServer();
    Process agent = startAgent("debug");
    int[] session = request();
    assertEquals(0, session[0]);
    try (TMlibClient client = new TMlibClient("localhost", session[1])) {
      assertEquals(0, client.handshake(session[2]));
      assertEquals("0", client.send("CLOSE_STREAM"));
    }
    // No destroy here: the agent has to end by itself within 20 seconds of CLOSE_STREAM.
    assertTrue(agent.waitFor(20, TimeUnit.SECONDS), "the session end stops the debug agent");
  }
}
