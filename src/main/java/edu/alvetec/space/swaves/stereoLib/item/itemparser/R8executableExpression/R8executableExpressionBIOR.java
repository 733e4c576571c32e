package edu.alvetec.space.swaves.stereoLib.item.itemparser.R8executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;

/**Executable engine for Bitwise Or operators.  Applies a simple element wise or (a <>0 or b<>0) of the two wrapped arrays.
 */
public class R8executableExpressionBIOR extends R8executableExpressionBinary implements R8generalExecutableExpression{


	public R8executableExpressionBIOR( R8generalExecutableExpression inputExpressionA, R8generalExecutableExpression inputExpressionB ) {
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
					// The result is 0 only when both values are zero. For example, -2 with 0 gives
					// 1.
					this.outputVect[i]= (Math.abs(vectA[i]) + Math.abs( vectB[i] ) ==0? 0:1);
				}
			
			return outputVect;
	}


}
