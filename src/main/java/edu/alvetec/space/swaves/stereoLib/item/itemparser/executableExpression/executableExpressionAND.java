package edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;

/**
 *  This class will logically AND each ascii element in 2 vectors together
 */
public class executableExpressionAND extends executableExpressionBinary implements generalExecutableExpression
{
  public executableExpressionAND (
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
        outputVect[i] = vectA[i]&vectB[i];
      }
    return outputVect;
  }
}
