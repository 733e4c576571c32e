/*
 * Base for one-operand expressions. It stores the operand given to the constructor, and subclasses
 * resolve that operand in their own resolve.
 */
package edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;

public abstract class executableExpressionUnary implements generalExecutableExpression {
	generalExecutableExpression expressionA;
	/**
	 * These package-private fields are per-instance scratch space that each resolve call
	 * overwrites, so two calls running at once on the same instance would share them.
	 */
	int[] vectA;
	int vectALength;
	int[] outputVect;
	public executableExpressionUnary(
			generalExecutableExpression inputExpressionA) {
		expressionA = inputExpressionA;
	}

	public abstract int[] resolve() throws GSEException;

}
