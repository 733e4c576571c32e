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
    for(int i=0;i<vectALength;i++)
      {
        // Math.abs(Integer.MIN_VALUE) stays negative, so the sum can reach 0 from nonzero inputs.
        // Example: MIN_VALUE and MIN_VALUE give false.
        outputVect[i] = ((Math.abs(vectA[i])+Math.abs(vectB[i])==0)?0:1);
      }
    return outputVect;
  }
}
