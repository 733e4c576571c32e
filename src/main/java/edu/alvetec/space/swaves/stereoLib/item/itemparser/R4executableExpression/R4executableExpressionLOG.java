/*
 * Applies the natural logarithm to each element of the vector its single child expression resolves
 * to, and returns a new array of the same length.
 */
package edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;

public class R4executableExpressionLOG extends R4executableExpressionUnary
        implements R4generalExecutableExpression {

    public R4executableExpressionLOG(R4generalExecutableExpression inputExpressionA) {
        super(inputExpressionA);
    }

    public float[] resolve() throws GSEException {

        int i;
        float[] vectA = this.expressionA.resolve();
        int vectALength = vectA.length;
        float[] outputVect = new float[vectALength];

        for (i = 0; i < vectALength; i++) {
            // The log is computed in double and narrowed to float. Zero gives negative infinity
            // and negatives give NaN, so {1, 0, -1} becomes {0, -Infinity, NaN}.
            outputVect[i] = (float) Math.log(vectA[i]);
        }
        
        return outputVect;

    }
}
