/*
 * Subtracts vector B from vector A and stretches a single value across the other side. A
 * one-element A is taken from every element of B, a one-element B is taken from every element of
 * A, and equal lengths are subtracted pair by pair. Any other pair of lengths is rejected.
 */
package edu.alvetec.space.swaves.stereoLib.item.itemparser.R8executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression.executableExpressionBinary;

public class R8executableExpressionSUB extends R8executableExpressionBinary
    implements R8generalExecutableExpression
  {
    public R8executableExpressionSUB(R8generalExecutableExpression inputExpressionA,
                R8generalExecutableExpression inputExpressionB)
      {
        super(inputExpressionA, inputExpressionB);
      }
    public double[] resolve() throws GSEException
      {
        vectA =  expressionA.resolve();
        vectALength = vectA.length;
        outputVect = new double[vectALength];
        vectB =  expressionB.resolve();
        vectBLength = vectB.length;


        // The length-one checks come first, so A=[10] with B=[1,2,3] gives [9,8,7], and A=[10]
        // with an empty B gives an empty result.
        if(vectALength == 1)
          {
            // Subtract each element in B from the single element in A
            outputVect = new double[vectBLength];
            for(int i=0; i<vectBLength; i++)
              {
                outputVect[i] = vectA[0] - vectB[i];
              }
          }
        else if( vectBLength == 1)
          {
            // Subtract the single element in B from each element in A
            outputVect = new double[vectALength];
            for(int i=0; i<vectALength; i++)
              {
                outputVect[i] = vectA[i] - vectB[0];
              }
          }
        else if( vectBLength == vectALength )
          {
            // Subtract element by element
            outputVect = new double[vectALength];
            for(int i=0; i<vectALength; i++)
              {
                outputVect[i] = vectA[i] - vectB[i];
              }
          }
        else
          {
            // For example, lengths 2 and 3 end here and throw the exception built by
            // lengthsDoNotMatch.
            throw executableExpressionBinary.lengthsDoNotMatch(vectALength, vectBLength);
          }

        return outputVect;
      }
  }
