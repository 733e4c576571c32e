package edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression.executableExpressionBinary;

/**
 * Element-wise addition with scalar broadcasting. A length-1 operand is added to every element of
 * the other, and when both have length 1 the first branch applies. If the lengths differ and
 * neither is 1, it is an error.
 */
public class R4executableExpressionADD extends R4executableExpressionBinary implements R4generalExecutableExpression 
{
   
    public R4executableExpressionADD(R4generalExecutableExpression inputExpressionA,R4generalExecutableExpression inputExpressionB)
    {
    	
    	super(inputExpressionA,inputExpressionB);
    	
    }

	public float[] resolve() throws GSEException 
	{
		
		final float[] vectA = expressionA.resolve();
		final int vectALength = vectA.length;
		
		final float[] vectB = expressionB.resolve();
		final int vectBLength = vectB.length;
		
		float[] outputVect = null;
		
		if(vectALength == 1)
		{
		 outputVect = new float[vectBLength];	
		 for(int i=0;i<vectBLength;i++)
		 {
		   outputVect[i] = vectA[0] + vectB[i];
		 }
		}
		else if(vectBLength == 1)
		{
			outputVect = new float[vectALength];
		   for(int i=0;i<vectALength;i++)
		   {
		      outputVect[i] = vectA[i] + vectB[0];
		   }
			
		}
		else if(vectBLength == vectALength)
		{
			outputVect = new float[vectALength];
	        for(int i=0;i<vectALength;i++)
	        {
	          outputVect[i] = vectA[i] + vectB[i];
	        }				
		}
		else
		{
			throw executableExpressionBinary.lengthsDoNotMatch(vectALength, vectBLength);
		}
			
		return(outputVect);
     }
	
}
