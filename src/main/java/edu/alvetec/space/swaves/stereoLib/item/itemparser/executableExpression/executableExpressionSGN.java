/*
 * Maps each element of the single resolved operand to its sign by dividing it by its absolute
 * value, so -7 becomes -1 and 9 becomes 1.
 */
package edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;

public class executableExpressionSGN extends executableExpressionUnary implements
		generalExecutableExpression {

	public executableExpressionSGN(
			generalExecutableExpression inputExpressionA) {
		super(inputExpressionA);
	}
	public int[] resolve() throws GSEException {
		vectA=expressionA.resolve();
		vectALength=vectA.length;
		outputVect=new int[vectALength];
		for (int i=0; i<vectALength; i++) {
			try {
			// Zero makes this an integer division by zero, which throws ArithmeticException. The
			// catch turns that case into a sign of 0.
			outputVect[i]=vectA[i]/Math.abs(vectA[i]);	
			} catch (ArithmeticException aex) {
			outputVect[i]=0;
			}
		}
		return outputVect;
	}
}
