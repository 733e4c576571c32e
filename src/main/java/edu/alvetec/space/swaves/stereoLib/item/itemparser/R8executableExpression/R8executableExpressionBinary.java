/*
 * Abstract base for two-operand vector operators. It adds the second operand's expression,
 * resolved vector and length to the first-operand state it inherits, and each subclass's resolve
 * fills these in.
 */
package edu.alvetec.space.swaves.stereoLib.item.itemparser.R8executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;

public abstract class R8executableExpressionBinary extends R8executableExpressionUnary implements R8generalExecutableExpression {

	
	R8generalExecutableExpression expressionB;
	double [] vectB;
	int vectBLength;
	
	public R8executableExpressionBinary(R8generalExecutableExpression inputExpressionA,
			R8generalExecutableExpression inputExpressionB) {
		super(inputExpressionA);
		expressionB = inputExpressionB;
	}
	public abstract double [] resolve() throws GSEException;

}
