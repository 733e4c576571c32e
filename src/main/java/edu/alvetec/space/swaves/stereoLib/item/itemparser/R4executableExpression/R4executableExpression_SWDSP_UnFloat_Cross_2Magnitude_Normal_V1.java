/*
 * Computes a normalised cross magnitude: the modulus of a complex value built from packed real and
 * imaginary words, divided by the geometric mean of two packed auto values. resolve fetches four
 * integer arrays in order and hands each index's four words to the calc helper. Auto words use a
 * 5-bit exponent and a 7-bit mantissa; cross words use a sign bit, a 5-bit exponent and a 6-bit
 * mantissa.
 */
package edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression.generalExecutableExpression;

public class R4executableExpression_SWDSP_UnFloat_Cross_2Magnitude_Normal_V1 implements R4generalExecutableExpression {

 private generalExecutableExpression I4_Cross_Real_Raw;
 private generalExecutableExpression I4_Cross_Imag_Raw;
 private generalExecutableExpression I4_Auto_1_Raw;
 private generalExecutableExpression I4_Auto_2_Raw;
 
  public R4executableExpression_SWDSP_UnFloat_Cross_2Magnitude_Normal_V1(
		  generalExecutableExpression in_I4_Cross_Real_Raw, 
		  generalExecutableExpression in_I4_Cross_Imag_Raw, 
		  generalExecutableExpression in_I4_Auto_1_Raw,
		  generalExecutableExpression in_I4_Auto_2_Raw ) {
	super();
	this.I4_Cross_Real_Raw = in_I4_Cross_Real_Raw;
	this.I4_Cross_Imag_Raw = in_I4_Cross_Imag_Raw;
	this.I4_Auto_1_Raw = in_I4_Auto_1_Raw;
	this.I4_Auto_2_Raw = in_I4_Auto_2_Raw;
	
	}

	@Override
	public float[] resolve() throws GSEException {
		int[] Cross_Real_Raw = I4_Cross_Real_Raw.resolve();
		int[] Cross_Imag_Raw = I4_Cross_Imag_Raw.resolve();
		int[] Auto_1_Raw = I4_Auto_1_Raw.resolve();
		int[] Auto_2_Raw = I4_Auto_2_Raw.resolve();
		// Cross_Real_Raw sets the length, so each other array must be at least that long or
		// indexing throws ArrayIndexOutOfBoundsException.
		int N = Cross_Real_Raw.length;
		
		float[] Answer = new float[N];
		
		for (int i =0;i<N;i++){
			Answer[i] =	 R4executableExpression_SWDSP_UnFloat_Cross_2Magnitude_Normal_V1_calc(
					Cross_Real_Raw[i], 
					Cross_Imag_Raw[i], 
					Auto_1_Raw[i], 
					Auto_2_Raw[i] );
		}
		
		return Answer;
	}

	private float R4executableExpression_SWDSP_UnFloat_Cross_2Magnitude_Normal_V1_calc(
			int Cross_Real_Raw, 
			int Cross_Imag_Raw, 
			int Auto_1_Raw,
			int Auto_2_Raw){
	  double Auto1,Auto2;
	  double Real,Imag;
	  double Magnitude;
	  double Normal;
	  
	  int mantisse,exponent,sign;

	  mantisse = Auto_1_Raw & 0x7f;
	  exponent = (Auto_1_Raw & 0xf80)>>7;
	  Auto1 = Math.pow(2.0, exponent) + mantisse * Math.pow(2.0, exponent-7); 

	  mantisse = Auto_2_Raw & 0x7f;
	  exponent = (Auto_2_Raw & 0xf80)>>7;
	  Auto2 = Math.pow(2.0, exponent) + mantisse * Math.pow(2.0, exponent-7); 

	  // Bit 11 is the sign, bits 6-10 the exponent and bits 0-5 the mantissa, so the value is
	  // ±2^e·(1 + m/64). Raw 0x8C3 has the sign set, m = 3 and e = 3, and decodes to -(8 + 3/8) =
	  // -8.375.
	  if ((Cross_Real_Raw&0x800) != 0) sign = -1; else sign = 1;
	  mantisse = Cross_Real_Raw & 0x3f;
	  exponent = (Cross_Real_Raw & 0x7c0)>>6;
	  Real = sign*(Math.pow(2.0, exponent) + mantisse * Math.pow(2.0, exponent-6)); 

	  if ((Cross_Imag_Raw&0x800) != 0) sign = -1; else sign = 1;
	  mantisse = Cross_Imag_Raw & 0x3f;
	  exponent = (Cross_Imag_Raw & 0x7c0)>>6;
	  Imag = sign*(Math.pow(2.0, exponent) + mantisse * Math.pow(2.0, exponent-6)); 

	  // The signs cancel in the squares, so only the decoded sizes matter. Each part is at least 1
	  // in size, so the modulus is at least sqrt(2).
	  Magnitude = Math.sqrt(Real*Real + Imag*Imag);
	  
	  Normal = Magnitude/Math.sqrt(Auto1*Auto2);
		
		return (float)Normal;
	}
	
}
