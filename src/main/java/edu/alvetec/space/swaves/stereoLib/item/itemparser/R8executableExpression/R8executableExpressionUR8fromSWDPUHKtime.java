/*
 * Turns two integer-vector expressions, a seconds count since 1958 in C and a fractional part in
 * D, into a one-element UR8 time through DateTimeConversions. It uses only element 0 of each and
 * ignores the constant operands passed to the base class.
 */
package edu.alvetec.space.swaves.stereoLib.item.itemparser.R8executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression.generalExecutableExpression;
import edu.alvetec.space.swaves.util.Conversions.DateTimeConversions;

public class R8executableExpressionUR8fromSWDPUHKtime extends R8executableExpressionBinary
    implements R8generalExecutableExpression
  {
    generalExecutableExpression expressionC;
    generalExecutableExpression expressionD;

    public R8executableExpressionUR8fromSWDPUHKtime(generalExecutableExpression inputExpressionC,
                                                generalExecutableExpression inputExpressionD)
      {
        super(new R8executableExpressionConstant(new double[1]), new R8executableExpressionConstant(new double[1]));
        expressionC = inputExpressionC;
        expressionD = inputExpressionD;
      }
    public double[] resolve() throws GSEException
      {
        double[] outputVect = new double[1];
        int[] vectC =  expressionC.resolve();
        int[] vectD =  expressionD.resolve();

        long SecSinc1958 = ((long)vectC[0]) & 0xFFFFFFFFl;
        // Unlike the seconds, the fraction is also masked to an unsigned long here, so a negative
        // int becomes a large positive value before conversion.
        long FractSec = ((long)vectD[0]) & 0xFFFFFFFFl;

        DateTimeConversions DateOBJ = new DateTimeConversions() ;
        DateOBJ.setMilliSecEpoc1958(SecSinc1958,FractSec);

        outputVect[0] = DateOBJ.getUR8Time();
        return outputVect;
      }
  }
