/*
 * Multiplies two resolved vectors. A one-element vector on either side scales every element of the
 * other, equal lengths multiply position by position, and any other pairing is rejected.
 */
package edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;

public class executableExpressionMUL extends executableExpressionBinary implements
	generalExecutableExpression {

	public executableExpressionMUL(generalExecutableExpression inputExpressionA,
			generalExecutableExpression inputExpressionB) {
		super(inputExpressionA, inputExpressionB);
	}

	public int[] resolve() throws GSEException {
		vectA=expressionA.resolve();
		vectALength=vectA.length;
		outputVect=new int[vectALength];
		vectB=expressionB.resolve();
		vectBLength=vectB.length;
		// A one-element A is tested first, so {2} times {1,2,3} gives {2,4,6}, and two one-element
		// vectors also take this path.
		if (vectALength==1) {
			outputVect=new int[vectBLength];
			for (int i=0; i<vectBLength; i++) outputVect[i]=vectA[0]*vectB[i];
		} else if (vectBLength==1) {
			outputVect=new int[vectALength];
			// A one-element B scales each element of A, so {1,2,3} times {3} gives {3,6,9}.
			// Products that pass the int range wrap around.
			for (int i=0; i<vectALength; i++) outputVect[i]=vectA[i]*vectB[0];			
		} else if (vectBLength==vectALength) {
			outputVect=new int[vectALength];
			for (int i=0; i<vectALength; i++) outputVect[i]=vectA[i]*vectB[i];				
		} else {
			// The exception built by lengthsDoNotMatch is thrown, so nothing is returned for pairs
			// such as lengths 2 and 3.
			throw lengthsDoNotMatch(vectALength, vectBLength);
		}

		return outputVect;
	}
}
