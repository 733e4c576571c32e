/*
 * Base for operations on one operand: it keeps the operand expression plus working fields that
 * each subclass's resolve overwrites on every call.
 */
package edu.alvetec.space.swaves.stereoLib.item.itemparser.R8executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;

public abstract class R8executableExpressionUnary
    implements R8generalExecutableExpression
  {
    R8generalExecutableExpression expressionA;
    double[] vectA;
    int vectALength;
    /**
     * Replaced by a new array on every resolve, so callers may keep the array they got back.
     */
    double[] outputVect;

    public R8executableExpressionUnary(R8generalExecutableExpression inputExpressionA)
      {
        expressionA = inputExpressionA;
      }

    public abstract double[] resolve() throws GSEException;
}
