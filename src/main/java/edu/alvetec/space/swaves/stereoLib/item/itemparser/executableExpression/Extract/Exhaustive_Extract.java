/*
 * Pulls repeated integer fields out of one area buffer of a TMlibAreaDataBuffers and writes each
 * one as a 4-byte int into its OutBuf. extract checks that the area is readable, stores the area's
 * buffer in a field that the helpers read, works out the start bit, then picks a whole-byte path
 * or a bit-by-bit path. Elements are laid out as TotalNumberOfDataBlocks blocks, each holding
 * RepetitionsInSingleDataBlock elements of LengthInBits bits. An index failure becomes a
 * GSEException unless either count is zero or less.
 */
package edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression.Extract;

import edu.alvetec.space.swaves.GSEException.GSEException;
import edu.alvetec.space.swaves.stereoLib.item.TMlibAreaDataBuffers;

import java.nio.ByteBuffer;

public class Exhaustive_Extract {

  /**
   * Set by each extract call and read by all three helpers, so a helper only works after extract
   * has assigned it; one instance shares it across calls.
   */
  private ByteBuffer BufferToExtractBytesFrom;


  /**
   * Prefix for error names
   */
  private static final String ErrPath = "Universe.edu.umn.space.swaves.";


  /**
   * Extract the bytes
   */
  public void extract(int    AreaNumber,
                      int    BitsFromStartOfArea,
                      int    LengthInBits,
                      int    BitsOffsetToNextElementInDataBlock,
                      int    RepetitionsInSingleDataBlock,
                      int    BitsOffsetToNextDataBlock,
                      int    TotalNumberOfDataBlocks,
                      int    SignedPull,
                      String ItemName,
                      TMlibAreaDataBuffers Areas) throws GSEException {
    // Positive area numbers are checked through area 0 and other numbers through themselves; the
    // check comes before any buffer is read.
    int ReadTestAreaNumber = AreaNumber;
    if (AreaNumber>0) {
      ReadTestAreaNumber = 0;
    }
    if (!Areas.isReadable(ReadTestAreaNumber)) {
      String ExcepName    = ErrPath + ".extract.AREA_NOT_READABLE";
      String ErrComment   = "Area "+ReadTestAreaNumber+
                                   " is not readable \n";
      throw new GSEException(ErrComment, ExcepName);
    }

    // Set up a byte buffer to extract from
    try {
      BufferToExtractBytesFrom = Areas.getAreaBuffer(AreaNumber);

      // A negative area is read from offset zero, and its limit is widened to the capacity so the
      // absolute gets below can reach the whole backing array instead of stopping at an earlier
      // limit.
      if (AreaNumber<0) {
        AreaNumber=0;
        BufferToExtractBytesFrom.limit(BufferToExtractBytesFrom.capacity());
      }


      // AreaNumber adds whole bytes to the start, for example area 3 with 4 bits gives StartBit
      // 28.
      int StartBit = AreaNumber*8+BitsFromStartOfArea;

      // Cleared first so that OutBuf holds only this item's values, one int for each element.
      Areas.OutBuf.clear();

      // Both the element length and the start must fall on byte boundaries, for example 16 bits at
      // StartBit 24; a 12-bit element goes bit by bit.
      if ((LengthInBits % 8 == 0)&&(StartBit % 8 == 0)) {
        // Extract using byte pulls if possible
        IntegerNumberBytePull(StartBit,                       LengthInBits,
                              BitsOffsetToNextElementInDataBlock,
                              RepetitionsInSingleDataBlock,
                              BitsOffsetToNextDataBlock,
                              TotalNumberOfDataBlocks,        SignedPull,
                              Areas.OutBuf);

      }else {
        for (int NumBlocksPulled=0; NumBlocksPulled!=TotalNumberOfDataBlocks;
             NumBlocksPulled++) {

          // Block starts are measured from StartBit, while each element step inside a block adds
          // the gap plus the element length.
          int BitPos  = StartBit+BitsOffsetToNextDataBlock*NumBlocksPulled;
          // Not byte aligned, so each element is pulled bit by bit
          for (int NumSubBlocksPulled=0;
               NumSubBlocksPulled!=RepetitionsInSingleDataBlock;
               NumSubBlocksPulled++) {
            int outval = nonEightpull(BitPos,LengthInBits);
            Areas.OutBuf.putInt(outval);
            BitPos += BitsOffsetToNextElementInDataBlock+LengthInBits;

          }
        }

      }
    } catch (IndexOutOfBoundsException excep) {
      // An item with no elements is not an error; otherwise report
      // the failed extraction.
      if( TotalNumberOfDataBlocks   <=0 ||  RepetitionsInSingleDataBlock<=0 ) {
        return; // Move on if item is empty
      }
      String ExcepName    = ErrPath + ".extract.EVENT_INDEX_OUT_OF_BOUNDS";
      String ErrComment =
            "IndexOutOfBoundsException while trying to extract item: "+
            ItemName+"\n"+
            "AreaNumber                = "+AreaNumber                      +"\n"+
            "BitsFromStartOfArea                = "+BitsFromStartOfArea     +"\n"+
            "LengthInBits                       = "+LengthInBits            +"\n"+
            "BitsOffsetToNextElementInDataBlock = "+
             BitsOffsetToNextElementInDataBlock +"\n" +
            "RepetitionsInSingleDataBlock       = "+
             RepetitionsInSingleDataBlock       +"\n" +
            "BitsOffsetToNextDataBlock          = "+
             BitsOffsetToNextDataBlock          +"\n" +
            "TotalNumberOfDataBlocks            = "+
             TotalNumberOfDataBlocks            +"\n" +
            "Event Buffer Limit                 = "+
             BufferToExtractBytesFrom.limit()   +"\n" +
            "SignedPull                         = "+SignedPull              +"\n" ;
      throw new GSEException(ErrComment, ExcepName);
    }
  }


  /**
   * Extract at byte boundaries
   * @param StartBit
   * @param LengthInBits
   * @param BitsOffsetToNextElementInDataBlock
   * @param RepetitionsInSingleDataBlock
   * @param BitsOffsetToNextDataBlock
   * @param TotalNumberOfDataBlocks
   * @param SignedPull
   * @param OutBuf
   * @throws IndexOutOfBoundsException
   */
  private void IntegerNumberBytePull(     int StartBit,       int     LengthInBits,
                                     int  BitsOffsetToNextElementInDataBlock,
                                          int  RepetitionsInSingleDataBlock,
                                     int  BitsOffsetToNextDataBlock,
                                          int  TotalNumberOfDataBlocks,
                                          int  SignedPull,
                                          ByteBuffer OutBuf)
        throws IndexOutOfBoundsException {
    int numBytes       = LengthInBits/8;
    for (int NumBlocksPulled=0; NumBlocksPulled!=TotalNumberOfDataBlocks;
         NumBlocksPulled++) {

      int BitPos  = StartBit+BitsOffsetToNextDataBlock*NumBlocksPulled;
      for (int NumSubBlocksPulled=0;
           NumSubBlocksPulled!=RepetitionsInSingleDataBlock;
           NumSubBlocksPulled++) {

        int byteVal = BufferToExtractBytesFrom.get(BitPos/8);
        // Bytes are combined big-endian with the first byte on top; with bytes 0xFF 0x10 and
        // numBytes 2, a signed pull gives -240 and an unsigned pull gives 65296.
        if (SignedPull == 0) { byteVal &= 0x000000FF; }
        int outval = byteVal<<(8 * (numBytes-1));

        for (int i = 1;i < numBytes; i++){
          byteVal = BufferToExtractBytesFrom.get(BitPos/8+i);
          // Only the first byte may carry a sign; later bytes are masked so each adds 0 to 255.
          byteVal &= 0x000000FF;
          outval += byteVal<< (8 * (numBytes-1-i));
        }
        OutBuf.putInt(outval);

        BitPos += BitsOffsetToNextElementInDataBlock+LengthInBits;

      }
    }

  }


  /**
   * Builds the value from its low bits up, taking from firstBitInString to the top of that byte,
   * then from bit 0 of the byte before it; start 13 with length 6 takes bits 5 to 7 of byte 1 as
   * output bits 0 to 2, then bits 0 to 2 of byte 0 as bits 3 to 5.
   */
  private int  nonEightpull (int firstBitInString,int length) {
    int output          = 0;
    int lengthInByte    = 0;
    int shift           = 0;
    while (length > 0) {
      lengthInByte    = 8 - firstBitInString%8;
      if (lengthInByte > length) lengthInByte = length;
      output         |= bitsFromInAByte (firstBitInString,lengthInByte) << shift;
      length         -= lengthInByte;
      shift          += lengthInByte;
      firstBitInString = firstBitInString / 8 * 8 - 8;
    }
    return output;
  }



  /**
   * Bits in a byte are numbered from the least significant one; bit 3 with length 2 gives mask
   * 0x18, then a shift right by 3.
   */
  private int bitsFromInAByte(int firstBitInString,int length) {

    int mask            = 0;
    int firstBitToPull  = 8 - firstBitInString % 8 - length;
    int lastBitToPull   = 8 - firstBitInString % 8;

    for (int bitSpot = firstBitToPull;bitSpot < lastBitToPull;bitSpot++) {
      mask |= 0x80 >> bitSpot;
    }

    int outputValue = BufferToExtractBytesFrom.get(firstBitInString / 8);

    // The mask also drops the sign extension that get gives for a byte with its top bit set, so
    // this path never returns a negative value.
    outputValue &= mask;

    int shifter = 8 - lastBitToPull;

    outputValue >>= shifter;
    return outputValue;

  }


}
