/*
 * Checks items read from three housekeeping records, one for each mode 0, 1 and 2. The tests cover
 * fields cut from bytes and bits, derived numbers, items valid only in some modes, and character
 * forms. Each test gets a new file and session from the setup and steps through the events with
 * FIND_EVENT.
 */
package edu.alvetec.space.swaves.stereoLib.item;

import static edu.alvetec.space.swaves.TMlibProcesses.TOP;
import static edu.alvetec.space.swaves.TMlibProcesses.assertNumbers;
import static edu.alvetec.space.swaves.TMlibProcesses.error;
import static edu.alvetec.space.swaves.TMlibProcesses.openSession;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import edu.alvetec.space.swaves.Telemetry;
import stubs.TMlibClient;

/** Items of the HK event read from a file of housekeeping records in modes idle, science, calibration. */
class ItemDBIT {

  /**
   * Opened before each test and closed after it, so every test starts before the first event.
   */
  private TMlibClient client;

  @BeforeEach
  void selectHousekeepingFile() throws Exception {
    Telemetry records = new Telemetry();
    for (int mode = 0; mode < 3; mode++) {
      // Record i holds counter i, mode i, status 0xA5, raw temperature -20, counts 1, 2, 3 and
      // 65535, and science value i * 100.
      records.hk(mode, 9866.25 + mode * 0.25, 0, mode, 0xA5, -20, new int[] {1, 2, 3, 65535}, mode * 100);
    }
    records.write(TOP.resolve("data/wildcard/swaves_sca_2009_005_060000.ptp"));
    client = openSession("SELECT_DOMAIN=1.0 STEREO stereo_a SWAVES HK", "SELECT_STREAM=+swaves_sca_2009_005_060000.ptp");
  }

  @AfterEach
  void close() throws Exception {
    client.close();
  }

  @Test
  void extractedFieldsFollowTheByteAndBitConventions() throws Exception {
    client.send("FIND_EVENT");
    // The status byte splits into nibbles: 0xA5 gives 10 above and 5 below.
    assertEquals("0 10", client.send("GET_ITEMI4=STATUS_HI"));
    assertEquals("0 5", client.send("GET_ITEMI4=STATUS_LO"));
    assertEquals("0 -20", client.send("GET_ITEMI4=TEMP_RAW"));
    assertEquals("0 1 2 3 65535", client.send("GET_ITEMI4=COUNTS"));
    // Only 65535 reaches the high byte: 65535 >> 8 is 255.
    assertEquals("0 0 0 0 255", client.send("GET_ITEMI4=COUNT_HIGH_BYTES"));
    assertEquals("0 0 1 0 3", client.send("GET_ITEMI4=COUNT_PAIRS"));
    assertEquals("0 -50.0", client.send("GET_ITEMR4=TEMP_C"));
    // -50 degrees Celsius plus 273.15 gives 223.15 kelvin.
    assertNumbers(client.send("GET_ITEMR8=TEMP_K"), 1e-9, 223.15);
    // The expression applies to each element: 1 * 0.5 - 40 is -39.5, and 65535 * 0.5 - 40 is
    // 32727.5.
    assertEquals("0 -39.5 -39.0 -38.5 32727.5", client.send("GET_ITEMR4=COUNTS * 0.5 - 40"));
  }

  @Test
  void validityChoosesTheDefinition() throws Exception {
    client.send("FIND_EVENT");
    // In mode 0, SCI_VALUE falls back to -1 and CAL_LEVEL is not valid. Mode 1 gives the stored
    // 100, and mode 2 gives CAL_LEVEL 200.
    assertEquals("0 -1", client.send("GET_ITEMI4=SCI_VALUE"));
    assertEquals(error("VALID_ITEM_NOT_IN_THIS_EVENT"), client.send("GET_ITEMI4=CAL_LEVEL"));
    client.send("FIND_EVENT");
    assertEquals("0 100", client.send("GET_ITEMI4=SCI_VALUE"));
    client.send("FIND_EVENT");
    assertEquals("0 -1", client.send("GET_ITEMI4=SCI_VALUE"));
    assertEquals("0 200", client.send("GET_ITEMI4=CAL_LEVEL"));
  }

  @Test
  void charItemsOfEachKind() throws Exception {
    client.send("FIND_EVENT");
    client.send("FIND_EVENT");
    assertEquals("0 SWAVES housekeeping", client.send("GET_ITEMCHAR=HK_TITLE"));
    assertEquals("0 HK1A", client.send("GET_ITEMCHAR=PKT_NAME"));
    assertEquals("0 100", client.send("GET_ITEMI4=SCI_VALUE"));
    // As a character item, counter 1 is written in hex with four digits. HK_LABEL joins the packet
    // name, the mode and that counter.
    assertEquals("0 0x0001", client.send("GET_ITEMCHAR=PKT_CNT"));
    assertEquals("0 SCIENCE", client.send("GET_ITEMCHAR=MODE"));
    assertEquals("0 HK1ASCIENCE0x0001", client.send("GET_ITEMCHAR=HK_LABEL"));
    assertEquals(error("ERROR_READING_ASCII_FILE"), client.send("GET_ITEMR4=ascii_file2r4(HK_LABEL, 0, 0, 1, 1, 1, 1)"));
    assertEquals("0 -50.000000", client.send("GET_ITEMCHAR=TEMP_C"));
    assertEquals("0 swaves_sca_2009_005_060000.ptp", client.send("GET_ITEMCHAR=FILENAME"));
    new Telemetry().hk(0, 9866.5).write(TOP.resolve("data/wildcard/hk.ptpdaq"));
    assertEquals("0", client.send("SELECT_STREAM=+hk.ptpdaq"));
    assertEquals("0 hk.ptpdaq", client.send("GET_ITEMCHAR=FILENAME"));
  }
}
