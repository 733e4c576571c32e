/*
 * Evaluates a polynomial at every element of an input vector. ArgsList supplies the vector first,
 * then the constant term, then the coefficients for rising powers, and the output keeps the
 * vector's length.
 */
package edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.I4args;

public class executableExpressionPoly implements generalExecutableExpression {

	
 public I4args ArgsList;
	
	public int[] resolve() throws GSEException {
		
		// take the arguments and how them back to the original vector
		// Then calculate polynomial
		ArgsList.resetArray();
		// Both resets run before any read, so the vector and coefficients are read from the start
		// of the list on every resolve.
		ArgsList.reset();
		int[] originalVect = ArgsList.nextIntArray();
		
		
		// Powers are held as doubles and begin at x to the power 1, matching the first coefficient
		// after the constant.
		double  currentPower[] = new double[originalVect.length];
		for(int i = 0; i < originalVect.length; i++) currentPower[i] = originalVect[i];
		
		int outputVect [] = new int[originalVect.length];
		// This first int is the constant term, copied into every output element, so the list must
		// contain at least one int after the vector.
		int NextArg = ArgsList.nextInt();
		for(int i = 0; i < originalVect.length; i++){
			outputVect[i] = NextArg;
		}
		
		
		
		while(ArgsList.hasNextInt()){
			NextArg = ArgsList.nextInt();
			for (int i = 0; i < originalVect.length; i++){
				// Each term is truncated to int before it is added. For x=2 with coefficients
				// 1,3,4 the result is 1, then 1+6=7, then 7+16=23. A term above the int range is
				// clamped by the cast to Integer.MAX_VALUE.
				outputVect[i] += (int) (currentPower[i]*NextArg);
				// The power is advanced only after it is used, so the next coefficient multiplies
				// the next higher power.
				currentPower[i] = originalVect[i]*currentPower[i];
			}
			
		}
		return outputVect;
	}

}
