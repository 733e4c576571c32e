/*
 * Normalises an auto value by the geometric mean of two others, all three packed as 12-bit
 * unsigned floats with a 5-bit exponent and a 7-bit mantissa. resolve fetches the three integer
 * arrays in order and sends each index's triple to the calc helper. The helper decodes every word
 * as 2^e·(1 + m/128) and returns Auto / sqrt(Auto1·Auto2).
 */
package edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression.generalExecutableExpression;

public class R4executableExpression_SWDSP_UnFloat_Auto_2Normal_V1 implements R4generalExecutableExpression {


 private generalExecutableExpression I4_Auto_Raw;
 private generalExecutableExpression I4_Auto_1_Raw;
 private generalExecutableExpression I4_Auto_2_Raw;

  public R4executableExpression_SWDSP_UnFloat_Auto_2Normal_V1(
		  generalExecutableExpression in_I4_Auto_Raw,
		  generalExecutableExpression in_I4_Auto_1_Raw, 
		  generalExecutableExpression in_I4_Auto_2_Raw
	) {
	super();
	this.I4_Auto_Raw = in_I4_Auto_Raw;
	this.I4_Auto_1_Raw = in_I4_Auto_1_Raw;
	this.I4_Auto_2_Raw = in_I4_Auto_2_Raw;
	
	}

	@Override
	public float[] resolve() throws GSEException {
		int[] Auto_Raw = I4_Auto_Raw.resolve();
		int[] Auto_1_Raw = I4_Auto_1_Raw.resolve();
		int[] Auto_2_Raw = I4_Auto_2_Raw.resolve();
		// Auto_Raw sets the length, so the other two arrays must be at least as long or indexing
		// throws ArrayIndexOutOfBoundsException.
		int N = Auto_Raw.length;
		
		float[] Answer = new float[N];
		
		for (int i =0;i<N;i++){
			Answer[i] =	 R4executableExpression_SWDSP_UnFloat_Auto_2Normal_V1_calc(
					Auto_Raw[i], 
					Auto_1_Raw[i], 
					Auto_2_Raw[i] );
		}
		
		return Answer;
	}

	private float R4executableExpression_SWDSP_UnFloat_Auto_2Normal_V1_calc(
			int Auto_Raw, int Auto_1_Raw, int Auto_2_Raw){
		  double Normal;
		  double Auto1,Auto2,Auto;
		  int mantisse,exponent;
			
		  mantisse = Auto_1_Raw & 0x7f;
		  exponent = (Auto_1_Raw & 0xf80)>>7;
		  Auto1 = Math.pow(2.0, exponent) + mantisse * Math.pow(2.0, exponent-7); 
		
		  mantisse = Auto_2_Raw & 0x7f;
		  exponent = (Auto_2_Raw & 0xf80)>>7;
		  Auto2 = Math.pow(2.0, exponent) + mantisse * Math.pow(2.0, exponent-7); 
		
		  mantisse = Auto_Raw & 0x7f;
		  exponent = (Auto_Raw & 0xf80)>>7;
		  Auto = Math.pow(2.0, exponent) + mantisse * Math.pow(2.0, exponent-7); 
		
		  // Every decoded value is at least 1, so the divisor never reaches zero. Auto 0x100 = 4,
		  // Auto1 0x180 = 8 and Auto2 0x080 = 2 give 4 / sqrt(16) = 1.0.
		  Normal = Auto/Math.sqrt(Auto1*Auto2);
			
			return (float)Normal;
		}
	
}
