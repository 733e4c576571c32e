package edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression.generalExecutableExpression;

/**
 * Converts integer AGC counts from the integer expression tree into float dB values.
 */
public class R4executableExpressionSWDSP_AGC_2dBs_V1 implements R4generalExecutableExpression {

    private generalExecutableExpression inputAGCExpression;

    public R4executableExpressionSWDSP_AGC_2dBs_V1(generalExecutableExpression inExpressionA) {
        inputAGCExpression = inExpressionA;
    }

    @Override
    public float[] resolve() throws GSEException {

        //Extracts the DN values from the expressions.
        int[] AGCVect = inputAGCExpression.resolve();
        //Solves the eu values for this dataset
        float[] Out = new float[AGCVect.length];
        for (int i = 0; i < AGCVect.length; i++) {
            Out[i] = SWDSP_AGC_2dBs_V1_calc(AGCVect[i]);
        }

        return Out;
    }

    //SWDSP AGC 2dBs V1
    //V(dBs) = (xAGC - 2048)/23.84   for xAGC >= 2048
    //or
    //V(dBs) = (xAGC + 2048)/23.84   for xAGC < 2048
    private float SWDSP_AGC_2dBs_V1_calc(int inputAGC) {

        double outputAGC;
        // For example, 2096 gives 48/23.84, about 2.01, and 0 gives 2048/23.84, about 85.9.
        if (inputAGC >= 2048) {
            outputAGC = (double)(inputAGC - 2048)/23.84;
        } else if (inputAGC < 2048) {
            outputAGC = (double)(inputAGC + 2048)/23.84;
        } else {
            outputAGC = 0;
        }

        return (float) outputAGC;
    }
}
