/*
 * Converts each signed integer read from Args into a decibel value that keeps the sign of the
 * input.
 */
package edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.I4args;

public class Signed_Int_2dBs_v1 implements R4generalExecutableExpression{

    /**
     * Must be assigned before resolve is called; nothing in this class sets it.
     */
    public I4args Args;
    
    public float[] resolve() throws GSEException{
        
        int Length = Args.totalNumberInts();
        float[] output = new float[Length];
        
        Args.reset();
        for (int i=0;i<Length;i++){
            output[i] = sw_signed_int_2dbs(Args.nextInt());
        }
        return output;
    }
    
    private float sw_signed_int_2dbs(int inputInt){
        double ans = (double)inputInt;
        // Values from -1 to 1 map to 0 dB. Larger magnitudes are converted to dB and keep the
        // input's sign, so 100 gives 20 and -100 gives -20.
        if (ans > 1.0) {
            ans = 10.0*(Math.log(ans)/Math.log(10.0));
        } else if (ans < -1.0){
            ans = -10.0*(Math.log(-ans)/Math.log(10.0));
        } else { 
            ans = 0.0; 
        }
        return (float)ans;
    }
}
