/*
 * Converts raw AGC readings into calibrated decibel values, choosing per-channel calibration terms
 * through a parallel array of channel numbers. resolve evaluates the six input expressions once.
 * It then passes the results to the calculation, which works element by element over the AGC
 * array.
 */
package edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression.generalExecutableExpression;

public class R4executableExpression_SWHFR_Cal_dBs_V1 implements R4generalExecutableExpression{

    private generalExecutableExpression I4_AGCs;
    private generalExecutableExpression I4_Ch_Ns;
    private R4generalExecutableExpression R4_A1;
    private R4generalExecutableExpression R4_A2;
    private R4generalExecutableExpression R4_A3;
    private R4generalExecutableExpression R4_dBcal;

    public R4executableExpression_SWHFR_Cal_dBs_V1 (generalExecutableExpression in_I4_AGCs,
                                                    generalExecutableExpression in_I4_Ch_Ns,      
                                                    R4generalExecutableExpression in_R4_A1,
                                                    R4generalExecutableExpression in_R4_A2,
                                                    R4generalExecutableExpression in_R4_A3,
                                                    R4generalExecutableExpression in_R4_dBcal) {
        
        I4_AGCs = in_I4_AGCs;
        I4_Ch_Ns= in_I4_Ch_Ns;
        R4_A1 = in_R4_A1;
        R4_A2 = in_R4_A2;
        R4_A3 = in_R4_A3;
        R4_dBcal = in_R4_dBcal;
    }

    public float[] resolve() throws GSEException{
        
        //Resolve all equations for arrays/numbers
        int[] AGCs = I4_AGCs.resolve();
        int[] Ch_Ns= I4_Ch_Ns.resolve();
        float[] A1 = R4_A1.resolve();
        // Only the first element of the A2 and A3 results is read, and those two values are shared
        // by every element.
        float A2 = R4_A2.resolve()[0];
        float A3 = R4_A3.resolve()[0];
        float[] dBcal = R4_dBcal.resolve();
        
        //Calc output
        float[] Answer = R4executableExpression_SWHFR_Cal_dBs_V1_calc(AGCs, Ch_Ns, A1, A2, A3, dBcal);
        
        return Answer;
    }

    private float[] R4executableExpression_SWHFR_Cal_dBs_V1_calc(int[] AGCs,
                                                                 int[] Ch_Ns,
                                                                 float[] A1,
                                                                 float A2,
                                                                 float A3,
                                                                 float[] dBcal){
     
        // Ch_Ns must be at least as long as AGCs, and each channel number must be a valid index
        // into both A1 and dBcal.
        int N=AGCs.length; 
        float[] Answer = new float[N];
        for (int i=0;i<N;i++) {
            double AGC;
            // Swaps the two halves of the 0..4095 range, so 2048 becomes 0 and 100 becomes 2148.
            if ( AGCs[i] >= 2048 ) { 
               AGC = AGCs[i]-2048.0 ;                
            } else { 
                AGC = AGCs[i]+2048.0;
            }
            // The result is 40*log10(1 + 10^((AGC-A3)/A2)) - A1[ch] + dBcal[ch]. With A3 = 0, A2 =
            // 40 and a raw value of 2088, AGC is 40 and the log term is 40*log10(11), about 41.66,
            // before the channel terms. An A2 of zero yields infinite or NaN output rather than an
            // exception.
            double X = Math.pow(10.0, (AGC-A3)/A2);
            X = X + 1.0;
            X = Math.log(X)/Math.log(10.0);
            X = 40.0*X;
            X = X - (double) A1[Ch_Ns[i]];
            Answer[i] = (float) X + dBcal[Ch_Ns[i]];
        } 
        return Answer;
    }
}
