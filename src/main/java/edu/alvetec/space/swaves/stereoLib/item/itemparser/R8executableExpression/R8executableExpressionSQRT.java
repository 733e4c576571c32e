/*
 * Applies Math.sqrt to each element of its operand and returns a new array of the same length;
 * negative inputs come out as NaN.
 */
package edu.alvetec.space.swaves.stereoLib.item.itemparser.R8executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;

public class R8executableExpressionSQRT extends R8executableExpressionUnary
    implements R8generalExecutableExpression
  {
    public R8executableExpressionSQRT(R8generalExecutableExpression inputExpressionA)
      {
        super(inputExpressionA);
      }
    public double[] resolve() throws GSEException
      {
        vectA =  expressionA.resolve();
        vectALength = vectA.length;
        outputVect = new double[vectALength];
        for(int i=0; i<vectALength; i++)
          {
            outputVect[i] = Math.sqrt(vectA[i]);
          }

        return outputVect;
      }
  }
