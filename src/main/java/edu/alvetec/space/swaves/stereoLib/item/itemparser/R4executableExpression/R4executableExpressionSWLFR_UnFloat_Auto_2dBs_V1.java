package edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression.generalExecutableExpression;

/**
 * Same conversion as the HFR form, but one AGC sample covers each block of 16 Auto samples.
 */
public class R4executableExpressionSWLFR_UnFloat_Auto_2dBs_V1 implements R4generalExecutableExpression {

    private generalExecutableExpression inputAutoExpression;
    private generalExecutableExpression inputAGCExpression;

    public R4executableExpressionSWLFR_UnFloat_Auto_2dBs_V1(generalExecutableExpression inExpressionA, generalExecutableExpression inExpressionB) {
        inputAutoExpression = inExpressionA;
        inputAGCExpression = inExpressionB;
    }

    @Override
    public float[] resolve() throws GSEException {

        //Extracts the DN values from the expressions.
        int[] AutoVect = inputAutoExpression.resolve();
        int[] AGCVect = inputAGCExpression.resolve();
        //Solves the eu values for this dataset
        float[] Out = new float[AutoVect.length];
        // Starts at -1 so that i=0 moves it to the first AGC entry.
        int AGC_Spot = -1;
        for (int i = 0; i < AutoVect.length; i++) {
            // One AGC value is used for every 16 Auto values.
            if ((i % 16) == 0) {
                AGC_Spot++;
            }
            // Samples 16 to 31 use AGC index 1; AGC needs ceil(n/16) entries.
            Out[i] = SWLFR_UnFloat_Auto_2dBs_V1_clac(AutoVect[i], AGCVect[AGC_Spot]);
        }

        return Out;
    }

    //SWLFR AutoUnFloat 2dBs V1
    //
    //V[dB] = 10Log((M+128)*2^(E-7))
    //M[mantisse]= V (0,1,.. 127)
    //E[exponent] = W(0,1,.., 31)
    //
    //or
    //
    //V[W/Hz] = ((M+128)*2^(E-7))
    //V[dB / W/Hz] = 10Log(V)
    //
    //The AGC level is then added in dB.
    private float SWLFR_UnFloat_Auto_2dBs_V1_clac(int inputAuto, int inputAGC) {

        int mantisse = inputAuto & 0x7f;  // V (0,1,.. 127)
        int exponent = (inputAuto & 0xf80)>>7; // W(0,1,.., 31)

        // For M=127 and E=31 this is 255*2^24, about 84.3 dB before AGC.
        double Auto = Math.pow(2,(double)exponent) + (double)mantisse * Math.pow(2,(double)exponent - (double)7);

        //Making the DN into db.
        Auto = 10*(Math.log(Auto)/Math.log(10));

        // Adding the AGC level
        if (inputAGC >= 2048) {
            Auto = Auto + (double)(inputAGC - 2048)/23.84;
        } else if (inputAGC < 2048) {
            Auto = Auto + (double)(inputAGC + 2048)/23.84;
        } else {
            // Unreachable, since the two tests above cover every int.
            Auto = 0;
        }

        return (float) Auto;
    }
}
