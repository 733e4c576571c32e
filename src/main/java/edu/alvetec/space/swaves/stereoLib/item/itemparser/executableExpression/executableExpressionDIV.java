package edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;

/**
 *  This class will divide each int in vector A by vector B
 */
public class executableExpressionDIV extends executableExpressionBinary
  implements generalExecutableExpression
{
  public executableExpressionDIV (
    generalExecutableExpression inputExpressionA,
    generalExecutableExpression inputExpressionB
    )
  {
    super(inputExpressionA,inputExpressionB);
  }
  
  public int[] resolve()
    throws GSEException
  {
    int i;
    vectA = expressionA.resolve();
    vectALength=vectA.length;
    outputVect = new int[vectALength];

    vectB = expressionB.resolve();
    vectBLength=vectB.length;

    // Broadcasting works as in ADD. Integer division truncates toward zero, a zero divisor throws
    // ArithmeticException, and a length mismatch is an error.
    if(vectALength==1)
      {
        // if vectA only has one value
        outputVect = new int[vectBLength];
        for(i=0;i<vectBLength;i++)
          {
            outputVect[i] = vectA[0]/vectB[i];
          }
      }
    else
      {  
        if(vectBLength==1)
          {
          // if vectB only has one value
          outputVect = new int[vectALength];
            for(i=0;i<vectALength;i++)
              {
                outputVect[i] = vectA[i]/vectB[0];
              }
          }
        else if (vectBLength==vectALength)
          {
            // if vectA and vectB are the same length
            outputVect = new int[vectALength];
            for(i=0;i<vectALength;i++)
              {
                outputVect[i] = vectA[i]/vectB[i];
              }
          }
        else
          {
            throw lengthsDoNotMatch(vectALength, vectBLength);
          }
      }
    return outputVect;
  }
}
