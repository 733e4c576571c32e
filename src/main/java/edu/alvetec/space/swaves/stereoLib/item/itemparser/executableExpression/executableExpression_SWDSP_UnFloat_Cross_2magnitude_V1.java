/*
 * Treats each element of the first vector as a real part and the matching element of the second as
 * an imaginary part, both in a packed 11-bit float code. It decodes both codes and returns the
 * rounded magnitude for each pair.
 */
package edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;

public class executableExpression_SWDSP_UnFloat_Cross_2magnitude_V1
		implements generalExecutableExpression {

	private generalExecutableExpression inputAutoExpression;
	private generalExecutableExpression inputAGCExpression;
	
	public executableExpression_SWDSP_UnFloat_Cross_2magnitude_V1(generalExecutableExpression inExpressionA, generalExecutableExpression inExpressionB){
		 inputAutoExpression = inExpressionA;
		 inputAGCExpression = inExpressionB;
	}
	public int[] resolve() throws GSEException {
	
		int [] Real = inputAutoExpression.resolve();
		int [] Imag = inputAGCExpression.resolve();
		// The loop runs over the first vector's length, so the second vector must have at least as
		// many elements.
		int Length =  Real.length;
		int [] Out = new int[Length];
		for (int i = 0; i < Length; i++){
			Out[i] =SWDSP_UnFloat_Cross_2magnitude_V1_calc(Real[i],Imag[i]);
		} 
		return Out;
	}
	
	
	private int SWDSP_UnFloat_Cross_2magnitude_V1_calc(int RealInt, int ImgInt){ 
        // 6 bit mantissa, 5 bit exponent, value is 2^exponent + mantissa*2^(exponent-6)
		int mantisse = RealInt & 0x3F;
		// Bits 6 to 10 give an exponent from 0 to 31, and any bits above bit 10 are ignored. For
		// example, 197 (0x0C5) gives mantissa 5 and exponent 3.
		int exponent = (RealInt & 0x7C0)>>6;
		
		// The leading 2^exponent is always added, so code 0 decodes to 1 rather than 0, and code
		// 197 decodes to 8 + 5/8 = 8.625.
		double Real = Math.pow(2, exponent) + mantisse*Math.pow(2, exponent-6);
		
		mantisse = ImgInt & 0x3F;
		exponent = (ImgInt& 0x7C0)>>6;
		double Imag = Math.pow(2, exponent) + mantisse*Math.pow(2, exponent-6);
		double output = Math.sqrt(Real*Real+ Imag*Imag);
		
		 // Adding 0.5 before the truncating cast rounds the non-negative magnitude to the nearest
		 // integer. For 8.625 and 1, sqrt(75.39) is about 8.68, which rounds to 9.
		 output = output +.5;
		return (int) output;
		
		
		
		
	}

}
