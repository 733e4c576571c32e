package edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.I4args;

public class executableExpressionI4gen implements generalExecutableExpression {
	//I4(istart, bstep,  nbLOOP,  nbInnerLoop,  nbOUTERLOOP)
	public I4args ArgsList;

	/**
	 * Builds NumOuter copies of a ramp. Each ramp has NumLoops values stepping by istep, and each
	 * value is repeated NumInner times. Example: 2,3,2,2,1 gives 2,2,5,5.
	 */
	public int[] resolve() throws GSEException {
		// ArgsList will have 5 arguments
		// start  stepbetween values, number of inner values stepped thought... nbLOOP  , number of times inner loop is repeated: nbInnerLoop   , The number of times the entire loop is repeated: nbOUTERLOOP
		
		ArgsList.reset();
		int istart=ArgsList.nextInt();
		int istep=ArgsList.nextInt();
		
		int NumLoops=ArgsList.nextInt();
		int NumInner=ArgsList.nextInt();
		int NumOuter=ArgsList.nextInt();
		// A zero or negative count gives an empty array, or a NegativeArraySizeException.
		int[] fillarr=new int[NumOuter*NumLoops*NumInner];
		int index=0;
		for (int i=0; i<NumOuter; i++){
			// Every outer pass restarts at istart, so the ramp repeats rather than continuing.
			int OutValue=istart;
		for(int k=0; k<NumLoops; k++){
			
			for (int l=0; l<NumInner;l++){
				fillarr[index]=OutValue;
				index++;
			}
			OutValue=OutValue+istep;
			}
		
		
		}
		return fillarr;
	}

}
