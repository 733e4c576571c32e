/*
 * Combines three scalar parts into a one-element day value. It takes element 0 of A less 8766
 * days, adds element 0 of B divided by 86,400,000 (milliseconds per day), and adds element 0 of C
 * divided by 864,000,000,000, which is 86,400 times ten million. For example, A=[9000] with B and
 * C zero gives 234.
 */
package edu.alvetec.space.swaves.stereoLib.item.itemparser.R8executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;

public class R8executableExpressionUR8fromPTPtime
    implements R8generalExecutableExpression
  {
    /**
     * 8766 days equals 24 years of 365.25 days.
     */
    double DELTA_DAYS_EPOCH1982_1958 =  8766.0;

    private R8generalExecutableExpression expressionA;
    private R8generalExecutableExpression expressionB;
    private R8generalExecutableExpression expressionC;

    public R8executableExpressionUR8fromPTPtime(R8generalExecutableExpression inputExpressionA,
                R8generalExecutableExpression inputExpressionB,
                R8generalExecutableExpression inputExpressionC)
      {
        expressionA = inputExpressionA;
        expressionB = inputExpressionB;
        expressionC = inputExpressionC;
      }
    public double[] resolve() throws GSEException
      {
        double[] vectA =  expressionA.resolve();
        double[] vectB =  expressionB.resolve();
        double[] vectC =  expressionC.resolve();

        double[] outputVect = new double[1];

        outputVect[0] =  ((vectA[0]) - DELTA_DAYS_EPOCH1982_1958) +
                         ((vectB[0])/(86400000.0)) +
                         ((vectC[0])/(864000000000.0));

        return outputVect;
      }
  }
