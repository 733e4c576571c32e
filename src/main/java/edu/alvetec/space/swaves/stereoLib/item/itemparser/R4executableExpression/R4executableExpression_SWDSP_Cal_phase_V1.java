/*
 * Subtracts a per-element offset from raw phases in radians and wraps each difference back into
 * the range from -π up to, but not including, π.
 */
package edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;

public class R4executableExpression_SWDSP_Cal_phase_V1 implements R4generalExecutableExpression {
	
	private R4generalExecutableExpression R4_Phases_RAW;
	private R4generalExecutableExpression R4_Offsets;

	public R4executableExpression_SWDSP_Cal_phase_V1(
			R4generalExecutableExpression in_R4_Phases_RAW, 
			R4generalExecutableExpression in_R4_Offsets) {
		super();
		this.R4_Phases_RAW = in_R4_Phases_RAW;
		this.R4_Offsets = in_R4_Offsets;
	}

	@Override
	public float[] resolve() throws GSEException {
		float[] Phases_RAW = R4_Phases_RAW.resolve();
		float[] Offsets = R4_Offsets.resolve();
		
		float[] Answer = new float[Phases_RAW.length];
		
		for(int i =0;i<Phases_RAW.length;i++){
			// Only one correction step is applied, so the result lands in [-π, π) when the
			// difference lies within [-3π, 3π). For example, raw 3.0 minus offset -1.0 gives 4.0,
			// which is at least π, so 2π is taken off for about -2.283. An offset array shorter
			// than the raw phases throws.
			Answer[i] = Phases_RAW[i] - Offsets[i];
			if(Answer[i] < -(float) Math.PI) Answer[i] += 2.0f*(float) Math.PI;
			if(Answer[i] >= (float) Math.PI) Answer[i] -= 2.0f*(float) Math.PI;
		}
		
		return Answer;
	}

}
