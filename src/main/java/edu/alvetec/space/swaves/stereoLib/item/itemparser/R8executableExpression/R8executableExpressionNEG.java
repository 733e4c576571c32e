/*
 * Negates a vector expression element by element: resolve evaluates the one operand and returns a
 * new array of the same length holding each value with its sign flipped.
 */
package edu.alvetec.space.swaves.stereoLib.item.itemparser.R8executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;

public class R8executableExpressionNEG extends R8executableExpressionUnary
    implements R8generalExecutableExpression
  {
    public R8executableExpressionNEG(R8generalExecutableExpression inputExpressionA)
      {
        super(inputExpressionA);
      }
    public double[] resolve() throws GSEException
      {
        vectA =  expressionA.resolve();
        vectALength = vectA.length;
        // A fresh array is made on every call, so a result returned earlier is never changed by a
        // later resolve.
        outputVect = new double[vectALength];
        for(int i=0; i<vectALength; i++)
          {
            outputVect[i] = -vectA[i];
          }

        return outputVect;
      }
  }
