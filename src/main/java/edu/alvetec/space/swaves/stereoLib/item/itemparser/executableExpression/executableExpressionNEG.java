/*
 * Negates each element of the single resolved operand vector. Because int negation wraps,
 * Integer.MIN_VALUE stays Integer.MIN_VALUE.
 */
package edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;

public class executableExpressionNEG extends executableExpressionUnary implements
		generalExecutableExpression {

	public executableExpressionNEG(
			generalExecutableExpression inputExpressionA) {
		super(inputExpressionA);
	}
	public int[] resolve() throws GSEException {
		vectA=expressionA.resolve();
		vectALength=vectA.length;
		outputVect=new int[vectALength];
		// The result has exactly the operand's length, so an empty operand gives an empty result.
		for (int i=0; i<vectALength; i++) outputVect[i]=-vectA[i];
		return outputVect;
	}
}
