/*
 * Applies bitwise complement to each element of the single resolved operand vector. Since ~x
 * equals -x-1, 0 becomes -1 and 5 becomes -6.
 */
package edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;

public class executableExpressionNOT extends executableExpressionUnary implements
		generalExecutableExpression {

	public executableExpressionNOT(
			generalExecutableExpression inputExpressionA) {
		super(inputExpressionA);
	}
	public int[] resolve() throws GSEException {
		vectA=expressionA.resolve();
		vectALength=vectA.length;
		outputVect=new int[vectALength];
		// Each output element depends only on the matching input element, and the result keeps the
		// operand's length.
		for (int i=0; i<vectALength; i++) outputVect[i]=~ vectA[i];
		return outputVect;
	}
}
