/*
 * Returns the sign of each element of its operand: -1.0 for negative values, 1.0 for positive ones
 * and 0.0 for zero.
 */
package edu.alvetec.space.swaves.stereoLib.item.itemparser.R8executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;

public class R8executableExpressionSGN extends R8executableExpressionUnary
    implements R8generalExecutableExpression
  {
    public R8executableExpressionSGN(R8generalExecutableExpression inputExpressionA)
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
            try
              {
                // Floating point division by zero gives NaN, so zero is handled explicitly
                outputVect[i] =  (vectA[i] == 0.0) ? 0.0 : (vectA[i])/Math.abs(vectA[i]);
              }
            catch (ArithmeticException aex)
              {
                outputVect[i] = 0.0;
              }
          }

        return outputVect;
      }
  }
