package edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.util.FFT;

/**
 * Read in a time domain waveform, FFT and return the spectral portion
 */
public class R4executableExpression_Time_Series2Spectrum_V1 implements R4generalExecutableExpression{
    
    private R4generalExecutableExpression time_domain_mv_item;
    
    public R4executableExpression_Time_Series2Spectrum_V1(R4generalExecutableExpression input ) {
        
        time_domain_mv_item = input;
    }

    
    public float[] resolve() throws GSEException{
        
        float[] real_time_domain = time_domain_mv_item.resolve();
        // A real input of length n has n/2+1 unique frequency bins, so n=8 gives bins 0 to 4.
        float[] real_freq_domain = new float[(real_time_domain.length/2) + 1];
        // The imaginary input is all zeros. Only the real part of the spectrum is returned and the
        // imaginary part is discarded. The FFT works in place, so it gets a copy of the input.
        FFT fft = new FFT(real_time_domain.clone(), new float[real_time_domain.length]);
        fft.forward();
        real_time_domain = fft.getReal();
        System.arraycopy(real_time_domain, 0, real_freq_domain, 0, ((real_time_domain.length/2))+1);
        return real_freq_domain;    
    }
}
