package edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression.generalExecutableExpression;

/**
 * Converts packed Auto counts to dB and adds a per-sample AGC level.
 */
public class R4executableExpressionSWHFR_UnFloat_Auto_2dBs_V1 implements R4generalExecutableExpression {

    private generalExecutableExpression inputAutoExpression;
    private generalExecutableExpression inputAGCExpression;

    public R4executableExpressionSWHFR_UnFloat_Auto_2dBs_V1(generalExecutableExpression inExpressionA, generalExecutableExpression inExpressionB) {
        inputAutoExpression = inExpressionA;
        inputAGCExpression = inExpressionB;
    }

    @Override
    public float[] resolve() throws GSEException {

        //Extracts the DN values from the expressions.
        int[] AutoVect = inputAutoExpression.resolve();
        // AGC must be at least as long as Auto.
        int[] AGCVect = inputAGCExpression.resolve();
        //Solves the eu values for this dataset
        float[] Out = new float[AutoVect.length];
        for (int i = 0; i < AutoVect.length; i++) {
            Out[i] = SWHFR_UnFloat_Auto_2dBs_V1_clac(AutoVect[i],AGCVect[i]);
        }

        return Out;
    }
    
    //SWHFR AutoUnFloat 2dBs V1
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

    private float SWHFR_UnFloat_Auto_2dBs_V1_clac(int inputAuto, int inputAGC) {

        int mantisse = inputAuto & 0x7f;  // V (0,1,.. 127)
        // Bits 7 to 11 hold the exponent; higher bits are ignored.
        int exponent = (inputAuto & 0xf80)>>7; // W(0,1,.., 31)

        // This equals (M+128)*2^(E-7); for M=0 and E=7 it is 128, giving about 21.07 dB.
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
