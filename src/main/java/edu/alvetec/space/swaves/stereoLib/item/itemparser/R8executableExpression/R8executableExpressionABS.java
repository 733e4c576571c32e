package edu.alvetec.space.swaves.stereoLib.item.itemparser.R8executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;

/**Executable engine for ABS operators.  Applies a ABS the elementwise output
 * of the wrapped expression.
 */
public class R8executableExpressionABS extends R8executableExpressionUnary implements R8generalExecutableExpression{


	public R8executableExpressionABS( R8generalExecutableExpression inputExpressionA ) {
		super( inputExpressionA );
	}
	
	/**
	 * A fresh output array is built on every call, so an array returned earlier is not overwritten
	 * by the next call. An empty input gives an empty output.
	 */
	public double[] resolve() throws GSEException{
		vectA=expressionA.resolve();
		vectALength=vectA.length;
		outputVect= new double [vectALength];
		
		// Java's Math.abs leaves NaN as NaN and turns -0.0 into 0.0.
		for(int i=0; i<vectALength;i++){
			this.outputVect[i]= Math.abs(vectA[i]);
		}
		
		return outputVect;
	}


}
