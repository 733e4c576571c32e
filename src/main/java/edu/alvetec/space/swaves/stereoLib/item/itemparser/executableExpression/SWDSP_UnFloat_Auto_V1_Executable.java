package edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.I4args;

/**
 *  This class will take in the string from UnFloat_Auto command and create the
 *   value to pass in to the A, B, C, (D) input.
 */
public class SWDSP_UnFloat_Auto_V1_Executable
  implements generalExecutableExpression
{
  /**
   * Args must be set before resolve is called; resolve rewinds it and reads every int.
   */
  public I4args Args;
  int mantisse, exponent;

  /**
   * Gives one output per input int, in the same order.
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
        output[i] = auto_calc(Args.nextInt());
      }
    return output; 
  }

  // Calculate Auto Floating Point value
  private int auto_calc(int inputInt)
  {
    // The low 7 bits are the mantissa and bits 7 to 11 the exponent; bits above 11 are ignored.
    // The value is 2^e*(1+m/128), truncated toward zero. Example: e=3, m=64 gives 8+4=12.
    int mantisse = inputInt & 0x007f;
    int exponent = ((inputInt & 0x0f80) >> 7);
    double Auto = Math.pow(2,exponent)+mantisse*Math.pow(2,(exponent-7));
    return (int)Auto;
  }
}
