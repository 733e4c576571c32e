package edu.alvetec.space.swaves.stereoLib.item.itemparser.R8executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression.executableExpressionBinary;

/**Executable engine for DIV operators.  Applies a simple elementwise division of the two wrapped arrays.
 */
public class R8executableExpressionDIV extends R8executableExpressionBinary implements R8generalExecutableExpression{


	public R8executableExpressionDIV( R8generalExecutableExpression inputExpressionA, R8generalExecutableExpression inputExpressionB ) {
		super( inputExpressionA, inputExpressionB );
	}
	
	public double[] resolve() throws GSEException{
		vectA=expressionA.resolve();
		vectALength=vectA.length;
		// This allocation is always replaced by the branches below. If no branch runs, the
		// lengths do not match and it is an error.
		this.outputVect= new double [vectALength];
		vectB=expressionB.resolve();
		vectBLength=vectB.length;
				
				// Only B is broadcast from length 1. A length-1 A with a longer B falls to the
				// equal-length check.
				if (vectBLength==1){
					this.outputVect= new double [vectALength];
					for(int i=0; i<vectALength;i++){
						// Dividing by zero follows IEEE rules. For example, 1/0 gives Infinity and
						// 0/0 gives NaN, with no exception thrown.
						this.outputVect[i]= vectA[i]/vectB[0];
					}
				}
				else if (vectBLength==vectALength) {
					this.outputVect= new double [vectALength];
					for(int i=0; i<vectALength;i++){
						this.outputVect[i]= vectA[i]/vectB[i];
					}
				}
				else {
					throw executableExpressionBinary.lengthsDoNotMatch(vectALength, vectBLength);
				}
			return outputVect;
	}


}
