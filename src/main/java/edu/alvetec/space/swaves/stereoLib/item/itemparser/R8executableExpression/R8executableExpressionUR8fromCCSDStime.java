/*
 * Turns two integer-vector expressions, a seconds count since 1958 in C and a fractional part in
 * D, into a one-element UR8 time through DateTimeConversions. The two constant operands given to
 * the binary base class are never read by resolve; only element 0 of C and of D is used.
 */
package edu.alvetec.space.swaves.stereoLib.item.itemparser.R8executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression.generalExecutableExpression;
import edu.alvetec.space.swaves.util.Conversions.DateTimeConversions;

public class R8executableExpressionUR8fromCCSDStime extends R8executableExpressionBinary
    implements R8generalExecutableExpression
  {
    generalExecutableExpression expressionC;
    generalExecutableExpression expressionD;

    /**
     * Hold the most recent resolved inputs and are overwritten on each call.
     */
    int[] vectC;
    int[] vectD;


    public R8executableExpressionUR8fromCCSDStime(generalExecutableExpression inputExpressionC,
                                                generalExecutableExpression inputExpressionD)
      {
        super(new R8executableExpressionConstant(new double[1]), new R8executableExpressionConstant(new double[1]));
        expressionC = inputExpressionC;
        expressionD = inputExpressionD;

      }
    public double[] resolve() throws GSEException
      {
        double[] outputVect=null;

        vectC =  expressionC.resolve();
        vectD =  expressionD.resolve();


        // The mask reads the 32-bit int as unsigned, so -1 becomes 4294967295 rather than a
        // negative count.
        long SecSinc1958 = ((long)vectC[0]) & 0xFFFFFFFFl;
        // The fraction is passed as a signed int, with no unsigned mask.
        int FractSec = vectD[0];

        DateTimeConversions DateOBJ = new DateTimeConversions() ;
        DateOBJ.setMilliSecEpoc1958(SecSinc1958,FractSec);
        outputVect = new double[1];
        outputVect[0] = DateOBJ.getUR8Time();
        return outputVect;
      }
  }
