package edu.alvetec.space.swaves.stereoLib.item.itemparser.R8executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;

/**Executable engine for Bitwise XOr operators.  Applies a simple element wise xor ((a <>0) xor (b<>0)) of the two wrapped arrays.
 */
public class R8executableExpressionBXOR extends R8executableExpressionBinary implements R8generalExecutableExpression{


	public R8executableExpressionBXOR( R8generalExecutableExpression inputExpressionA, R8generalExecutableExpression inputExpressionB ) {
		super( inputExpressionA, inputExpressionB );
	}
	
	public double[] resolve() throws GSEException{
		vectA=expressionA.resolve();
		vectALength=vectA.length;
		// The output length follows A. B must be at least as long as A. There is no length-1
		// broadcast here.
		this.outputVect= new double [vectALength];
		vectB=expressionB.resolve();
		vectBLength=vectB.length;
				
				
				for(int i=0; i<vectALength;i++){
					// Each value counts as true when it is nonzero. For example, 3 with -1 gives
					// 0, and 0 with 5 gives 1. NaN counts as true.
					this.outputVect[i]= ( (vectA[i] != 0) ^ (vectB[i] != 0) ) ? 1 : 0;
				}
			
			return outputVect;
	}


}
