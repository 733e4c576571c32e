/*
 * Takes the element-wise minimum of two child expressions' float vectors. The output length
 * follows A, and B is read at the same indices.
 */
package edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;

public class R4executableExpressionMIN extends R4executableExpressionBinary
        implements R4generalExecutableExpression {

    public R4executableExpressionMIN(R4generalExecutableExpression inputExpressionA, R4generalExecutableExpression inputExpressionB) {
        super(inputExpressionA, inputExpressionB);
    }

    public float[] resolve() throws GSEException {

        int i;
        float[] vectA = this.expressionA.resolve();
        int vectALength = vectA.length;
        float[] outputVect = new float[vectALength];
        int vectBLength;

        float[] vectB = this.expressionB.resolve();
        vectBLength = vectB.length;

        for (i = 0; i < vectALength; i++) {
            // Math.min returns NaN if either element is NaN, and it picks -0.0 over 0.0. For
            // example, {1,5} and {4,2} give {1,2}. Only A's length drives the loop.
            outputVect[i] = Math.min(vectA[i], vectB[i]);
        }

        return outputVect;

    }
}
