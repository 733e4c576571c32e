/*
 * Tests two child expressions for inequality element by element. The result has A's length and
 * holds 1 where A[i] != B[i] and 0 where they are equal.
 */
package edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;

public class R4executableExpressionNE extends R4executableExpressionBinary
        implements R4generalExecutableExpression {

    public R4executableExpressionNE(R4generalExecutableExpression inputExpressionA, R4generalExecutableExpression inputExpressionB) {
        super(inputExpressionA, inputExpressionB);
    }

    public float[] resolve() throws GSEException {

        int i;
        float[] vectA = this.expressionA.resolve();
        int vectALength = vectA.length;
        float[] outputVect = new float[vectALength];

        float[] vectB = this.expressionB.resolve();

        for (i = 0; i < vectALength; i++) {
            // Float != treats NaN as unequal to everything, NaN included, so it gives 1. 0.0 and
            // -0.0 count as equal, so they give 0.
            outputVect[i] = (vectA[i] != vectB[i]) ? 1 : 0;
        }

        return outputVect;

    }
}
