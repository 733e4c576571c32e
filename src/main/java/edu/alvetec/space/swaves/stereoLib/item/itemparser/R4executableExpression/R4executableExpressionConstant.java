/*
 * Wraps a fixed float array as an expression whose resolve returns it unchanged on every call.
 */
package edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;

public class R4executableExpressionConstant implements R4generalExecutableExpression 
{
	
	float[] fixedIntervalIntVect;
	
    public R4executableExpressionConstant(float[] inputArray)
    {
    	// Keeps the caller's array, not a copy, and resolve hands out that same reference, so a
    	// write by any holder alters the constant for all later resolves.
    	fixedIntervalIntVect = inputArray;	
    } 
  
    public R4executableExpressionConstant(int inputInt)
    {
    	// The int widens to float, which is exact only up to magnitude 2^24.
    	fixedIntervalIntVect = new float[]{inputInt};
    } 
    
    private void setFixedValue(float[] inputFixedValue)
    {
    	fixedIntervalIntVect = inputFixedValue;
    }
    
    private void setFixedValue(float inputFloat)
    {
    	fixedIntervalIntVect = new float[]{inputFloat};
    }
  
	public float[] resolve() throws GSEException 
	{
	  return(fixedIntervalIntVect);
    }
}
