/*
 * Subtracts B from A element by element. A one-element vector on either side is broadcast over the
 * other, and any other length mismatch raises a GSEException built by the shared length-mismatch
 * helper.
 */
package edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression.executableExpressionBinary;

public class R4executableExpressionSUB extends R4executableExpressionBinary
        implements R4generalExecutableExpression {

    public R4executableExpressionSUB(R4generalExecutableExpression inputExpressionA, R4generalExecutableExpression inputExpressionB) {
        super(inputExpressionA, inputExpressionB);
    }

    public float[] resolve()
            throws GSEException {

        int i;
        float[] vectA = this.expressionA.resolve();
        int vectALength = vectA.length;
        float[] outputVect = new float[vectALength];
        int vectBLength;

        float[] vectB = this.expressionB.resolve();
        vectBLength = vectB.length;

        // A is checked first, so when both vectors have one element this branch handles it. For
        // example, A={10} and B={1,2} give {9,8}.
        if (vectALength == 1) {
            outputVect = new float[vectBLength];
            for (i = 0; i < vectBLength; i++) {
                outputVect[i] = vectA[0] - vectB[i];
            }
        } else if (vectBLength == 1) {
            outputVect = new float[vectALength];
            for (i = 0; i < vectALength; i++) {
                outputVect[i] = vectA[i] - vectB[0];
            }
        } else if (vectBLength == vectALength) {
            outputVect = new float[vectALength];
            for (i = 0; i < vectALength; i++) {
                outputVect[i] = vectA[i] - vectB[i];
            }
        } else {
            // Any other pairing reaches this point, for example lengths 2 and 3, and the exception
            // the helper builds from both lengths is thrown.
            throw executableExpressionBinary.lengthsDoNotMatch(vectALength, vectBLength);
        }

        return outputVect;

    }
}
