/*
 * Checks that ancillary items find their values in the day file that covers each event time. The
 * tests cross day ends, pass a line without a value and reach the end of the last file. writeDay
 * writes the files, a telemetry file gives ten events, and assertNextEvent steps through them,
 * checking up to four items each.
 */
package edu.alvetec.space.swaves.stereoLib.item.itemparser.ReadFile;

import static edu.alvetec.space.swaves.TMlibProcesses.TOP;
import static edu.alvetec.space.swaves.TMlibProcesses.assertNumbers;
import static edu.alvetec.space.swaves.TMlibProcesses.error;
import static edu.alvetec.space.swaves.TMlibProcesses.made;
import static edu.alvetec.space.swaves.TMlibProcesses.openSession;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import edu.alvetec.space.swaves.Telemetry;
import stubs.TMlibClient;

/**
 * The ancillary items of db/STEREO/common/SWAVES/ancillary_items.xml looked up in day files of
 * stereo_a with one line every ten minutes: HGA values i, bus voltages 28 + i / 2 (line i of
 * the day; the next day goes on counting, and its HGA line at 00:30 has no value). The files of
 * the day after hold ten lines only, the last without a newline, and bus voltages 200 + i / 2.
 */
class ASCII_Reader_FactoryIT {

  private static Path writeDay(String folder, String name, int year, int dayOfYear, double first, double step) throws Exception {
    StringBuilder lines = new StringBuilder("# SAPL ancillary data\n");
    for (int i = 0; i < 144; i++) {
      // A header line comes first, then 144 lines from 00:00 to 23:50, holding first + i * step;
      // %06.1f writes 147 as 0147.0.
      lines.append(String.format("%d:%03d:%02d:%02d:00.000,%06.1f\n", year, dayOfYear, i / 6, i % 6 * 10, first + i * step));
    }
    Path file = TOP.resolve("data/ancillary/STEREO/ahead/" + folder + "/" + name);
    Files.createDirectories(file.getParent());
    return made(Files.writeString(file, lines));
  }

  /** Reads the next event; checks the four ancillary items of it. */
  private static void assertNextEvent(TMlibClient client, double... expected) throws Exception {
    assertEquals("0", client.send("FIND_EVENT"));
    String[] items = {"GET_ITEMR8=HGA_AZIMUTH", "GET_ITEMR4=HGA_AZIMUTH_FLOOR", "GET_ITEMR8=BUS_VOLTAGE",
      "GET_ITEMR4=BUS_VOLTAGE_CEILING"};
    for (int i = 0; i < expected.length; i++) {
      assertNumbers(client.send(items[i]), 1e-6, expected[i]);
    }
  }

  @Test
  void valuesAreFoundByTheEventTimeWithEachReturnMode() throws Exception {
    writeDay("HGA", "ahead_2008_366_01.hga", 2008, 366, 500, 1);
    writeDay("HGA", "ahead_2009_005_01.hga", 2009, 5, 0, 1);
    Path hga = writeDay("HGA", "ahead_2009_006_01.hga", 2009, 6, 144, 1);
    // Blanks the 00:30 value of day 6, which held 147.
    Files.writeString(hga, Files.readString(hga).replace("2009:006:00:30:00.000,0147.0", "2009:006:00:30:00.000,"));
    writeDay("spacecraft_HK", "ahead_2009_005_01.csh", 2009, 5, 28, 0.5);
    writeDay("spacecraft_HK", "ahead_2009_006_01.csh", 2009, 6, 100, 0.5);
    for (Path shortDay : new Path[] {writeDay("HGA", "ahead_2009_007_01.hga", 2009, 7, 0, 1),
        writeDay("spacecraft_HK", "ahead_2009_007_01.csh", 2009, 7, 200, 0.5)}) {
      // Keeps the header and ten data lines, joined with no final newline.
      Files.writeString(shortDay, String.join("\n", Files.readAllLines(shortDay).subList(0, 11)));
    }
    new Telemetry()
        .hk(0, 9861 + 43500000 / 86400000.0)
        .hk(1, 9866 + 420000 / 86400000.0)
        .hk(2, 9866 + 8640000 / 86400000.0)
        .hk(3, 9866 + 43207000 / 86400000.0)
        .hk(4, 9866 + 86160000 / 86400000.0)
        .hk(5, 9867 + 420000 / 86400000.0)
        .hk(6, 9867 + 1980000 / 86400000.0)
        .hk(7, 9868 + 840000 / 86400000.0)
        .hk(8, 9868 + 5040000 / 86400000.0)
        .hk(9, 9868 + 5700000 / 86400000.0)
        .write(TOP.resolve("data/wildcard/ancillary/swaves_sca_2009_005_000008.ptp"));
    try (TMlibClient client = openSession("SELECT_DOMAIN=1.0 STEREO stereo_a SWAVES HK",
        "SELECT_STREAM=+ancillary/swaves_sca_2009_005_000008.ptp")) {
      // Day 9861 is 2008 day 366. At 12:05, halfway from 572 to 573, the azimuth interpolates to
      // 572.5 and the floor item takes 572. Only these two items are checked.
      assertNextEvent(client, 572.5, 572);
      // At 00:07 the bus voltage is that of the nearest line, 00:10 with 28.5. The ceiling item
      // takes the next line, which is also 00:10.
      assertNextEvent(client, 0.7, 0, 28.5, 28.5);
      assertNextEvent(client, 14.4, 14, 35, 35.5);
      assertNextEvent(client, 72 + 7 / 600.0, 72, 64, 64.5);
      // At 23:56 the azimuth runs from 143 at 23:50 on day 5 to 144 at 00:00 on day 6. Both bus
      // items take the day 6 line at 00:00.
      assertNextEvent(client, 143.6, 143, 100, 100);
      assertNextEvent(client, 144.7, 144, 100.5, 100.5);
      // At 00:33 the blank 00:30 line is passed over: going from 146 at 00:20 to 148 at 00:40
      // gives 147.3 and a floor of 146.
      assertNextEvent(client, 147.3, 146, 101.5, 102);
      assertNextEvent(client, 1.4, 1, 200.5, 201);
      assertNextEvent(client, 8.4, 8, 204, 204.5);
      // The event at 01:35 lies past the last line of the last file, so only the step is checked,
      // and then the lookup fails.
      assertNextEvent(client);
      assertEquals(error("ANCILLARY_FILE_COULD_NOT_BE_LOCATED"), client.send("GET_ITEMR8=HGA_AZIMUTH"));
    }
  }
}
