/*
 * Gives 1 where an element of A is strictly greater than the matching element of B, and 0
 * elsewhere.
 */
package edu.alvetec.space.swaves.stereoLib.item.itemparser.R8executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;

/**Executable engine for GT Logical operators.  Applies a simple elementwise evaluation of the two wrapped arrays.
 */
public class R8executableExpressionGT extends R8executableExpressionBinary implements R8generalExecutableExpression{


	public R8executableExpressionGT( R8generalExecutableExpression inputExpressionA, R8generalExecutableExpression inputExpressionB ) {
		super( inputExpressionA, inputExpressionB );
	}
	
	public double[] resolve() throws GSEException{
		vectA=expressionA.resolve();
		vectALength=vectA.length;
		this.outputVect= new double [vectALength];
		vectB=expressionB.resolve();
		vectBLength=vectB.length;
				
		// Only A's length drives the loop, so a shorter B throws and a longer B has its tail
		// ignored. For example A=[5,2] against B=[2,2] gives [1,0]. Any comparison with NaN yields
		// 0.
		for(int i=0; i<vectALength;i++){
			this.outputVect[i]= vectA[i]>vectB[i]?1:0;
		}
			return outputVect;
	}


}
