/*
 * Resolves the wrapped expression and returns a new array holding the absolute value of each
 * element, with the same length as the input.
 */
package edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;

/**
 *  This class absolute value the input expression
 */
public class executableExpressionABS extends executableExpressionUnary
  implements generalExecutableExpression
{
  /**
   *  Creates a expressionABS with the A input 
   */
  public executableExpressionABS (generalExecutableExpression inputExpressionA)
  {
    super(inputExpressionA);
  }
 
  public int[] resolve()
    throws GSEException
  {
    vectA = expressionA.resolve();
    vectALength = vectA.length;

    outputVect = new int[vectALength];
    for(int i=0;i<vectALength;i++)
      {
        // Math.abs leaves Integer.MIN_VALUE negative, because its positive value does not fit in
        // an int.
        outputVect[i] = Math.abs(vectA[i]);
      }
    return outputVect;
  }
}
