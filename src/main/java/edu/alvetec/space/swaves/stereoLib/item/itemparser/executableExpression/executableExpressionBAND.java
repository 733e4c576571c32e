/*
 * Returns the element-wise logical AND of two resolved expressions as 0s and 1s. Any nonzero value
 * counts as true.
 */
package edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;

/**
 *  This class will logical and operation and return
 */
public class executableExpressionBAND extends executableExpressionBinary implements generalExecutableExpression
{
  public executableExpressionBAND (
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
    vectALength=vectA.length;
    outputVect = new int[vectALength];
    
    vectB = expressionB.resolve();
    vectBLength=vectB.length;
    // The loop runs over A's length only, so B needs at least that many elements, and a
    // one-element side is not broadcast. Example: A={3,0}, B={5,7} gives {1,0}.
    for(int i=0;i<vectALength;i++)
      {
        // True when both are nonzero.
        outputVect[i] = ((vectA[i]==0 || vectB[i]==0)?0:1);
      }
    return outputVect;
  }
}
