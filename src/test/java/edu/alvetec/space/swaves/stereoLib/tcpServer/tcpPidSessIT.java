/*
 * Checks the session process behind a TCP port. The handshake id must match, CLOSE_STREAM ends the
 * process, and watchdogs end both an idle session and one no client reaches. Each test starts its
 * own process on its own port, and that port number is the handshake id the process accepts.
 */
package edu.alvetec.space.swaves.stereoLib.tcpServer;

import static edu.alvetec.space.swaves.TMlibProcesses.logServer;
import static edu.alvetec.space.swaves.TMlibProcesses.startSession;
import static edu.alvetec.space.swaves.TMlibProcesses.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import stubs.TMlibClient;

class tcpPidSessIT {

  @Test
  void onlyTheRightIdIsServed() throws Exception {
    Process session = startSession(47390);
    try (TMlibClient wrong = new TMlibClient("localhost", 47390);
        TMlibClient right = new TMlibClient("localhost", 47390)) {
      // An id that differs from the session's gets 1502, and the second client on the same port is
      // still accepted afterwards.
      assertEquals(1502, wrong.handshake(47391));
      assertEquals(0, right.handshake(47390));
      waitFor(logServer(), "TM_47390: Launching new server process", 10);
      assertEquals("0", right.send("NOOP"));
    }
    session.destroy();
  }

  @Test
  void closeStreamRepliesSuccessAndEndsTheSession() throws Exception {
    Process session = startSession(47391);
    try (TMlibClient client = new TMlibClient("localhost", 47391)) {
      assertEquals(0, client.handshake(47391));
      assertEquals("0", client.send("CLOSE_STREAM"));
      assertTrue(session.waitFor(10, TimeUnit.SECONDS));
    }
  }

  @Test
  void idleAndUnreachedSessionsEndByTheirWatchdogs() throws Exception {
    Process unreached = startSession(47392);
    Process idle = startSession(47393);
    try (TMlibClient client = new TMlibClient("localhost", 47393)) {
      assertEquals(0, client.handshake(47393));
      // After its handshake the idle session gets no commands, so only its watchdog can end it
      // within the 25 seconds.
      assertTrue(idle.waitFor(25, TimeUnit.SECONDS));
      assertTrue(unreached.waitFor(5, TimeUnit.SECONDS));
    }
    waitFor(logServer(), "TM_47392: Watchdog fired before client connection complete", 5);
    waitFor(logServer(), "TM_47393: Server Process Will Exit", 5);
    waitFor(logServer(), "watch dog timed out", 5);
  }
}
