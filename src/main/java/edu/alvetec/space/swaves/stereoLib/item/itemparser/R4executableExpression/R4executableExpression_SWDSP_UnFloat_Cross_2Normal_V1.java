/*
 * Normalises a signed packed cross value by the geometric mean of two unsigned packed auto values,
 * element by element. resolve fetches the three integer arrays in order and calls the calc helper
 * for each index. The helper decodes the autos as 2^e·(1 + m/128) and the cross word as ±2^e·(1 +
 * m/64) before dividing.
 */
package edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression.generalExecutableExpression;

public class R4executableExpression_SWDSP_UnFloat_Cross_2Normal_V1 implements R4generalExecutableExpression {

 private generalExecutableExpression I4_Cross_Raw;
 private generalExecutableExpression I4_Auto_1_Raw;
 private generalExecutableExpression I4_Auto_2_Raw;

  public R4executableExpression_SWDSP_UnFloat_Cross_2Normal_V1(
		  generalExecutableExpression in_I4_Cross_Raw,
		  generalExecutableExpression in_I4_Auto_1_Raw, 
		  generalExecutableExpression in_I4_Auto_2_Raw
	) {
	super();
	this.I4_Cross_Raw = in_I4_Cross_Raw;
	this.I4_Auto_1_Raw = in_I4_Auto_1_Raw;
	this.I4_Auto_2_Raw = in_I4_Auto_2_Raw;
	
	}

	@Override
	public float[] resolve() throws GSEException {
		int[] Cross_Raw_array = I4_Cross_Raw.resolve();
		int[] Auto_1_Raw_array = I4_Auto_1_Raw.resolve();
		int[] Auto_2_Raw_array = I4_Auto_2_Raw.resolve();
		// Cross_Raw_array sets the length, so shorter auto arrays throw
		// ArrayIndexOutOfBoundsException and extra entries are ignored.
		int N = Cross_Raw_array.length;
		
		float[] Answer = new float[N];
		
		for (int i =0;i<N;i++){
			Answer[i] =	 R4executableExpression_SWDSP_UnFloat_Cross_2Normal_V1_calc(
					Cross_Raw_array[i], 
					Auto_1_Raw_array[i], 
					Auto_2_Raw_array[i] );
		}
		
		return Answer;
	}

	private float R4executableExpression_SWDSP_UnFloat_Cross_2Normal_V1_calc(
			int Cross_Raw, int Auto_1_Raw, int Auto_2_Raw){
	  double Cross,Auto1,Auto2;
	  double Normal;

	  int mantisse;
	  int exponent;
	  int sign;

	  mantisse = Auto_1_Raw & 0x7f;
	  exponent = (Auto_1_Raw & 0xf80)>>7;
	  Auto1 = Math.pow(2.0, exponent) + mantisse * Math.pow(2.0, exponent-7); 

	  mantisse = Auto_2_Raw & 0x7f;
	  exponent = (Auto_2_Raw & 0xf80)>>7;
	  Auto2 = Math.pow(2.0, exponent) + mantisse * Math.pow(2.0, exponent-7); 

	  // Unlike the autos, the cross word keeps a sign in bit 11 and has only 6 mantissa bits, with
	  // the exponent in bits 6-10.
	  if ((Cross_Raw&0x800) != 0) sign = -1; else sign = 1;
	  mantisse = Cross_Raw & 0x3f;
	  exponent = (Cross_Raw & 0x7c0)>>6;
	  Cross = sign*(Math.pow(2.0, exponent) + mantisse * Math.pow(2.0, exponent-6)); 

	  // The sign of the cross value carries into the result. Cross 0x8C0 (-8) with autos 0x180 (8)
	  // and 0x080 (2) gives -8 / 4 = -2.0.
	  Normal = Cross/Math.sqrt(Auto1*Auto2);
		
		return (float)Normal;
	}
	
}
