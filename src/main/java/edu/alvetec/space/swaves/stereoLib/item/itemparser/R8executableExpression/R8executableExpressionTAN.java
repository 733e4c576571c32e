/*
 * Applies Math.tan to each element of its operand, reading the inputs as radians, and returns a
 * new array of the same length.
 */
package edu.alvetec.space.swaves.stereoLib.item.itemparser.R8executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;

public class R8executableExpressionTAN extends R8executableExpressionUnary
    implements R8generalExecutableExpression
  {
    public R8executableExpressionTAN(R8generalExecutableExpression inputExpressionA)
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
            outputVect[i] = Math.tan(vectA[i]);
          }

        return outputVect;
      }
  }
