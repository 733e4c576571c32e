/*
 * Compares expressionA and expressionB element by element, giving 1 where they are equal and 0
 * elsewhere, in an array as long as expressionA's result.
 */
package edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;

public class R4executableExpressionEQ extends R4executableExpressionBinary implements R4generalExecutableExpression 
{   
    public R4executableExpressionEQ(R4generalExecutableExpression inputExpressionA,R4generalExecutableExpression inputExpressionB)
    {
    	super(inputExpressionA,inputExpressionB);    	
    }

	public float[] resolve() throws GSEException 
	{
			
		final float[] vectA = expressionA.resolve();
		final int vectALength = vectA.length;
		
		float[] outputVect = new float[vectALength];
		
		final float[] vectB = expressionB.resolve();
	  	// vectB must be at least as long as vectA or ArrayIndexOutOfBoundsException is thrown;
	  	// there is no scalar broadcasting, and NaN never compares equal.
	  	for(int i=0;i<vectALength;i++)
		{
		  outputVect[i] = (vectA[i] == vectB[i])?1:0;
		}
			
		return(outputVect);
     }
}
