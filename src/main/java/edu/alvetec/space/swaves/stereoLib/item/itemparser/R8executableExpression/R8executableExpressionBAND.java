package edu.alvetec.space.swaves.stereoLib.item.itemparser.R8executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;

/**Executable engine for Bitwise And operators.  Applies a simple element wise and (a <>0 and b<>0) of the two wrapped arrays.
 */
public class R8executableExpressionBAND extends R8executableExpressionBinary implements R8generalExecutableExpression{


	public R8executableExpressionBAND( R8generalExecutableExpression inputExpressionA, R8generalExecutableExpression inputExpressionB ) {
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
					// Any nonzero pair gives 1. Because of the multiplication, NaN*x gives NaN,
					// which is not 0, so the result is 1. A product that underflows to 0 gives 0.
					this.outputVect[i]= (vectA[i] * vectB[i] ==0? 0:1);
				}
			
			return outputVect;
	}


}
