package edu.alvetec.space.swaves.stereoLib.Stream.StreamSource_Plugins;

import edu.alvetec.space.swaves.GSEException.GSEException;

import java.nio.ByteBuffer;

public interface TMlibStream {
/*
   The following method should just get the name of the FILE, one should
   not use this to extract days or anything else.
*/
    public String getStreamName();

    /**
     * Fills RecordToFill with the next record, starting at position 0.
     */
    public void getNextRecord(ByteBuffer RecordToFill) throws GSEException;
    
    public void getLastRecord(ByteBuffer RecordToFill) throws GSEException;

    public long getNumRecordsInStream() throws GSEException;

    public void setRecordIndexInStream(long RecordIndex) throws GSEException;

    public long getRecordIndexInStream();

    public void setRecordLength(int RecordLength);

    /**
     * Opens the source whose data covers the given UR8 time, replacing the current one.
     */
    public void openNewDataSource(double UR8) throws GSEException;

    /**
     * Reports whether the stream allows repositioning.
     */
    public boolean isPossibleToSetPosition();

    public void close() throws GSEException;
}
