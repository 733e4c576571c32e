/*
 * Compares two resolved vectors position by position and yields 1 where the elements differ and 0
 * where they are equal, so {1,2} and {1,3} give {0,1}.
 */
package edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;

public class executableExpressionNE extends executableExpressionBinary implements
		generalExecutableExpression {

	public executableExpressionNE(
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
		// B is indexed by A's positions, so it needs at least as many elements as A.
		for (int i=0; i<vectALength; i++) outputVect[i]=vectA[i]!=vectB[i]?1:0;
		return outputVect;
	}
}
