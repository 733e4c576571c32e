/*
 * Produces calibrated decibel values by adding each decoded packed word, in dB, to a correction
 * built from one AGC reading. resolve evaluates the inputs once and reduces the AGC expression to
 * its first element.
 */
package edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression.generalExecutableExpression;

public class R4executableExpression_SWLFR_Cal_dBs_V1 implements R4generalExecutableExpression{

    private generalExecutableExpression I4_AutoRaw;
    private generalExecutableExpression I4_AGCraw;
    private R4generalExecutableExpression R4_A;
    private R4generalExecutableExpression R4_dBcal;
    
    public R4executableExpression_SWLFR_Cal_dBs_V1(generalExecutableExpression in_I4_AutoRaw,
                                                   generalExecutableExpression in_I4_AGCraw,        
                                                   R4generalExecutableExpression in_R4_A,        
                                                   R4generalExecutableExpression in_R4_dBcal) {       
        I4_AutoRaw = in_I4_AutoRaw;
        I4_AGCraw  = in_I4_AGCraw;
        R4_A       = in_R4_A;      
        R4_dBcal   = in_R4_dBcal;
    }

    public float[] resolve() throws GSEException{
        
        //Resolve all equations for arrays/numbers
        int[] AutoRaw = I4_AutoRaw.resolve();
        int AGCraw = I4_AGCraw.resolve()[0];
        // A needs at least three elements: A[0] is subtracted, A[1] divides, and A[2] offsets the
        // AGC value.
        float[] A = R4_A.resolve();
        float[] dBcal = R4_dBcal.resolve();
        
        //Calc output
        float[] Answer = R4executableExpression_SWLFR_Cal_dBs_V1_calc(AutoRaw, AGCraw, A, dBcal);
        
        return Answer;
    }

    private float[] R4executableExpression_SWLFR_Cal_dBs_V1_calc (int[] AutoRaw, int AGCraw, float[] A, float[] dBcal) {
         
        //Calculate output
        int N=AutoRaw.length;
        float[] Answer = new float[N];
        for (int i=0;i<N;i++){
            // Bits 7 to 11 hold a 5-bit exponent and bits 0 to 6 a 7-bit mantissa, decoded as
            // 2^exponent times (1 + mantissa/128). For example, 0x080 gives 2, which is about 3.01
            // dB.
            int mantisse = AutoRaw[i] & 0x7F;
            int exponent = (AutoRaw[i] & 0xF80) >> 7;
            double Auto = Math.pow(2, exponent) + mantisse*Math.pow(2, exponent-7);
            Auto = 10*(Math.log(Auto)/Math.log(10));

            double AGC;
            // The AGC term depends only on AGCraw and A, so it is the same for every element. Its
            // half-range swap maps 2048 to 0 and 0 to 2048.
            if ( AGCraw >= 2048 ){
                AGC = AGCraw - 2048;
            } else { AGC = AGCraw+2048;} 
            double X = Math.pow(10, (AGC-A[2]) / A[1]);
            X = X + 1.0;
            X = Math.log(X)/Math.log(10);
            X = 40.0*X;
            X = X - A[0];
            // dBcal[i] is subtracted here rather than added, and dBcal must be at least as long as
            // AutoRaw.
            Answer[i] = (float)X - dBcal[i] + (float)Auto;  
        }
        return Answer;
    }
}
