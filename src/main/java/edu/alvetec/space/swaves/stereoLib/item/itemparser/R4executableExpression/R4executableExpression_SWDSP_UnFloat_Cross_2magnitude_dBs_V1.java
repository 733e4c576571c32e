/*
 * Turns pairs of packed cross words, real then imaginary, into a magnitude on a logarithmic scale,
 * 10·log10 of the modulus. resolve fetches both integer arrays and decodes each pair in the calc
 * helper.
 */
package edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression.generalExecutableExpression;

public class R4executableExpression_SWDSP_UnFloat_Cross_2magnitude_dBs_V1 implements R4generalExecutableExpression {
	
	private generalExecutableExpression inputAutoExpression;
	private generalExecutableExpression inputAGCExpression;
	
	
	public R4executableExpression_SWDSP_UnFloat_Cross_2magnitude_dBs_V1(
			generalExecutableExpression inExpressionA, 
			generalExecutableExpression inExpressionB){
		super();
		this.inputAutoExpression = inExpressionA;
		this.inputAGCExpression = inExpressionB;
		
	}

	@Override
	public float[] resolve() throws GSEException {
		int[] Real = inputAutoExpression.resolve();
		int[] Imag = inputAGCExpression.resolve();
		int Length = Real.length;
		float[] Out = new float[Length];
		for (int i =0;i<Length;i++) Out[i]=SWDSP_UnFloat_Cross_2magnitude_dBs_V1_calc(Real[i],Imag[i]);
		return Out;
	}

	
	private float SWDSP_UnFloat_Cross_2magnitude_dBs_V1_calc(int RealInt, int ImgInt){
		  double Real;
		  double Imag;
		  double Magnitude;

			  int mantisse;
			  int exponent;
		
			// Bit 11 is not read, so both parts decode unsigned as 2^e·(1 + m/64); the squares
			// below would cancel any sign anyway.
			mantisse = RealInt & 0x3f;
			exponent = (RealInt & 0x7c0)>>6;
			Real = Math.pow(2.0, exponent) + mantisse * Math.pow(2.0, exponent-6); 
		
			mantisse = ImgInt & 0x3f;
			exponent = (ImgInt & 0x7c0)>>6;
			Imag = Math.pow(2.0, exponent) + mantisse * Math.pow(2.0, exponent-6); 

			Magnitude = Math.sqrt(Real*Real + Imag*Imag);
		
		  
			// Each part is at least 1, so the modulus is at least sqrt(2) and the logarithm is
			// finite. Real and imaginary words of 0x0C0 each decode to 8, giving 8·sqrt(2) ≈ 11.31
			// and about 10.53.
			return (float)(10. * (Math.log(Magnitude)/Math.log(10.)));

		}
	
	
}
