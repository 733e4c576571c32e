/*
 * Adds element 0 of A to element 0 of B converted from milliseconds to days (86,400,000 ms per
 * day) and returns the sum as one element. For example, A=[100] and B=[43200000] give 100.5.
 */
package edu.alvetec.space.swaves.stereoLib.item.itemparser.R8executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;

public class R8executableExpressionUR8fromDAQtime extends R8executableExpressionBinary
    implements R8generalExecutableExpression
  {
    public R8executableExpressionUR8fromDAQtime(R8generalExecutableExpression inputExpressionA,
                R8generalExecutableExpression inputExpressionB)
      {
        super(inputExpressionA, inputExpressionB);
      }
    public double[] resolve() throws GSEException
      {
        vectA =  expressionA.resolve();
        vectB =  expressionB.resolve();
        outputVect = new double[1];
        outputVect[0] = (vectA[0])+((vectB[0])/(86400000.0));
        return outputVect;
      }
  }
