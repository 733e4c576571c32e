/*
 * Takes the larger of each pair of elements from two resolved vectors, so {4,-1} and {2,0} give
 * {4,0}.
 */
package edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;

public class executableExpressionMAX extends executableExpressionBinary implements
	generalExecutableExpression {

	public executableExpressionMAX(generalExecutableExpression inputExpressionA,
			generalExecutableExpression inputExpressionB) {
		super(inputExpressionA, inputExpressionB);
	}

	public int[] resolve() throws GSEException {
		vectA=expressionA.resolve();
		vectALength=vectA.length;
		outputVect=new int[vectALength];
		vectB=expressionB.resolve();
		vectBLength=vectB.length;
		// Output length follows A, and B must have at least as many elements because no
		// single-value broadcast is done.
		for (int i=0; i<vectALength; i++) outputVect[i]=Math.max(vectA[i],vectB[i]);
		return outputVect;
	}

}
