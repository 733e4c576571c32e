package edu.alvetec.space.swaves.stereoLib.item.itemparser.R8executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression.executableExpressionBinary;

/**Executable engine for MUL operators.  Applies a simple element wise multiplication of the two wrapped arrays.
 */
public class R8executableExpressionMUL extends R8executableExpressionBinary implements R8generalExecutableExpression{


	public R8executableExpressionMUL( R8generalExecutableExpression inputExpressionA, R8generalExecutableExpression inputExpressionB ) {
		super( inputExpressionA, inputExpressionB );
	}
	
	public double[] resolve() throws GSEException{
		vectA=expressionA.resolve();
		vectALength=vectA.length;
		// This allocation is replaced in every branch below. Lengths that do not match, neither
		// being 1, are an error.
		this.outputVect= new double [vectALength];
		vectB=expressionB.resolve();
		vectBLength=vectB.length;
				/*	Follow Matlab behaviour.  Len 1 arrays will be expanded to 
				 * a full array.*/
				if (vectALength==1){
					this.outputVect= new double [vectBLength];
					for(int i=0; i<vectBLength;i++){
						this.outputVect[i]= vectA[0]*vectB[i];
					}
				}
				else if (vectBLength==1){
					this.outputVect= new double [vectALength];
					for(int i=0; i<vectALength;i++){
						this.outputVect[i]= vectA[i]*vectB[0];
					}
				}
				/*Other times say they have the same size and directly multiple them*/
				else if (vectBLength==vectALength) {
					this.outputVect= new double [vectALength];
					for(int i=0; i<vectALength;i++){
						this.outputVect[i]= vectA[i]*vectB[i];
					}
				}
				else {
					throw executableExpressionBinary.lengthsDoNotMatch(vectALength, vectBLength);
				}
			return outputVect;
	}


}
