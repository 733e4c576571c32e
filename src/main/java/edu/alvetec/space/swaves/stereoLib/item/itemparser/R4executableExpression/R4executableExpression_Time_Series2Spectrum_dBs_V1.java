package edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.util.FFT;

/**
 * Read in a time domain waveform, FFT and return the spectral portion
 * in dB.
 */
public class R4executableExpression_Time_Series2Spectrum_dBs_V1 implements R4generalExecutableExpression{
    
    private R4generalExecutableExpression time_domain_mv_item;
    
    public R4executableExpression_Time_Series2Spectrum_dBs_V1(R4generalExecutableExpression input ) {
        
        time_domain_mv_item = input;
    }
    
    public float[] resolve() throws GSEException{
        
        float[] real = time_domain_mv_item.resolve();
        float[] imag = new float[real.length];

        // Keeps bins 0 to n/2 inclusive. The remaining bins of a real input mirror these.
        float[] real_freq = new float[(real.length/2) + 1];
        float[] imag_freq = new float[(real.length/2) + 1];

        float mag = 0;

        float[] dbs = new float[(real.length/2) + 1];

        // The FFT works in place, so it gets a copy of the input.
        FFT fft = new FFT(real.clone(), imag);
        fft.forward();
        //Copy only the first half of the frequencies, up to and including
        //the middle bin
        System.arraycopy(fft.getReal(), 0, real_freq, 0, ((real.length/2))+1);
        System.arraycopy(fft.getImag(), 0, imag_freq, 0, ((imag.length/2))+1);
        for(int i = 0;i < real_freq.length ;i++){
            mag = (float)Math.sqrt(Math.pow(real_freq[i], 2) + Math.pow(imag_freq[i], 2));
            // A zero-magnitude bin gives negative infinity. This uses 10*log10 of the magnitude
            // itself, not of the squared magnitude.
            dbs[i] = (float)(10*(Math.log(mag)/Math.log(10)));
        }

        return dbs;    
    }
}
