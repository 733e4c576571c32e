/*
 * Reads numbers from an ASCII file, chosen by a directory plus the spacecraft and branch strings
 * taken from the parser's database, and lays them out in one flat array. resolve first evaluates
 * six parameter expressions and builds a key from them. It opens a reader only when that key is
 * not already in the cache. The cache is static, so instances with equal parameters reuse one
 * array.
 */
package edu.alvetec.space.swaves.stereoLib.item.itemparser.R8executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.ParseExpressionChar;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression.generalExecutableExpression;
import edu.alvetec.space.swaves.util.io.ASCII_Reader;

import java.util.Hashtable;

public class R8executableExpressionASCII_File2R8 implements R8generalExecutableExpression {
	String PathToDir;
	ParseExpressionChar CharPull;
	private generalExecutableExpression SkipExe,istartExe,istepExe;
	private generalExecutableExpression NumLoopsExe,NumInnerExe,OuterExe;
	// Cache of already read arrays, keyed by read parameters, path, spacecraft and branch
	private static Hashtable<String,double[]> ResolveHash = new Hashtable<String,double[]>();

	public R8executableExpressionASCII_File2R8(String inPathToDir,
			ParseExpressionChar inCharItem,
			generalExecutableExpression inSkipExe,
			generalExecutableExpression inIstartExe,
			generalExecutableExpression inIstepExe,
			generalExecutableExpression inNumLoopsExe,
			generalExecutableExpression inNumInnerExe,
			generalExecutableExpression inOuterExe) {
		PathToDir  = inPathToDir  ;
		CharPull   = inCharItem   ;
		SkipExe    = inSkipExe    ;
		istartExe  = inIstartExe  ;
		istepExe   = inIstepExe   ;
		NumLoopsExe= inNumLoopsExe;
		NumInnerExe= inNumInnerExe;
		OuterExe   = inOuterExe   ;
	}
	public double[] resolve()
    throws GSEException {
		// Each parameter uses only the first element of its expression's result.
		int skip = SkipExe.resolve()[0];
		int istart= istartExe.resolve()[0];
		int istep= istepExe.resolve()[0];
		int NumLoops= NumLoopsExe.resolve()[0];
		int NumInner= NumInnerExe.resolve()[0];
		int NumOuter= OuterExe.resolve()[0];
		
    	String Specific_SpaceCraft =    CharPull.ParseDBAsString("Domain_Spacecraft"); 

    	String Common_Branch =  CharPull.ParseDBAsString("Domain_Common_Branch"); 

    	// The key includes the six read parameters, the directory and the spacecraft and branch
    	// strings, which pick the file.
    	String HashKey = " "+skip+"_"+istart+"_"+istep+"_"+NumLoops+"_"+NumInner+"_"+NumOuter+"_"+PathToDir+"_"+Specific_SpaceCraft+"_"+Common_Branch;
    	double[] OutArr = null;
    	
    	if( ResolveHash.containsKey(HashKey) ){
    		OutArr = ResolveHash.get( HashKey );    		
    	} else {

    		ASCII_Reader Reader= new ASCII_Reader ();


    		// The file has to be read before skipLines can act on it.
    		Reader.readFile(PathToDir, Specific_SpaceCraft, Common_Branch);
    		Reader.skipLines(skip);
    		// The size is the product of the three counts. For example, NumOuter=2, NumLoops=2,
    		// NumInner=2, istart=2 and istep=3 fill eight slots from file indexes 2,2,5,5,2,2,5,5.
    		OutArr=new double[NumOuter*NumLoops*NumInner];
    		int OutArrayIndex=0;
    		for(int i=0;i<NumOuter;i++)
    		{
    			// The index restarts at istart on each outer pass, so every outer pass repeats the
    			// same values.
    			int FileIndex=istart;
    			for(int k=0;k<NumLoops;k++)
    			{
    				// FileIndex does not change inside this loop, so each value is written
    				// NumInner times in a row.
    				for(int l=0;l<NumInner;l++)
    				{
    					OutArr[OutArrayIndex]=Reader.getDouble(FileIndex);
    					
    					OutArrayIndex++;
    				} 
    				FileIndex=(FileIndex+istep);
    			}
    		}
    		
    		// This same array object is returned now and on every later hit, so a caller that
    		// edits it also changes the cached values.
    		ResolveHash.put( HashKey, OutArr );
    	}
    	
    	return OutArr;
    }
    
    
}
