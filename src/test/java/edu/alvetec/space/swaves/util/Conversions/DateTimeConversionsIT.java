/*
 * Runs the DateTimeConversions main class for 2008 and checks its lines of year, day and ur8. Day
 * 1 is 9496.0, so day 60 is 9496 + 59 = 9555 and day 366 is 9861.
 */
package edu.alvetec.space.swaves.util.Conversions;

import static edu.alvetec.space.swaves.TMlibProcesses.run;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class DateTimeConversionsIT {

  @Test
  void printsTheUr8OfEveryDayOf2008() throws Exception {
    List<String> lines = run(0, "-cp", "tcpPidSess.jar", "edu.alvetec.space.swaves.util.Conversions.DateTimeConversions");
    assertEquals(366, lines.size());
    assertEquals("2008 1 9496.0", lines.get(0));
    assertEquals("2008 60 9555.0", lines.get(59));
    assertEquals("2008 366 9861.0", lines.get(365));
  }
}
