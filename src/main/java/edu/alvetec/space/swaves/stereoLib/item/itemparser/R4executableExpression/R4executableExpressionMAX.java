/*
 * Takes the element-wise maximum of two child expressions' float vectors. The output length
 * follows A, and B is read at the same indices.
 */
package edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;

public class R4executableExpressionMAX extends R4executableExpressionBinary
        implements R4generalExecutableExpression {

    public R4executableExpressionMAX(R4generalExecutableExpression inputExpressionA, R4generalExecutableExpression inputExpressionB) {
        super(inputExpressionA, inputExpressionB);
    }

    public float[] resolve() throws GSEException {

        int i;
        float[] vectA = this.expressionA.resolve();
        int vectALength = vectA.length;
        float[] outputVect = new float[vectALength];

        float[] vectB = this.expressionB.resolve();

        for (i = 0; i < vectALength; i++) {
            // Math.max returns NaN if either element is NaN, and it ranks -0.0 below 0.0. For
            // example, {1,5} and {4,2} give {4,5}.
            outputVect[i] = Math.max(vectA[i], vectB[i]);
        }

        return outputVect;

    }
}
