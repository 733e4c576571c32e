/*
 * Calibrates raw phase angles by subtracting the offset at the same index. Each difference is then
 * wrapped into the range from minus pi up to, but not including, pi.
 */
package edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;

public class R4executableExpression_SWLFR_Cal_phase_V1 implements R4generalExecutableExpression{
    
    private R4generalExecutableExpression R4_Phases_RAW;
    private R4generalExecutableExpression R4_Offsets;
    
    public R4executableExpression_SWLFR_Cal_phase_V1(R4generalExecutableExpression in_R4_Phases_RAW,
                                                     R4generalExecutableExpression in_R4_Offsets){
        R4_Phases_RAW = in_R4_Phases_RAW;
        R4_Offsets = in_R4_Offsets;
    }

    public float[] resolve() throws GSEException{
        
        float[] Phases_RAW = R4_Phases_RAW.resolve();
        float[] Offsets = R4_Offsets.resolve();
        int N=Phases_RAW.length;
        
        float[] Answer = new float[N];
        for (int i=0;i<N;i++) {
            // Offsets must be at least as long as Phases_RAW, since it is indexed by position with
            // no channel lookup.
            Answer[i] = Phases_RAW[i]-Offsets[i]; 
            // Only one correction is made per bound, so a difference of 4.0 becomes about -2.28,
            // but one beyond 3pi stays out of range.
            if (Answer[i] < -(float)Math.PI) { Answer[i] = Answer[i] + (2*(float)Math.PI); } 
            if (Answer[i] >= (float)Math.PI){ Answer[i] = Answer[i]-(2*(float)Math.PI); }
        }  
        return Answer;
    }
    
}
