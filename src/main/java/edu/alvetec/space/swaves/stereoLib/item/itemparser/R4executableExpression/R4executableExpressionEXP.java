/*
 * Raises each element of expressionA's result to the power at the same index of expressionB's
 * result; for example, 2 and 3 give 8.
 */
package edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;

public class R4executableExpressionEXP extends R4executableExpressionBinary implements R4generalExecutableExpression 
{   

    public R4executableExpressionEXP(R4generalExecutableExpression inputExpressionA,R4generalExecutableExpression inputExpressionB)
    {
    	super(inputExpressionA,inputExpressionB);    	
    }

	public float[] resolve() throws GSEException 
	{
			
		final float[] vectA = expressionA.resolve();
		final int vectALength = vectA.length;
		
		float[] outputVect = new float[vectALength];
		
		final float[] vectB = expressionB.resolve();
		

	  	// vectB needs at least vectA's length. A negative base with a non-integer power, such as
	  	// -8 and 0.5, gives NaN.
	  	for(int i=0;i<vectALength;i++)
		{
		  outputVect[i] = (float) Math.pow(vectA[i],vectB[i]);
		}
			
		return(outputVect);
     }
	
}
