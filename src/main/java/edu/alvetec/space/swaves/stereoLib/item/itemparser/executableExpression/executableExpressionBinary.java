package edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;

/**
 *  This abstract class will be used for all two input executables, such as A&B
 */

abstract public class executableExpressionBinary extends executableExpressionUnary implements generalExecutableExpression
{
  /**
   * Subclasses share these fields and outputVect, so one instance must not be resolved from two
   * threads at once.
   */
  generalExecutableExpression expressionB;
  int [] vectB;
  int vectBLength;
  
  public executableExpressionBinary(
    generalExecutableExpression inputExpressionA,
    generalExecutableExpression inputExpressionB    
    )
  {
    super(inputExpressionA);
    expressionB = inputExpressionB;
  }
  abstract public int[] resolve()
    throws GSEException;

  /**
   * The error of an operator whose two vectors differ in length while neither has one element;
   * the I4, R4 and R8 operators all raise it.
   */
  public static GSEException lengthsDoNotMatch(int LengthA, int LengthB)
  {
    return new GSEException("Vectors of lengths " + LengthA + " and " + LengthB + " do not match",
      "Universe.edu.umn.space.swaves.stereoLib.item.itemparser.VECTOR_LENGTHS_DO_NOT_MATCH");
  }
}
