package edu.alvetec.space.swaves;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Writes test telemetry: files of 32 byte records in the layout of db/STEREO/common/SWAVES
 * (name, type, flags, counter, UR8 day, milliseconds of day, 16 bytes of event data).
 */
public final class Telemetry {

  public static final int HK = 1;
  public static final int BURST = 2;
  public static final int DSP = 3;
  public static final int FIRST = 1;
  public static final int LAST = 2;
  public static final int BAD = 0x80;

  private final ByteArrayOutputStream records = new ByteArrayOutputStream();

  /** Adds a record; data fills bytes 16 to 31. */
  public Telemetry record(String name, int type, int flags, int counter, double ur8, ByteBuffer data) {
    // floor keeps the fraction of the day in 0 to 1 even for negative values.
    double day = Math.floor(ur8);
    // The header is 16 bytes: 4 name bytes, type, flags, 2-byte counter, 4-byte day and 4-byte
    // milliseconds, all big-endian. For ur8 10.5 this is day 10 and 43200000 ms. A counter above
    // 65535 wraps.
    ByteBuffer record = ByteBuffer.allocate(32).put(name.getBytes(), 0, 4).put((byte) type).put((byte) flags)
        .putShort((short) counter).putInt((int) day).putInt((int) Math.round((ur8 - day) * 86400000.0));
    // The first 16 bytes of the backing array are copied whatever the buffer position, so data
    // must hold at least 16 bytes.
    record.put(data.array(), 0, 16);
    records.writeBytes(record.array());
    return this;
  }

  /** Adds a housekeeping record: mode, status byte, temperature, four counters, science value. */
  public Telemetry hk(int counter, double ur8, int flags, int mode, int status, int temp, int[] counts, int science) {
    // 4 header bytes, four 2-byte counters and a 4-byte science value fill the 16 bytes, so counts
    // must hold exactly four values.
    ByteBuffer data = ByteBuffer.allocate(16).put((byte) mode).put((byte) status).putShort((short) temp);
    for (int count : counts) {
      data.putShort((short) count);
    }
    // The name must be at least 4 bytes; counter 23 gives "HK3A".
    return record("HK" + counter % 10 + "A", HK, flags, counter, ur8, data.putInt(science));
  }

  /** Adds a housekeeping record with fixed contents. */
  public Telemetry hk(int counter, double ur8) {
    return hk(counter, ur8, 0, 1, 0xA5, -20, new int[] {1, 2, 3, 65535}, counter * 100);
  }

  /** Adds a burst record holding eight samples. */
  public Telemetry burst(int counter, double ur8, int flags, int firstSample) {
    ByteBuffer data = ByteBuffer.allocate(16);
    for (int i = 0; i < 8; i++) {
      data.putShort((short) (firstSample + i));
    }
    return record("BST" + counter % 10, BURST, flags, counter, ur8, data);
  }

  /** Adds a DSP record: auto 1, auto 2, cross real, cross imaginary, AGC, channel, seconds since 1958. */
  public Telemetry dsp(int counter, double ur8, int[] words, int channel, int seconds) {
    ByteBuffer data = ByteBuffer.allocate(16);
    for (int word : words) {
      data.putShort((short) word);
    }
    // Five 2-byte words, channel, a pad byte and 4 seconds bytes make the 16 bytes.
    return record("DSP" + counter % 10, DSP, 0, counter, ur8, data.put((byte) channel).put((byte) 0).putInt(seconds));
  }

  /** Writes the records to the file, making its folder; both are removed when the run ends. */
  public Path write(Path file) throws IOException {
    Files.createDirectories(file.getParent());
    return TMlibProcesses.made(Files.write(file, records.toByteArray()));
  }
}
