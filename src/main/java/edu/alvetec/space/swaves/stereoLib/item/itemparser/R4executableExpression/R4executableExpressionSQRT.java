/*
 * Takes the square root of each element of the vector its single child expression resolves to, and
 * returns a new array of the same length.
 */
package edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;

public class R4executableExpressionSQRT extends R4executableExpressionUnary
        implements R4generalExecutableExpression {

    public R4executableExpressionSQRT(R4generalExecutableExpression inputExpressionA) {
        super(inputExpressionA);
    }

    public float[] resolve() throws GSEException {

        int i;
        float[] vectA = this.expressionA.resolve();
        int vectALength = vectA.length;
        float[] outputVect = new float[vectALength];

        for (i = 0; i < vectALength; i++) {
            // Negative input gives NaN, and -0.0 stays -0.0. For example, {4, 2, -1} becomes {2,
            // 1.4142135, NaN}.
            outputVect[i] = (float) Math.sqrt(vectA[i]);
        }
        
        return outputVect;

    }
}
