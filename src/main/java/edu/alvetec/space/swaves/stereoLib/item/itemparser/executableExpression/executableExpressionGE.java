package edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;

/**
 *  This class will test the input expression >=input B 
 */
public class executableExpressionGE extends executableExpressionBinary
  implements generalExecutableExpression
{
  public executableExpressionGE (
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
        // Gives 1 when A>=B, otherwise 0; B must be at least as long as A.
        outputVect[i] = ((vectA[i]>=vectB[i])?1:0);
      }
    return outputVect;
  }
}
