package edu.alvetec.space.swaves.stereoLib.Stream.StreamSource_Plugins;

import java.nio.channels.FileChannel;

/**
 * Holds an open channel and the byte geometry needed to resume reading it.
 */
public class StreamParameters {
 public FileChannel TheStream;
 public long RecordLength = 0;               
 public long NumBytesInStream; //The total size of the stream in bytes
 /**
  * Byte offset where reading starts, not a record number.
  */
 public long StartReadbytes;
}
