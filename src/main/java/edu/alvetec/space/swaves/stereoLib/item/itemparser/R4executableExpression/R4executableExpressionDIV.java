package edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression.executableExpressionBinary;

/**
 * Element-wise division. Only the divisor may be a scalar. When the lengths differ and the
 * divisor's length is not 1, it is an error. Float division by zero gives Infinity or NaN rather
 * than an exception.
 */
public class R4executableExpressionDIV extends R4executableExpressionBinary implements R4generalExecutableExpression 
{
   
    public R4executableExpressionDIV(R4generalExecutableExpression inputExpressionA,R4generalExecutableExpression inputExpressionB)
    {
    	super(inputExpressionA,inputExpressionB);    	
    }

	public float[] resolve() throws GSEException 
	{
			
		final float[] vectA = expressionA.resolve();
		final int vectALength = vectA.length;
				
		float[] outputVect = new float[vectALength];
		
		final float[] vectB = expressionB.resolve();
		final int vectBLength = vectB.length;
		
		if(vectBLength == 1)
		{
		  outputVect = new float[vectALength];
		  for(int i=0;i<vectALength;i++)
		  {
		    outputVect[i] = vectA[i]/vectB[0];
		  }
		}
		else if(vectBLength == vectALength)
		{
		  outputVect = new float[vectALength];
		  for(int i=0;i<vectALength;i++)
		  {
		    outputVect[i] = vectA[i]/vectB[i];
		  }			
		}
		else
		{
		  throw executableExpressionBinary.lengthsDoNotMatch(vectALength, vectBLength);
		}
		
		return(outputVect);
     }
}
