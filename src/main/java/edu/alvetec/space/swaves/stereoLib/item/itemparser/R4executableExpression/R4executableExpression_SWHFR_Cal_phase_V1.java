/*
 * Calibrates raw phase angles by subtracting a per-channel offset, chosen through a parallel array
 * of channel numbers. Each result is then wrapped into the range from minus pi up to, but not
 * including, pi.
 */
package edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression.generalExecutableExpression;

public class R4executableExpression_SWHFR_Cal_phase_V1 implements R4generalExecutableExpression{
    
    private R4generalExecutableExpression R4_Phases_RAW;
    private generalExecutableExpression I4_Ch_Ns;
    private R4generalExecutableExpression R4_Offsets;
    
    public R4executableExpression_SWHFR_Cal_phase_V1(R4generalExecutableExpression in_R4_Phases_RAW,
                                                     generalExecutableExpression in_I4_Ch_Ns,
                                                     R4generalExecutableExpression in_R4_Offsets){
        R4_Phases_RAW = in_R4_Phases_RAW;
        I4_Ch_Ns = in_I4_Ch_Ns;
        R4_Offsets = in_R4_Offsets;
    }
    
    
    public float[] resolve() throws GSEException{
    
        float[] Phases_RAW = R4_Phases_RAW.resolve();
        int[] Ch_Ns = I4_Ch_Ns.resolve();
        float[] Offsets = R4_Offsets.resolve();
        int N=Phases_RAW.length;
        
        float[] Answer = new float[N];
        for (int i=0;i<N;i++) {
            // Ch_Ns needs at least as many entries as Phases_RAW, and each entry must be a valid
            // index into Offsets.
            Answer[i] = Phases_RAW[i]-Offsets[Ch_Ns[i]]; 
            // Each bound is corrected at most once, so only differences within [-3pi, 3pi) end up
            // in range. For example, 3.0 minus an offset of -1.0 is 4.0, which becomes about
            // -2.28.
            if (Answer[i] < -(float)Math.PI) { Answer[i] = Answer[i] + (2*(float)Math.PI); } 
            if (Answer[i] >= (float)Math.PI){ Answer[i] = Answer[i]-(2*(float)Math.PI); }
        }  
        return Answer;
    }
}
