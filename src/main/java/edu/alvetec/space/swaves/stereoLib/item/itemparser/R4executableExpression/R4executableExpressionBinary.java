/*
 * Extends the unary base with a second operand, so two-argument operations find their inputs in
 * expressionA and expressionB; each concrete subclass's resolve decides how the two lengths
 * combine.
 */
package edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;

/**
 * Class: R4executableExpressionBinary Description: This class handles calls to
 * binary functions such as +,-,*,/,**
 *
 */
public abstract class R4executableExpressionBinary extends
		R4executableExpressionUnary implements R4generalExecutableExpression {
	/**
	 * Package-visible, so subclasses in this package read it directly.
	 */
	R4generalExecutableExpression expressionB;

	public R4executableExpressionBinary(
			R4generalExecutableExpression inExpressionA,
			R4generalExecutableExpression inExpressionB) {

		super(inExpressionA);
		expressionB = inExpressionB;
	}

	public abstract float[] resolve() throws GSEException;
}
