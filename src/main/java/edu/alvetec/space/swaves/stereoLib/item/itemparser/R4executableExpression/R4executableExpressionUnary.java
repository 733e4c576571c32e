/*
 * Base for one-operand expressions, holding the child expression that each subclass resolves
 * before applying its per-element operation.
 */
package edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;

public abstract class R4executableExpressionUnary
		implements R4generalExecutableExpression {

   /**
    * This field is package-private so subclasses read it directly, and it is assigned in the
    * constructor.
    */
   R4generalExecutableExpression expressionA;

   public R4executableExpressionUnary(R4generalExecutableExpression inputExpressionA) {
      expressionA = inputExpressionA;
   }

   abstract public  float[]  resolve()
   throws GSEException;

}
