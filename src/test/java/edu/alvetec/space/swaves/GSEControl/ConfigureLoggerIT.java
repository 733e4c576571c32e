/*
 * Runs ConfigureLogger from the packaged jar as its own java process, to print the current level
 * or to move it one step with more or less in the shipped config/Info.plist. The log server must
 * then report the new level for new sessions. The plist bytes are saved first and written back in
 * finally, so the shipped level survives a failed assertion.
 */
package edu.alvetec.space.swaves.GSEControl;

import static edu.alvetec.space.swaves.TMlibProcesses.TOP;
import static edu.alvetec.space.swaves.TMlibProcesses.run;
import static edu.alvetec.space.swaves.TMlibProcesses.logServer;
import static edu.alvetec.space.swaves.TMlibProcesses.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ConfigureLoggerIT {

  /**
   * Puts the class path and main class before args, and lets run assert the exit code; with no
   * args only the current level is printed.
   */
  private static List<String> configureLogger(int exitCode, String... args) throws Exception {
    List<String> command = new ArrayList<>(List.of("-cp", "tcpPidSess.jar", "edu.alvetec.space.swaves.GSEControl.ConfigureLogger"));
    command.addAll(List.of(args));
    return run(exitCode, command.toArray(new String[0]));
  }

  @Test
  void levelIsShownAndMovedOneStepInInfoPlist() throws Exception {
    Path plist = TOP.resolve("config/Info.plist");
    byte[] shipped = Files.readAllBytes(plist);
    List<String> log = logServer();
    try {
      assertTrue(configureLogger(0).contains("Current Logging Level: Stream_High"));
      // One more step from Stream_High gives Stream_Low; two less steps from there end at
      // Domain_Low.
      configureLogger(0, "more");
      assertTrue(configureLogger(0).contains("Current Logging Level: Stream_Low"));
      waitFor(log, "CONFIG Config: Logging Level for new TMlib sessions: Stream_Low", 10);
      configureLogger(0, "less");
      configureLogger(0, "less");
      assertTrue(configureLogger(0).contains("Current Logging Level: Domain_Low"));
      // An unknown argument exits with 1 and prints the usage line, and the next call shows the
      // level unchanged.
      assertTrue(configureLogger(1, "most").contains("The command: gsecontrol -log most"));
      assertTrue(configureLogger(0).contains("Current Logging Level: Domain_Low"));
    } finally {
      Files.write(plist, shipped);
    }
  }
}
