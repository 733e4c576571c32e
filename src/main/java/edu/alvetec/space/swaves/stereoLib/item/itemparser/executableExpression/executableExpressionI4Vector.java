/*
 * Turns the integer arguments held in ArgsList into a plain vector, sized by totalNumberInts and
 * filled by that many nextInt calls after a reset.
 */
package edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.I4args;

public class executableExpressionI4Vector implements generalExecutableExpression{
	
	public I4args ArgsList;
	

	public int[] resolve() throws GSEException {
	
		int Length = ArgsList.totalNumberInts();
		int [] Output = new int[Length];
		
		ArgsList.reset();
		for (int i = 0; i < Length; i++){
			Output[i] = ArgsList.nextInt();
		}
		
		
		return Output;
	}

}
