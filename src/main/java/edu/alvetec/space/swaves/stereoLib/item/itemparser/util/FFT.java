package edu.alvetec.space.swaves.stereoLib.item.itemparser.util;

/**
 * 
 * Description:
 *	This class contains a fft transform function, suitible for use with the whisper format parser
 */

public class FFT
{
	    /** Array of real samples */
    private float real[];
	    /** Array of imaginary samples */
    private float imag[];

    
    /** 
     * Description: 
     *		This constructor is used when the real and imaginary values are already known
     * @param the_real - An array of real samples to include in the FFT
     * @param the_imag - An array of imaginary samples to include in the FFT
     */

    public FFT(float the_real[], float the_imag[])
    {
        /* Set the real and imaginary arrays */
        real = the_real;
        // The arrays are kept, not copied, so the transform changes the caller's arrays; both must
        // have the same length.
        imag = the_imag;
    }


    /**
     * Description: 
     *		This constructor is used if the real and imaginary values are not yet known
       	and the fft is not yet defined
     *	
     */
    
    public FFT()
    {
        /*
         * Set the real and imaginary arrays to two zero samples each
         */

        real = new float[2];
        // A two-sample default keeps forward() from dividing by zero length before real data is
        // set.
        imag = new float[2];
    }


    /**
     * Description: 
     *		This function gets the real array bing analized by the fft
     * @return	The array representing the real components of the current fft
     */

    public float[] getReal()
    {
        /*
         * Get the real component of the fft
         */
        return real;
    }


    /**
     * Description: 
     *		This function sets the real array bing analized by the fft
     * @param the_real - The array of real samples included in the fft
     */

    public void setReal(float[] the_real)
    {
        /*
         * Set the real component of the fft
         */
        real = the_real;
    }


    /**
     * Description: 
     * @return	The array representing the imaginary component of the current fft
     */

    public float[] getImag()
    {
        /*
         * Get the imaginary component of the fft
         */
        return imag;
    }


    /**
     * Description: 
     *		This function sets the imaginary array bing analized by the fft
     * @param the_imag - The array of imaginary samples included in the fft
     */

    public void setImag(float[] the_imag)
    {
        /*
         * Set the imaginary value of the fft
         */
        imag = the_imag;
    }


    /**
     * Description: 
     *	For forward transform (time to freqency); the result is scaled by 1/n
     *	
     */

    public void forward()
    {
        /* 
         * Call the twiddle function
         */
        fft(1.0F / real.length);
    }
    

    /**
     * Description: 
     *	For inverse (freq to time,) without scaling; the exponent has the opposite sign of
     *	forward's, so inverse after forward gives the data back
     */

    public void inverse()
    {
        /* 
         * Call the twiddle function on the conjugate and conjugate the result
         */
        for (int i = 0; i < imag.length; ++i) imag[i] = -imag[i];
        fft(1.0F);
        for (int i = 0; i < imag.length; ++i) imag[i] = -imag[i];
    }

    /**
     * Description: 
     *		This routine actually operates on the data in place
     *	Every sample is multiplied by dir during the bit reversal
     */

    public void fft(float dir)
    {
        /* Make a copy of the array lenght */
        int n = real.length;
        
        /* Do the bit reversal */
        int i = 0, j = 0;
        
        // The bit-reversal and the butterfly loops below assume n is a power of two; other lengths
        // give wrong results or index past the end.
        for (i = 0; i < n; ++i)
        {
            // Swapping only when j >= i exchanges each pair once; i == j multiplies the element by
            // dir in place.
            if (j >= i)
            {
                float tempr = real[j] * dir;
                float tempi = imag[j] * dir;
                
                real[j] = real[i] * dir;                 
                imag[j] = imag[i] * dir;
                
                real[i] = tempr;
                imag[i] = tempi;
            }
            
            // This advances j as a bit-reversed counter: for n = 8, j runs 0, 4, 2, 6, 1, 5, 3, 7.
            int m = n >> 1;
            
            while (m >= 1 && j >= m)
            {
                j -= m;
                m >>= 1;
            }
            
            j += m;
        }
        
        /* Do the butterflys */
        int mmax = 1;
        int istep = 2*mmax;
        
        while (mmax < n)
        {
            // The angle step is pi/mmax, so each stage uses the twiddles of a transform of length
            // 2*mmax; sin is added, which sets the sign of the exponent.
            float delta = (float) Math.PI / mmax;
            
            for (int m = 0; m < mmax; ++m)
            {
                float w = m * delta;
                float wr = (float) Math.cos(w);
                float wi = (float) Math.sin(w);
                
                // Each butterfly pairs i with i + mmax, and groups are istep = 2*mmax apart, so
                // every element is touched once per stage.
                for (i = m; i < n; i += istep)
                {
                    j = i + mmax;
                    float tempr = wr * real[j] - wi * imag[j];
                    float tempi = wr * imag[j] + wi * real[j];
                    real[j] = real[i] - tempr;
                    imag[j] = imag[i] - tempi;
                    real[i] += tempr;
                    imag[i] += tempi;
                }
            }
            
            // Stages double in size until mmax reaches n, giving log2(n) passes.
            mmax = istep;
            istep = 2 * mmax;
        }
    }
}
