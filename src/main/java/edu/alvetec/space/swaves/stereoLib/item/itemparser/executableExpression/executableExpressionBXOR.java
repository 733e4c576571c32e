/*
 * Returns the element-wise logical exclusive OR of two resolved expressions as 0s and 1s, not a
 * bitwise XOR of the ints.
 */
package edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;

/**
 *  This class will exclusive or each member of the input expression
 */
public class executableExpressionBXOR extends executableExpressionBinary
  implements generalExecutableExpression
{
  public executableExpressionBXOR (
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
    for(int i=0;i<vectALength;i++){
      // Each element is first reduced to a boolean, so A={3,0,4} and B={5,0,0} give {0,0,1}. B
      // needs at least A's length.
      outputVect[i] = ((vectA[i]!=0)^(vectB[i]!=0))?1:0;
    }
    return outputVect;
  }
}
