/*
 * Checks the DSP items of one record against worked-out values to within 1e-4, and checks the
 * three ur8 times taken from the record's clocks.
 */
package edu.alvetec.space.swaves.stereoLib.item.itemparser;

import static edu.alvetec.space.swaves.TMlibProcesses.TOP;
import static edu.alvetec.space.swaves.TMlibProcesses.assertNumbers;
import static edu.alvetec.space.swaves.TMlibProcesses.openSession;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import edu.alvetec.space.swaves.Telemetry;
import stubs.TMlibClient;

/**
 * The instrument functions through the items of db/STEREO/common/SWAVES/DSP on one record:
 * auto 2608 and 768, cross 2208 - 1104 i, AGC 3000, channel 2, 01:00:00 of 1982-01-01.
 */
class DspFunctionsIT {

  @Test
  void itemsGiveTheComputedValues() throws Exception {
    // 8766 days of seconds plus 3600 put the packet time one hour after the ur8 origin, as the ur8
    // checks below expect.
    new Telemetry().dsp(0, 9866.1, new int[] {0x5A3, 0x4C0, 0x2C5, 0xA85, 3000}, 2, 8766 * 86400 + 3600)
        .write(TOP.resolve("data/wildcard/dsp/swaves_sca_2009_005_000007.ptp"));
    try (TMlibClient client = openSession("SELECT_DOMAIN=1.0 STEREO stereo_a SWAVES DSP",
        "SELECT_STREAM=+dsp/swaves_sca_2009_005_000007.ptp", "FIND_EVENT")) {
      assertEquals("0 2608 768", client.send("GET_ITEMI4=AUTO_VALUES"));
      assertEquals("0 2208 -1104", client.send("GET_ITEMI4=CROSS_VALUES"));
      // This is the rounded modulus of 2208 - 1104 i: the square root of 2208 squared plus 1104
      // squared, 6094080, is about 2468.6.
      assertEquals("0 2469", client.send("GET_ITEMI4=CROSS_MAGNITUDE"));
      // Row i belongs to items[i]. Both arrays hold 24 entries, and an item with several values
      // has a row of that length. CROSS_DEGREES, -26.565051, is the angle of 2208 - 1104 i, and
      // CROSS_RADIANS is that angle in radians.
      double[][] expected = {
        {34.163074, 28.853613}, {33.439990, -30.429691}, {39.932886}, {74.095960}, {74.095960, 68.786499},
        {-26.565051}, {-0.463648}, {33.924543}, {1.560144}, {1415.253970}, {1.744294}, {1.842779},
        {2208.340820}, {-1104.170410}, {-0.563648}, {-0.763648}, {-0.563648}, {0.3, 0.3, 0.1, 0.1, 0.3, 0.3, 0.1, 0.1},
        {3641.063074}, {1821.5}, {1822.1}, {1.15, -0.35, -0.35}, {0.606978, -2.144369, -4.559320}, {0.1, 0.5, 1.5, 2.5}};
      String[] items = {"AUTO_DBS", "CROSS_SIGNED_DBS", "AGC_DBS", "HFR_AUTO_DBS", "LFR_AUTO_DBS", "CROSS_DEGREES",
        "CROSS_RADIANS", "CROSS_DBS", "CROSS_NORMAL", "AUTO_MAGNITUDE", "CROSS_MAGNITUDE_NORMAL", "AUTO_NORMAL",
        "CROSS_REAL_CAL", "CROSS_IMAG_CAL", "LFR_PHASE", "HFR_PHASE", "DSP_PHASE", "CHANNEL_OFFSETS", "LFR_CAL_DBS",
        "HFR_CAL_DBS", "HFR_CAL_DBS_V2", "CAL_SPECTRUM", "CAL_SPECTRUM_DBS", "DB_CAL"};
      for (int i = 0; i < items.length; i++) {
        assertNumbers(client.send("GET_ITEMR4=" + items[i]), 1e-4, expected[i]);
      }
      assertNumbers(client.send("GET_ITEMR8=CCSDS_UR8"), 1e-4, 3600.5 / 86400);
      assertNumbers(client.send("GET_ITEMR8=SWDPU_UR8"), 1e-4, 3600.25 / 86400);
      assertNumbers(client.send("GET_ITEMR8=PTP_UR8"), 1e-4, 9866.1);
    }
  }
}
