/*
 * Applies an arithmetic right shift to each element of A, shifting by the matching element of B,
 * or by B's only element when B has length 1. The sign bit is copied in, so -8 >> 1 gives -4.
 */
package edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;

public class executableExpressionRIGHTSHIFTSIGN extends executableExpressionBinary implements
	generalExecutableExpression {

	public executableExpressionRIGHTSHIFTSIGN(generalExecutableExpression inputExpressionA,
			generalExecutableExpression inputExpressionB) {
		super(inputExpressionA, inputExpressionB);
	}

	public int[] resolve() throws GSEException {
		vectA=expressionA.resolve();
		vectALength=vectA.length;
		outputVect=new int[vectALength];
		vectB=expressionB.resolve();
		vectBLength=vectB.length;
		// Java uses only the low 5 bits of the shift count, so shifting by 33 acts like shifting
		// by 1.
		for (int i=0; i<vectALength; i++) outputVect[i]=vectA[i]>>vectB[vectBLength==1 ? 0 : i];
		return outputVect;
	}
}
