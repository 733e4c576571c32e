/*
 * Converts each packed integer read in turn from Args into decibels, producing one output per
 * integer that Args reports.
 */
package edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.I4args;

public class SWDSP_UnFloat_Auto_2dBs_v1_Expression implements R4generalExecutableExpression{

    /**
     * Must be assigned before resolve is called; nothing in this class sets it.
     */
    public I4args Args;
    
    public float[] resolve() throws GSEException{
        
        int Length = Args.totalNumberInts();
        float[] output = new float[Length];
        
        Args.reset();
        for (int i=0;i<Length;i++){
            output[i] = auto_2dBs_calc(Args.nextInt());
        }
        return output;
    }
    
    private float auto_2dBs_calc(int inputAuto){
        // Uses a 5-bit exponent in bits 7 to 11 and a 7-bit mantissa in bits 0 to 6, so 0x080
        // decodes to 2, or about 3.01 dB.
        int mantisse = inputAuto & 0x7F;
        int exponent = (inputAuto & 0xF80) >> 7;
        double Auto = Math.pow(2, exponent) + mantisse*Math.pow(2, exponent-7);
        Auto = 10*(Math.log(Auto)/Math.log(10));
        
        return (float)Auto;
    }
}
