package edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;

public class executableExpressionLEFTSHIFT extends executableExpressionBinary implements
		generalExecutableExpression {

	public executableExpressionLEFTSHIFT(
			generalExecutableExpression inputExpressionA,
			generalExecutableExpression inputExpressionB) {
		super(inputExpressionA, inputExpressionB);
	}

	/**
	 * Shifts each A left by the matching B, or by a one-element B. Java uses only the low 5 bits
	 * of the shift, so shifting by 33 acts like shifting by 1.
	 */
	public int[] resolve() throws GSEException {
		vectA=expressionA.resolve();
		vectALength=vectA.length;
		outputVect=new int[vectALength];
		vectB=expressionB.resolve();
		vectBLength=vectB.length;
		for (int i=0; i<vectALength; i++) outputVect[i]=vectA[i]<<vectB[vectBLength==1 ? 0 : i];
		return outputVect;
	}
}
