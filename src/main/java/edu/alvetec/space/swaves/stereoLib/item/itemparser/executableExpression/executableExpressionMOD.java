/*
 * Computes the element-wise remainder A % B of two resolved vectors, with the result length taken
 * from A.
 */
package edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;

public class executableExpressionMOD extends executableExpressionBinary implements
		generalExecutableExpression {

	public executableExpressionMOD(
			generalExecutableExpression inputExpressionA,
			generalExecutableExpression inputExpressionB) {
		super(inputExpressionA, inputExpressionB);
	}

	public int[] resolve() throws GSEException {
		vectA=expressionA.resolve();
		vectALength=vectA.length;
		outputVect=new int[vectALength];
		vectB=expressionB.resolve();
		vectBLength=vectB.length;
		// Java's % keeps the dividend's sign, so -7 % 3 is -1, and a zero in B throws
		// ArithmeticException.
		for (int i=0; i<vectALength; i++) outputVect[i]=vectA[i]%vectB[i];
		return outputVect;
	}
}
