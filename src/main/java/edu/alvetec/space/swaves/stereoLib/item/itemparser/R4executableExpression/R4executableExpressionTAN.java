/*
 * Applies the tangent to each element of the vector its single child expression resolves to, and
 * returns a new array of the same length.
 */
package edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;

public class R4executableExpressionTAN extends R4executableExpressionUnary
        implements R4generalExecutableExpression {

    public R4executableExpressionTAN(R4generalExecutableExpression inputExpressionA) {
        super(inputExpressionA);
    }

    public float[] resolve() throws GSEException {

        int i;
        float[] vectA = this.expressionA.resolve();
        int vectALength = vectA.length;
        float[] outputVect = new float[vectALength];

        for (i = 0; i < vectALength; i++) {
            // Input is in radians, computed in double and narrowed to float. Near odd multiples of
            // pi/2 the results grow very large, and infinite or NaN input gives NaN.
            outputVect[i] = (float) Math.tan(vectA[i]);
        }

        return outputVect;
        
    }
}
