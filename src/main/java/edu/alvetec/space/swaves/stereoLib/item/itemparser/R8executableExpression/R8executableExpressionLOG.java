package edu.alvetec.space.swaves.stereoLib.item.itemparser.R8executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;

/**Executable engine for LOG operators.  Applies LOG the elementwise output
 * of the wrapped expression.
 */
public class R8executableExpressionLOG extends R8executableExpressionUnary implements R8generalExecutableExpression{


	public R8executableExpressionLOG( R8generalExecutableExpression inputExpressionA ) {
		super( inputExpressionA );
	}
	
	public double[] resolve() throws GSEException{
		vectA=expressionA.resolve();
		vectALength=vectA.length;
		// A new output array is allocated on each call. An empty input gives an empty output.
		outputVect= new double [vectALength];
		
		for(int i=0; i<vectALength;i++){
			// This is the natural log. Zero gives -Infinity and a negative value gives NaN.
			this.outputVect[i]= Math.log(vectA[i]);
		}
		
		return outputVect;
	}


}
