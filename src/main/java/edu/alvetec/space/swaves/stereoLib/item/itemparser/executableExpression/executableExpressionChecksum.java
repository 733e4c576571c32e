package edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.I4args;

/**
 *  Upon resolve this sums all argument ints and returns the low byte
 *    of the sum as the checksum
 */

public class executableExpressionChecksum
  implements generalExecutableExpression
{
  public I4args ArgsList;
  public int[] resolve()
    throws GSEException
  {
    int i, temp, Length;
    int[] outputVect;
    // Sums are kept as int and only the low 8 bits are returned. Example: 0x1F0 + 0x20 gives
    // 0x210, checksum 0x10.
    temp = 0x0000;
    Length = ArgsList.totalNumberInts();
    ArgsList.reset();
    for (i=0; i<Length; i++)
      { temp+=ArgsList.nextInt(); }
    outputVect = new int[1];
    outputVect[0] = temp & 0x00ff;
    return outputVect;
  }
}
