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
}
