/*
 * Negates each element of the vector its single child expression resolves to, and returns a new
 * array of the same length.
 */
package edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;

public class R4executableExpressionNEG extends R4executableExpressionUnary
        implements R4generalExecutableExpression {

    public R4executableExpressionNEG(R4generalExecutableExpression inputExpressionA) {
        super(inputExpressionA);
    }

    public float[] resolve() throws GSEException {

        int i;
        float[] vectA = this.expressionA.resolve();
        int vectALength = vectA.length;
        float[] outputVect = new float[vectALength];

        for (i = 0; i < vectALength; i++) {
            // Only the sign is flipped, so 0.0 becomes -0.0 and NaN stays NaN. For example, {2,-3}
            // becomes {-2,3}.
            outputVect[i] = -vectA[i];
        }

        return outputVect;

    }
}
