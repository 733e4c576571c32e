/*
 * Converts pairs of signed packed cross words, with the first array as real parts and the second
 * as imaginary parts, into phase angles in degrees. resolve fetches both integer arrays and passes
 * each pair to the calc helper. The helper decodes each word as ±2^e·(1 + m/64) and picks a
 * quadrant formula.
 */
package edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression.generalExecutableExpression;

public class R4executableExpression_SWDSP_UnFloat_Cross_2degrees_V1 implements R4generalExecutableExpression {
	
	/**
	 * Supplies the real-part words; inputAGCExpression supplies the imaginary-part words.
	 */
	private generalExecutableExpression inputAutoExpression;
	private generalExecutableExpression inputAGCExpression;
	
	
	public R4executableExpression_SWDSP_UnFloat_Cross_2degrees_V1(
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
		// The real array sets the length, so a shorter imaginary array throws
		// ArrayIndexOutOfBoundsException.
		int Length = Real.length;
		float[] Out = new float[Length];
		for (int i =0;i<Length;i++) Out[i]=SWDSP_UnFloat_Cross_2degrees_V1_calc(Real[i],Imag[i]);
		return Out;
	}

	
	private float SWDSP_UnFloat_Cross_2degrees_V1_calc(int RealInt, int ImgInt){
		  double sign;
		  double Real;
		  double Imag;
		  double Angle;

			  int mantisse;
			  int exponent;
		
			if ((RealInt&0x800) != 0) sign = -1; else sign = 1;
			mantisse = RealInt & 0x3f;
			exponent = (RealInt & 0x7c0)>>6;
			Real = sign*(Math.pow(2.0, exponent) + mantisse * Math.pow(2.0, exponent-6)); 
		
			if ((ImgInt&0x800) != 0) sign = -1; else sign = 1;
			mantisse = ImgInt & 0x3f;
			exponent = (ImgInt & 0x7c0)>>6;
			Imag = sign*(Math.pow(2.0, exponent) + mantisse * Math.pow(2.0, exponent-6)); 
		
			// Each branch covers one quadrant and adds the arctangent of a non-negative ratio,
			// scaled by degrees per radian, to a quadrant base. Results therefore run from just
			// above -180 up to 180, matching atan2(Imag, Real) in degrees. Real -8 with Imag 8
			// takes the second branch: 90 + 45 = 135.
			if((Real > 0.0)&&(Imag >= 0.0))												{ Angle = 57.29577951308232 * Math.atan(Math.abs(Imag / Real)); }
			else if ((Real <= 0.0)&&(Imag > 0.0))										{ Angle = 90.0 + 57.29577951308232 * Math.atan(Math.abs(Real / Imag)); }
			else if ((Real < 0.0)&&(Imag <= 0.0))										{ Angle = -180.0 + 57.29577951308232 * Math.atan(Math.abs(Imag / Real)); }
			else if ((Real >= 0.0)&&(Imag < 0.0))										{ Angle = -90.0 + 57.29577951308232 * Math.atan(Math.abs(Real / Imag)); }
				else Angle = 0.0;
			
			return (float)Angle;
		}
	
	
}
