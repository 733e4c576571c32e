package edu.alvetec.space.swaves.stereoLib.item.itemparser.R8executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;

/**Executable engine for raised to the a in x^a operators.  Applies a simple element wise exponent of the two wrapped arrays.
 */
public class R8executableExpressionEXP extends R8executableExpressionBinary implements R8generalExecutableExpression{


	public R8executableExpressionEXP( R8generalExecutableExpression inputExpressionA, R8generalExecutableExpression inputExpressionB ) {
		super( inputExpressionA, inputExpressionB );
	}
	
	public double[] resolve() throws GSEException{
		vectA=expressionA.resolve();
		vectALength=vectA.length;
		// The output length follows A. B must be at least as long as A. There is no length-1
		// broadcast.
		this.outputVect= new double [vectALength];
		vectB=expressionB.resolve();
		vectBLength=vectB.length;
				
				
			for(int i=0; i<vectALength;i++){
				// A negative base with a non-integer exponent gives NaN. For example, pow(-8,
				// 1.0/3) is NaN.
				this.outputVect[i]= Math.pow( vectA[i], vectB[i] );
			}
			
			return outputVect;
	}


}
