/*
 * Reads float values from an ASCII file, chosen by a directory path and by the spacecraft and
 * branch names looked up through CharPull, and lays them out in a repeated pattern set by six
 * integer expressions. resolve evaluates those expressions and builds a cache key from them and
 * the names. On a miss it reads the file once and fills an array of NumOuter * NumLoops * NumInner
 * values. The cache is static, so every instance shares it for the life of the class.
 */
package edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.ParseExpressionChar;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression.generalExecutableExpression;
import edu.alvetec.space.swaves.util.io.ASCII_Reader;

import java.util.Hashtable;

public class R4executableExpressionASCII_File2R4 implements R4generalExecutableExpression 
{
  String PathToDir;
  ParseExpressionChar CharPull;
  
  private generalExecutableExpression SkipExe;
  private generalExecutableExpression istartExe;
  private generalExecutableExpression istepExe;
  private generalExecutableExpression NumLoopsExe;
  private generalExecutableExpression NumInnerExe;
  private generalExecutableExpression OuterExe;
  
  
  /**
   * The arrays handed out are the cached objects themselves, so a caller that writes into one
   * changes what every later resolve with the same key returns.
   */
  private static Hashtable<String,float[]> ResolveHash = new Hashtable<String,float[]>();

  public R4executableExpressionASCII_File2R4(String inPathToDir,
		                                     ParseExpressionChar inCharItem,
		  		                             generalExecutableExpression inSkipExe,
		  		                             generalExecutableExpression inIstartExe,
		  		                             generalExecutableExpression inIstepExe,
		  		                             generalExecutableExpression inNumLoopsExe,
		  		                             generalExecutableExpression inNumInnerExe,
		  		                             generalExecutableExpression inOuterExe)
  {
	  PathToDir       = inPathToDir;
	  CharPull        = inCharItem;
	  SkipExe         = inSkipExe;  
	  istartExe       = inIstartExe;
	  istepExe        = inIstepExe;
	  NumLoopsExe     = inNumLoopsExe;
	  NumInnerExe     = inNumInnerExe;
	  OuterExe        = inOuterExe;
	  	
  }
   
	public float[] resolve() throws GSEException 
	{
	 // Only the first element of each parameter expression's result is used.
	 final int skip         = SkipExe.resolve()[0];
	 final int istart       = istartExe.resolve()[0];
     final int istep        = istepExe.resolve()[0];
     final int NumLoops     = NumLoopsExe.resolve()[0];
     final int NumInner     = NumInnerExe.resolve()[0];
     final int NumOuter     = OuterExe.resolve()[0];
	 final String Specific_SpaceCraft = CharPull.ParseDBAsString("Domain_Spacecraft");
	 final String Common_Branch       = CharPull.ParseDBAsString("Domain_Common_Branch");
	 // The key covers every layout parameter, the path and the spacecraft and branch names, which
	 // pick the file.
	 final String HashKey   = " " + skip +
                        "_" + istart + 
                        "_" + istep +
                        "_" + NumLoops +
                        "_" + NumInner +
                        "_" + NumOuter + 
      			  "_" + PathToDir + "_" + Specific_SpaceCraft + "_" + Common_Branch;
     
     float[] OutArr = null;
     if(ResolveHash.containsKey(HashKey))
     {
      OutArr = ResolveHash.get(HashKey);
     }
     else
     {
      ASCII_Reader Reader = new ASCII_Reader();
      Reader.readFile(PathToDir,Specific_SpaceCraft,Common_Branch);
      Reader.skipLines(skip);
        
      // Each file value is written NumInner times in a row, and each outer pass restarts FileIndex
      // at istart, repeating the whole run. With istart 2, istep 3, NumLoops 2, NumInner 2 and
      // NumOuter 2, the indices read are 2,2,5,5,2,2,5,5.
      OutArr = new float[NumOuter * NumLoops * NumInner];
      int OutArrayIndex = 0;
      for(int i=0;i<NumOuter;i++)
      {
        int FileIndex = istart;
        for(int k=0;k<NumLoops;k++)
        {  
          for(int l=0;l<NumInner;l++)
  	      {
           OutArr[OutArrayIndex] = Reader.getFloat(FileIndex);
           OutArrayIndex++;
          }
          FileIndex += istep;
        }
      }
      
      ResolveHash.put(HashKey,OutArr);
     }
      
     return(OutArr);
    }
}
