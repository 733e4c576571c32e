package edu.alvetec.space.swaves.stereoLib.item;

import java.nio.ByteBuffer;
import java.util.AbstractMap;
import java.util.HashMap;

/**
 * Keeps one buffer for each telemetry area, keyed by area number. All non-negative numbers resolve
 * to the stream area 0; the negative numbers are the hidden areas.
 */
public class TMlibAreaDataBuffers {

    /**
     * This 1000-byte buffer is replaced when area 0 is added.
     */
    public ByteBuffer OutBuf = ByteBuffer.allocate(1000);
    private AbstractMap StoresAreaBuffers = new HashMap();



    /**
     * This creates a list of the areas that the telemetry packets will contain.
     * 
     * @param KeyValue This is the value of the key that will be associated with
     *                 the area record.
     * @param BufferCapacity The capacity that the direct ByteBuffer will hold.
     */
    public void addArea(int KeyValue, int BufferCapacity) {
        AreaRepresentation NewArea = new AreaRepresentation();

        NewArea.DataBuff = ByteBuffer.allocateDirect(BufferCapacity);
        // Prefills the area with ASCII spaces, so unwritten bytes read back as blanks.
        for (int i = 0; i < NewArea.DataBuff.capacity(); i++) {
            NewArea.DataBuff.put((byte) 0x20);
        }
        // Resets position to 0 and limit to capacity after the fill loop.
        NewArea.DataBuff.clear();

        NewArea.Readable = false;
        StoresAreaBuffers.put(new Integer(KeyValue), NewArea);
        if (KeyValue == 0) {
            // Area 0 gets an output buffer of 8 times its size; for example, a 100-byte area gives
            // an 800-byte OutBuf.
            OutBuf = ByteBuffer.allocateDirect(BufferCapacity * 8);
        }

    }

    /**
     * This allows a method to get a reading buffer to read out the data.
     * 
     * @param KeyValue This value is the area that will be returned
     * @return The ByteBuffer containing the data of the user specified telemetry  area.
     */
    public ByteBuffer getAreaBuffer(int KeyValue) {
        //All non-negative area numbers share the stream area 0.
        if (KeyValue > -1) {
            KeyValue = 0;
        }
        AreaRepresentation Area = (AreaRepresentation) StoresAreaBuffers.get(new Integer(KeyValue));
        // Throws NullPointerException if the area was never added.
        return Area.DataBuff;
    }

    /**
     * This inserts some ByteBuffer data into the TM area buffers.
     * 
     * @param AreaNumber Number that is used to pull the aprropriate buffer from the Hash Map.
     * @param BitOffset Offset in bits from the begining of the polled buffer.
     * @param InputData Raw data that is placed in the tm bytebuffers
     * @throws java.nio.BufferOverflowException if the data written overruns the raw data buffer
     */
    public void insertBuffer(int AreaNumber, int BitOffset, ByteBuffer InputData) {
        ByteBuffer CorrectBuff = getAreaBuffer(AreaNumber);
        // Resets the limit, which makeMap may have shortened, before writing.
        CorrectBuff.limit(CorrectBuff.capacity());
        // Bit offsets are truncated to whole bytes; offset 13 writes from byte 1.
        CorrectBuff.position(BitOffset / 8);
        CorrectBuff.put(InputData);
    }

    public void insertInt(int AreaNumber, int BitOffset, int InputData) {
        ByteBuffer CorrectBuff = getAreaBuffer(AreaNumber);
        CorrectBuff.limit(CorrectBuff.capacity());
        CorrectBuff.position(BitOffset / 8);
        // Writes 4 bytes in the buffer's byte order, which is big-endian by default.
        CorrectBuff.putInt(InputData);
    }

    /**
     * Returns a view of the bytes from BitOffset/8 to BitOffset/8 + LengthBits/8 that shares
     * storage with the area. For example, offset 16 and length 24 give bytes 2 through 4. The
     * area's limit is left shortened.
     */
    public ByteBuffer makeMap(int AreaNumber, int BitOffset, int LengthBits) {
        ByteBuffer CorrectBuff = getAreaBuffer(AreaNumber);
        CorrectBuff.limit(LengthBits / 8 + BitOffset / 8);
        CorrectBuff.position(BitOffset / 8);
        return CorrectBuff.slice();
    }

    /**
     * Check to see if this area has been written to and can be read.
     * @param AreaNumber this is the TMlibC Area ID number
     * @return State of the area. If true it can be read. If false no one should ask for this area.
     */
    public boolean isReadable(int AreaNumber) {
        if (AreaNumber > -1) {
            AreaNumber = 0;
        }
        AreaRepresentation Area = (AreaRepresentation) StoresAreaBuffers.get(new Integer(AreaNumber));
        return Area.Readable;
    }
    
    public void setReadable(int AreaNumber, boolean inReadable) {
        if (AreaNumber > -1) {
           AreaNumber = 0;
        }
        AreaRepresentation Area = (AreaRepresentation) StoresAreaBuffers.get(new Integer(AreaNumber));
        Area.Readable = inReadable;
    }

}
