/*
 * Returns a new array holding the absolute value of each element of expressionA's result, with the
 * same length; an empty input gives an empty output.
 */
package edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;

public class R4executableExpressionABS extends R4executableExpressionUnary implements R4generalExecutableExpression 
{   
    public R4executableExpressionABS(R4generalExecutableExpression inputExpressionA)
    {    
    	super(inputExpressionA);
    }

@Override
	public float[] resolve() throws GSEException 
	{
		final float[] vectA = expressionA.resolve();
		final int vectALength = vectA.length;
		
		float[] outputVect;
		outputVect = new float[vectALength];

		for(int i=0;i<vectALength;i++)
		{
		  // Math.abs turns -0.0f into 0.0f and leaves NaN as NaN.
		  outputVect[i] = Math.abs(vectA[i]);
		}
			
		return(outputVect);
     }
}
