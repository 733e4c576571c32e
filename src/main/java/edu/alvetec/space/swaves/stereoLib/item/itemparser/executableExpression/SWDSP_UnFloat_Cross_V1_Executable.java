package edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.I4args;

/**
 *  This class will take in the string from UnFloat_Cross command and create the
 *   value to pass in to the word B input.
 */
public class SWDSP_UnFloat_Cross_V1_Executable
  implements generalExecutableExpression
{
  public I4args Args;

  /**
   * Args must be set before this is called; it is rewound and fully read, giving one output per
   * input.
   */
  public int[] resolve()
    throws GSEException
  {
    int i,Length;
    int[] output;
    Length = Args.totalNumberInts();
    output = new int[Length];
    Args.reset();
    for (i=0; i<Length; i++)
      {
        output[i] = cross_calc(Args.nextInt());
      }
    return output; 
  }

  // Calculate cross floating point value
  private int cross_calc(int inputInt)
  {
    int sign = 0;
    // The low 6 bits are the mantissa, bits 6 to 10 the exponent and bit 11 the sign. The value is
    // ±2^e*(1+m/64), truncated. Example: 0x08A0 has sign set, e=2, m=32, giving -6.
    int mantisse = inputInt & 0x003f;
    int exponent = ((inputInt & 0x07c0) >> 6);
    if ((inputInt & 0x0800)!=0) sign = -1;
    else sign = 1;
    double Cross = sign*(Math.pow(2,exponent) + mantisse*Math.pow(2,(exponent-6)));
    return (int)Cross;
  }
}
