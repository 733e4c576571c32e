/*
 * Decodes two arrays of 12-bit packed unsigned floating-point auto values and returns, element by
 * element, the square root of each pair's product. resolve pulls both integer arrays, then passes
 * each index's pair to the private calc helper. The helper unpacks both words with the same 5-bit
 * exponent and 7-bit mantissa layout.
 */
package edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression.generalExecutableExpression;

public class R4executableExpression_SWDSP_UnFloat_Auto_2Magnitude_V1 implements R4generalExecutableExpression {

 private generalExecutableExpression I4_Auto_1_Raw;
 private generalExecutableExpression I4_Auto_2_Raw;

  public R4executableExpression_SWDSP_UnFloat_Auto_2Magnitude_V1(
		  generalExecutableExpression in_I4_Auto_1_Raw, 
		  generalExecutableExpression in_I4_Auto_2_Raw
	) {
	super();
	this.I4_Auto_1_Raw = in_I4_Auto_1_Raw;
	this.I4_Auto_2_Raw = in_I4_Auto_2_Raw;
	
	}

	@Override
	public float[] resolve() throws GSEException {
		int[] Auto_1_Raw_array = I4_Auto_1_Raw.resolve();
		int[] Auto_2_Raw_array = I4_Auto_2_Raw.resolve();
		// The length comes from the first array, so a shorter second array throws
		// ArrayIndexOutOfBoundsException.
		int N = Auto_1_Raw_array.length;
		
		float[] Answer = new float[N];
		
		for (int i =0;i<N;i++){
			Answer[i] =	 R4executableExpression_SWDSP_UnFloat_Auto_2Magnitude_V1_calc(
					Auto_1_Raw_array[i], 
					Auto_2_Raw_array[i] );
		}
		
		return Answer;
	}

	private float R4executableExpression_SWDSP_UnFloat_Auto_2Magnitude_V1_calc(
			int Auto_1_Raw, int Auto_2_Raw){
	  double Magnitude;
	  double Auto1,Auto2;
	  int mantisse,exponent;
		
	  // Bits 0-6 are the mantissa and bits 7-11 the exponent, giving 2^e·(1 + m/128); higher bits
	  // are dropped. Raw 0x185 has m = 5 and e = 3 and decodes to 8 + 5/16 = 8.3125.
	  mantisse = Auto_1_Raw & 0x7f;
	  exponent = (Auto_1_Raw & 0xf80)>>7;
	  Auto1 = Math.pow(2.0, exponent) + mantisse * Math.pow(2.0, exponent-7); 
	
	  mantisse = Auto_2_Raw & 0x7f;
	  exponent = (Auto_2_Raw & 0xf80)>>7;
	  Auto2 = Math.pow(2.0, exponent) + mantisse * Math.pow(2.0, exponent-7); 
	
	  Magnitude = Math.sqrt(Auto1*Auto2);
		
		return (float)Magnitude;
	}
	
}
