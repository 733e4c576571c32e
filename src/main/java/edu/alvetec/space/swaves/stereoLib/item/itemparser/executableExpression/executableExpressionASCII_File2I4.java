package edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.ParseExpressionChar;
import edu.alvetec.space.swaves.util.io.ASCII_Reader;

import java.util.Hashtable;

/**
 * This class is meant to read integer values from an ASCII file into an
 *   output array.
 * Upon resolve, it should check the cache to see if it has the value, if not
 *   it should open the file and read the values.
 */
public class executableExpressionASCII_File2I4
  implements generalExecutableExpression
{
  String PathToDir;
  ParseExpressionChar CharPull;
  private generalExecutableExpression SkipExe;
  private generalExecutableExpression istartExe;
  private generalExecutableExpression istepExe;
  private generalExecutableExpression NumLoopsExe;
  private generalExecutableExpression NumInnerExe;
  private generalExecutableExpression OuterExe;
  private static Hashtable<String, int[]> ResolveHash
    = new Hashtable<String, int[]>();
  
  public executableExpressionASCII_File2I4(
    // Path to file excluding domain spacecraft and branch common
    String inPathToDir,
    // To get the Domain Spacecraft and Domain Common Branch
    ParseExpressionChar inCharItem,
    // These are all the values to lines up the file to the Output array
    generalExecutableExpression inSkipExe,
    generalExecutableExpression inIstartExe,
    generalExecutableExpression inIstepExe,
    generalExecutableExpression inNumLoopsExe,
    generalExecutableExpression inNumInnerExe,
    generalExecutableExpression inOuterExe
    )
  {
    PathToDir = inPathToDir;
    CharPull = inCharItem;
    SkipExe = inSkipExe;
    istartExe = inIstartExe;
    istepExe = inIstepExe;
    NumLoopsExe = inNumLoopsExe;
    NumInnerExe = inNumInnerExe;
    OuterExe = inOuterExe;
  }
  
  public int[] resolve()
    throws GSEException
  {
    //Create key to make sure ascii file is not pulled twice
    int skip, istart, istep , NumLoops, NumInner, NumOuter;
    skip = SkipExe.resolve()[0];
    istart = istartExe.resolve()[0];
    istep = istepExe.resolve()[0];
    NumLoops = NumLoopsExe.resolve()[0];
    NumInner = NumInnerExe.resolve()[0];
    NumOuter = OuterExe.resolve()[0];
    String Specific_SpaceCraft = CharPull.ParseDBAsString("Domain_Spacecraft");
    String Common_Branch = CharPull.ParseDBAsString("Domain_Common_Branch");
    String HashKey = " "+skip+"_"+istart+"_"+istep+"_"+NumLoops+"_"+
      NumInner+"_"+NumOuter+"_"+PathToDir+"_"+Specific_SpaceCraft+"_"+Common_Branch;
    int i, k, l;
    int[] OutArr=null;
    // The cache is static and shared by all instances. The key holds the layout numbers, the
    // path, the spacecraft and the branch, which pick the file.
    // Callers get the cached array itself, not a copy.
    if (ResolveHash.containsKey(HashKey))
      { OutArr = ResolveHash.get(HashKey); }
    else
      {
        ASCII_Reader Reader = new ASCII_Reader();
        Reader.readFile(PathToDir,Specific_SpaceCraft,Common_Branch);
        Reader.skipLines(skip);
        // The size is NumOuter*NumLoops*NumInner. Example: 2*3*4 gives 24 ints.
        OutArr = new int[NumOuter*NumLoops*NumInner];
        int OutArrayIndex=0;
        for (i=0; i<NumOuter;i++)
          {
            // Each outer pass restarts at istart, so the outer blocks repeat the same file values.
            int FileIndex=istart;
            for (k=0;k<NumLoops;k++)
              {
                for (l=0;l<NumInner;l++)
                  {
                    // Within one loop the inner entries all read the same FileIndex, so each value
                    // is repeated NumInner times. The index moves by istep only after each loop.
                    OutArr[OutArrayIndex]=Reader.getInt(FileIndex);
                    OutArrayIndex++;
                  }
                FileIndex+=istep;
              }
          }
        ResolveHash.put(HashKey,OutArr);
      }    
    return OutArr;
  }
}
