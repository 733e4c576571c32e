/*
 * Compares two resolved expressions element by element and returns an array the length of A, with
 * 1 where the values are equal and 0 where they differ.
 */
package edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;

/**
 *  This class will test if vectA==vectB
 */
public class executableExpressionEQ  extends executableExpressionBinary
  implements generalExecutableExpression
{
  public executableExpressionEQ (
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
    // Binary operation expects both inputs to have the same length
    for(int i=0;i<vectALength;i++)
      {
        // Example: A={4,2} and B={4,3} give {1,0}. B is indexed at A's positions, so it needs at
        // least A's length, and a one-element B is not broadcast.
        outputVect[i] = ((vectA[i]==vectB[i])?1:0);
      }
    return outputVect;
  }
}
