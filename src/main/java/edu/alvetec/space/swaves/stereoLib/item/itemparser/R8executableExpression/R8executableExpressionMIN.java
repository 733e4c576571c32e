/*
 * Builds a vector holding, at each position, the smaller of the matching elements of A and B.
 */
package edu.alvetec.space.swaves.stereoLib.item.itemparser.R8executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;

/**Executable engine for MIN operators.  Applies MIN to the two wrapped arrays.
 */
public class R8executableExpressionMIN extends R8executableExpressionBinary implements R8generalExecutableExpression{


	public R8executableExpressionMIN( R8generalExecutableExpression inputExpressionA, R8generalExecutableExpression inputExpressionB ) {
		super( inputExpressionA, inputExpressionB );
	}
	
	public double[] resolve() throws GSEException{
		vectA=expressionA.resolve();
		vectALength=vectA.length;
		this.outputVect= new double [vectALength];
		vectB=expressionB.resolve();
		vectBLength=vectB.length;
				
				
			// The output follows A's length, and B is indexed in step without length-1 expansion,
			// so B needs at least A's length. Math.min gives NaN if either element is NaN, and
			// -0.0 over 0.0. For example, A=[1,8] and B=[4,2] give [1,2].
			for(int i=0; i<vectALength;i++){
				this.outputVect[i]= Math.min(vectA[i], vectB[i]);
			}
	
			return outputVect;
	}


}
