/*
 * Turns two parallel arrays of packed 12-bit words, one of real parts and one of imaginary parts,
 * into phase angles in radians. resolve evaluates both inputs, then decodes and converts each
 * index pair. The results lie between minus pi and pi.
 */
package edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression.generalExecutableExpression;

public class R4executableExpression_SWDSP_UnFloat_Cross_2radians_V1 implements R4generalExecutableExpression{

    private generalExecutableExpression inputAutoExpression;
    private generalExecutableExpression inputAGCExpression;
    
    public R4executableExpression_SWDSP_UnFloat_Cross_2radians_V1(generalExecutableExpression inExpressionA,
                                                                  generalExecutableExpression inExpressionB){
        inputAutoExpression = inExpressionA;
        inputAGCExpression = inExpressionB;
    }
    
    public float[] resolve() throws GSEException{
        int[] Real = inputAutoExpression.resolve();
        int[] Imag = inputAGCExpression.resolve();
        
        // The output length follows the real array, so the imaginary array must be at least as
        // long or the loop throws ArrayIndexOutOfBoundsException.
        int Length = Real.length;
        float[] Out = new float[Length];
        
        for (int i=0;i<Length;i++){
            Out[i] = SWDSP_UnFloat_Cross_2radians_V1_calc(Real[i],Imag[i]);
        }
        return Out;
    }

    private float SWDSP_UnFloat_Cross_2radians_V1_calc(int RealInt, int ImagInt){
        double sign;
        // Each word has a sign in bit 11, a 5-bit exponent in bits 6 to 10 and a 6-bit mantissa in
        // bits 0 to 5. It decodes as sign times 2^exponent times (1 + mantissa/64), so 0x040 gives
        // 2, 0x840 gives -2, and the magnitude is never below 1.
        if ((RealInt & 0x800) != 0) { sign = -1; } else { sign = 1; }
        int mantisse = RealInt & 0x3F;
        int exponent = (RealInt & 0x7C0) >> 6;
        double Real = sign*(Math.pow (2, exponent) + mantisse * Math.pow (2, exponent-6));

        if ((ImagInt & 0x800) != 0) { sign = -1; } else { sign = 1; }
        mantisse = ImagInt & 0x3F;
        exponent = (ImagInt & 0x7C0) >> 6;
        double Imag = sign*(Math.pow (2, exponent) + mantisse * Math.pow (2, exponent-6));
        double Angle;
        // Each branch takes the arctangent measured from the nearest axis and adds that axis's
        // angle; real -2 with imaginary 2 takes the second branch and gives pi/2 + atan(1) =
        // 3pi/4.
        if (Real > 0 && Imag >= 0) { Angle = Math.atan(Math.abs(Imag/Real)); } 
        else if (Real <= 0 && Imag > 0) { Angle = Math.PI/2 + Math.atan(Math.abs(Real/Imag));}
        else if (Real < 0 && Imag <= 0) { Angle = Math.atan(Math.abs(Imag/Real)) - Math.PI; }
        else if (Real >= 0 && Imag < 0) { Angle = Math.atan(Math.abs(Real/Imag)) - Math.PI/2; }
        else { Angle = 0; }
        return (float)Angle;
    }
}
