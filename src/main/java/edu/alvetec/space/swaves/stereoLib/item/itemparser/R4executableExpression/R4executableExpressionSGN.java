/*
 * Maps each element of the child vector to its sign: 1 for positive, -1 for negative and 0 for
 * zero.
 */
package edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;

public class R4executableExpressionSGN extends R4executableExpressionUnary
        implements R4generalExecutableExpression {

    public R4executableExpressionSGN(R4generalExecutableExpression inputExpressionA) {
        super(inputExpressionA);
    }

    public float[] resolve() throws GSEException {

        int i;
        float[] vectA = this.expressionA.resolve();
        int vectALength = vectA.length;
        float[] outputVect = new float[vectALength];

        for (i = 0; i < vectALength; i++) {
            // The zero check also matches -0.0, which gives 0. NaN passes through as NaN, and
            // infinities give NaN because infinity divided by infinity is NaN. For example, {-5,
            // 0, 2, NaN} gives {-1, 0, 1, NaN}.
            try {
                // float division by zero gives NaN rather than throwing
                outputVect[i] = vectA[i] == 0 ? 0 : vectA[i] / Math.abs(vectA[i]);
            } catch (ArithmeticException aex) {
                outputVect[i] = 0;
            }
        }

        return outputVect;

    }
}
