/*
 * Converts raw AGC readings into calibrated decibel values. The A1 and dBcal terms are taken at
 * the same index as each AGC value rather than through channel numbers, and all of the work
 * happens inside resolve.
 */
package edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression.generalExecutableExpression;

public class R4executableExpression_SWHFR_Cal_dBs_V2 implements R4generalExecutableExpression{

    private generalExecutableExpression I4_AGCs;
    private R4generalExecutableExpression R4_A1;
    private R4generalExecutableExpression R4_A2;
    private R4generalExecutableExpression R4_A3;
    private R4generalExecutableExpression R4_dBcal;
    
    public R4executableExpression_SWHFR_Cal_dBs_V2 (generalExecutableExpression in_I4_AGCs,
                                                    R4generalExecutableExpression in_R4_A1,
                                                    R4generalExecutableExpression in_R4_A2,
                                                    R4generalExecutableExpression in_R4_A3,
                                                    R4generalExecutableExpression in_R4_dBcal) {
        
        I4_AGCs = in_I4_AGCs;
        R4_A1 = in_R4_A1;
        R4_A2 = in_R4_A2;
        R4_A3 = in_R4_A3;
        R4_dBcal = in_R4_dBcal;
    }


    public float[] resolve() throws GSEException{
    
        int[] AGCs = I4_AGCs.resolve();
        float[] A1 = R4_A1.resolve();
        // A2 and A3 act as scalars; only element 0 of each result is read.
        float A2 = R4_A2.resolve()[0];
        float A3 = R4_A3.resolve()[0];
        float[] dBcal = R4_dBcal.resolve();

        // A1 and dBcal must each hold at least as many elements as AGCs, since both are indexed by
        // position.
        int N=AGCs.length; 
        float[] Answer = new float[N];
        for (int i=0;i<N;i++) {
            double AGC;
            // Swaps the halves of the 0..4095 range, so 4095 becomes 2047 and 0 becomes 2048.
            if ( AGCs[i] >= 2048 ) { 
               AGC = AGCs[i]-2048.0 ;                
            } else { 
                AGC = AGCs[i]+2048.0;
            }
            double X = Math.pow(10.0, (AGC-A3)/A2);
            X = X + 1.0;
            // The value becomes 40*log10(1 + 10^((AGC-A3)/A2)); the next steps subtract A1[i] and
            // add dBcal[i].
            X = Math.log10(X);
            X = 40.0*X;
            X = X - (double) A1[i];
            Answer[i] = (float) X + dBcal[i];
        } 
        return Answer;
    }

}
