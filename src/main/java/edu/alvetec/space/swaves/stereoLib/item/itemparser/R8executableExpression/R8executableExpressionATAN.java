package edu.alvetec.space.swaves.stereoLib.item.itemparser.R8executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;

/**Executable engine for Arc Tangent operators.  Applies a ATAN the elementwise output
 * of the wrapped expression.
 */
public class R8executableExpressionATAN extends R8executableExpressionUnary implements R8generalExecutableExpression{


	public R8executableExpressionATAN( R8generalExecutableExpression inputExpressionA ) {
		super( inputExpressionA );
	}
	
	public double[] resolve() throws GSEException{
		// A new output array is allocated on each call. An empty input gives an empty output.
		vectA=expressionA.resolve();
		vectALength=vectA.length;
		outputVect= new double [vectALength];
		
		for(int i=0; i<vectALength;i++){
			// Math.atan returns values in [-pi/2, pi/2], and NaN stays NaN.
			this.outputVect[i]= Math.atan(vectA[i]);
		}
		
		return outputVect;
	}


}
