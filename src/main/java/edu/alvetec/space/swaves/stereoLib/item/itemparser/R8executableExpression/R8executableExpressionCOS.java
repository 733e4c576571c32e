package edu.alvetec.space.swaves.stereoLib.item.itemparser.R8executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;

/**Executable engine for Cosine operators.  Applies a COS the elementwise output
 * of the wrapped expression.
 */
public class R8executableExpressionCOS extends R8executableExpressionUnary implements R8generalExecutableExpression{


	public R8executableExpressionCOS( R8generalExecutableExpression inputExpressionA ) {
		super( inputExpressionA );
	}
	
	public double[] resolve() throws GSEException{

		// A new output array is allocated on each call. An empty input gives an empty output.
		vectA=expressionA.resolve();
		vectALength=vectA.length;
		outputVect= new double [vectALength];
		
			
		for(int i=0; i<vectALength;i++){
			// The argument is in radians, and the results fall in [-1, 1].
			this.outputVect[i]= Math.cos(vectA[i]);
		}
			
		
		
		return outputVect;
	}


}
