/*
 * Returns the element-wise logical OR of two resolved expressions as 0s and 1s. Any nonzero value
 * counts as true.
 */
package edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;

/**
 *  This class will logical or operation and return
 */
public class executableExpressionBIOR extends executableExpressionBinary
implements generalExecutableExpression
{
  public executableExpressionBIOR (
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
    // one-element side is not broadcast. Example: A={0,0}, B={0,-2} gives {0,1}.
    for(int i=0;i<vectALength;i++)
      {
        // True when either is nonzero.
        outputVect[i] = ((vectA[i]==0 && vectB[i]==0)?0:1);
      }
    return outputVect;
  }
}
