/*
 * Forms the imaginary part of complex values given in polar form by multiplying each magnitude by
 * the sine of the matching angle, taken in radians. Both operands are float-array sub-expressions,
 * resolved again on every call.
 */
package edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;

public class R4executableExpression_SWDSP_Cal_Cross_Imag_V1 implements R4generalExecutableExpression {

	private R4generalExecutableExpression R4_angle;
	private R4generalExecutableExpression R4_magnitude;
	
	public R4executableExpression_SWDSP_Cal_Cross_Imag_V1(
			R4generalExecutableExpression in_R4_angle, 
			R4generalExecutableExpression in_R4_magnitude) {
		super();
		this.R4_angle = in_R4_angle;
		this.R4_magnitude = in_R4_magnitude;
	}

	@Override
	public float[] resolve() throws GSEException {
		float[] angle = R4_angle.resolve();
		float[] magnitude = R4_magnitude.resolve();
		
		// The magnitude array sets the output length, so an angle array shorter than it throws
		// ArrayIndexOutOfBoundsException and extra angles are ignored.
		int N = magnitude.length;
		
		float[] Answer = new float[N];
		
		for(int i = 0;i<N;i++){
			Answer[i] = magnitude[i]*(float) Math.sin(angle[i]);
		}

		return Answer;
	}

}
