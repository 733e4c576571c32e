/*
 * Takes the cosine of each element of expressionA's result, read as radians, and returns a new
 * array of the same length.
 */
package edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;

public class R4executableExpressionCOS extends R4executableExpressionUnary implements R4generalExecutableExpression 
{   

    public R4executableExpressionCOS(R4generalExecutableExpression inputExpressionA)
    {
    	super(inputExpressionA);
    }

	public float[] resolve() throws GSEException 
	{
		
		final float[] vectA = expressionA.resolve();
     	

		final int vectALength = vectA.length;
		
		float[] outputVect;
		outputVect = new float[vectALength];

		for(int i=0;i<vectALength;i++)
		{
		  // Math.cos works in double and the cast back to float rounds; an infinite or NaN input
		  // gives NaN.
		  outputVect[i] = (float) Math.cos(vectA[i]);
		}
			
		return(outputVect);
     }
}
