/*
 * Yields 1 where expressionA's element is greater than or equal to expressionB's at the same index
 * and 0 otherwise, over expressionA's length.
 */
package edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;

/**
 * Class: R4executableExpressionGE Description: This class handles calls to GE
 * functions
 * 
 */
public class R4executableExpressionGE extends R4executableExpressionBinary
		implements R4generalExecutableExpression {
	public R4executableExpressionGE(R4generalExecutableExpression inputExpressionA,
			R4generalExecutableExpression inputExpressionB) {

		super(inputExpressionA, inputExpressionB);
	}

	public float[] resolve() throws GSEException {

		final float[] vectA = expressionA.resolve();
		final int vectALength = vectA.length;

		float[] outputVect = new float[vectALength];

		final float[] vectB = expressionB.resolve();
		// Both operands are indexed together, so a shorter vectB throws
		// ArrayIndexOutOfBoundsException. Any comparison involving NaN gives 0; for example, NaN
		// >= NaN is false.
		for (int i = 0; i < vectALength; i++) {
			outputVect[i] = (vectA[i] >= vectB[i]) ? 1 : 0;
		}

		return (outputVect);
	}
}
