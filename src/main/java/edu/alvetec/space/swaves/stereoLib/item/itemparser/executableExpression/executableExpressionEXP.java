/*
 * Raises each element of A to the power of the matching element of B with Math.pow and casts the
 * result to an int.
 */
package edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;

/**
 *  This class will take 2 input using the math pow
 */
public class executableExpressionEXP extends executableExpressionBinary
  implements generalExecutableExpression
{
  public executableExpressionEXP (
    generalExecutableExpression inputExpressionA,
    generalExecutableExpression inputExpressionB
    )
  {
    super(inputExpressionA,inputExpressionB);
  }
  
  public int[] resolve()
    throws GSEException
  {
    vectA = expressionA.resolve();
    vectALength = vectA.length;
    outputVect = new int[vectALength];

    vectB = expressionB.resolve();
    vectBLength = vectB.length;

    for(int i=0;i<vectALength;i++)
      {
        // Example: 3 and 4 give 81, while 2 and -1 give 0.5, which truncates to 0. Results past
        // the int range clamp to the int limits.
        outputVect[i] = (int)Math.pow(vectA[i],vectB[i]);
      }

    return outputVect;
  }
}
