/*
 * Builds a float array by indirect lookup: each integer from one sub-expression is used as an
 * index into the float array of another. The output has one entry per index, in index order.
 */
package edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression.generalExecutableExpression;

public class R4executableExpression_Map_Indirect_V1 implements R4generalExecutableExpression {

	private generalExecutableExpression I4_Ch_Ns;
	private R4generalExecutableExpression R4_Offsets;
	
	public R4executableExpression_Map_Indirect_V1(
			generalExecutableExpression in_I4_Ch_Ns, 
			R4generalExecutableExpression in_R4_Offsets) {
		super();
		this.I4_Ch_Ns = in_I4_Ch_Ns;
		this.R4_Offsets = in_R4_Offsets;
	}

	@Override
	public float[] resolve() throws GSEException {
		
		float[] Offsets = R4_Offsets.resolve();
		int[] Ch_Ns = I4_Ch_Ns.resolve();

		float[] answer = new float[Ch_Ns.length];

		// Ch_Ns = {2, 0} with Offsets = {0.5, 1.5, 2.5} gives {2.5, 0.5}. An index below zero or
		// past the end of Offsets throws ArrayIndexOutOfBoundsException.
		for(int i = 0;i<Ch_Ns.length;i++) answer[i] = Offsets[Ch_Ns[i]];

		return answer;
	}

}
