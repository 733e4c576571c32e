/*
 * Returns a new array the length of the resolved expression, with 1 where an element is zero and 0
 * everywhere else.
 */
package edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;

/**
 *  This class will logical not each member in expression
 */
public class executableExpressionBNOT extends executableExpressionUnary
  implements generalExecutableExpression
{
  public executableExpressionBNOT(
    generalExecutableExpression inputExpressionA
    )
  {
    super(inputExpressionA);
  }
  
  public int[] resolve()
    throws GSEException
  {
    vectA = expressionA.resolve();
    vectALength=vectA.length;
    outputVect = new int[vectALength];
    for(int i=0;i<vectALength;i++)
      {
        // Any nonzero value, negatives included, counts as true, so {0,5,-1} gives {1,0,0}.
        outputVect[i] = ((vectA[i] == 0)? 1:0);
      }
    return outputVect;
  }
}
