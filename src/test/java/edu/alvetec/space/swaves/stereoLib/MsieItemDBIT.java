/*
 * Opens sessions and checks SELECT_DOMAIN: each field of its argument is checked against the
 * database in turn, and the domain items read back with GET_ITEMCHAR and GET_ITEMI4 follow the
 * last domain selected.
 */
package edu.alvetec.space.swaves.stereoLib;

import static edu.alvetec.space.swaves.TMlibProcesses.error;
import static edu.alvetec.space.swaves.TMlibProcesses.openSession;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.InetAddress;

import org.junit.jupiter.api.Test;

import stubs.TMlibClient;

class MsieItemDBIT {

  @Test
  void domainIsCheckedLevelByLevel() throws Exception {
    try (TMlibClient client = openSession()) {
      // Each refused request differs from the accepted one at the end in one field only, so its
      // error code names that field's level: version 0.9, mission ULYSSES, spacecraft stereo_c,
      // instrument IMPACT, event type LFR.
      assertEquals(error("CLIENT_NOT_COMPATIBLE_WITH_SERVER"), client.send("SELECT_DOMAIN=0.9 STEREO stereo_a SWAVES HK"));
      assertEquals(error("REQUESTED_MISSION_NOT_IN_DB"), client.send("SELECT_DOMAIN=1.0 ULYSSES stereo_a SWAVES HK"));
      assertEquals(error("REQUESTED_SPACECRAFT_NOT_IN_DB"), client.send("SELECT_DOMAIN=1.0 STEREO stereo_c SWAVES HK"));
      assertEquals(error("REQUESTED_INSTRUMENT_NOT_IN_DB"), client.send("SELECT_DOMAIN=1.0 STEREO stereo_a IMPACT HK"));
      assertEquals(error("REQUESTED_EVENT_TYPE_NOT_IN_DB"), client.send("SELECT_DOMAIN=1.0 STEREO stereo_a SWAVES LFR"));
      assertEquals("0", client.send("SELECT_DOMAIN=1.0 STEREO stereo_a SWAVES HK"));
    }
  }

  @Test
  void domainItemsReadBack() throws Exception {
    try (TMlibClient client = openSession()) {
      // Version 1.5 is accepted as well, and stereo_b gives SC_ID 2; selecting stereo_a HK
      // afterwards replaces the spacecraft and event type items.
      assertEquals("0", client.send("SELECT_DOMAIN=1.5 STEREO stereo_b SWAVES BURST"));
      assertEquals("0 STEREO", client.send("GET_ITEMCHAR=Domain_Mission"));
      assertEquals("0 SWAVES", client.send("GET_ITEMCHAR=Domain_Instrument"));
      assertEquals("0 " + InetAddress.getLocalHost().getHostName(), client.send("GET_ITEMCHAR=SERVER_HOSTNAME"));
      assertEquals("0 1", client.send("GET_ITEMI4=Server_Version"));
      assertEquals("0 2", client.send("GET_ITEMI4=SC_ID"));
      assertEquals("0", client.send("SELECT_DOMAIN=1.0 STEREO stereo_a SWAVES HK"));
      assertEquals("0 stereo_a", client.send("GET_ITEMCHAR=Domain_Spacecraft"));
      assertEquals("0 HK", client.send("GET_ITEMCHAR=Domain_EventType"));
    }
  }
}
