/*
 * Evaluates a polynomial element by element. The first entry of ArgsList is resolved to the input
 * vector x, and each later entry supplies one coefficient in ascending power order. Each output
 * element is c0 + c1*x + c2*x^2 + ..., with powers carried in double.
 */
package edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;

import java.util.LinkedList;
import java.util.ListIterator;

public class R4executableExpressionPoly implements R4generalExecutableExpression {

    /**
     * The caller fills this list with R4generalExecutableExpression objects in order. resolve
     * needs at least two entries, x and the constant term, because it calls next() twice
     * unconditionally.
     */
    public LinkedList ArgsList = new LinkedList();

    @Override
    public float[] resolve() throws GSEException {

        int i;
        float[] originalVect;
        double[] currentPower;
        float NextArg;
        float[] outputVect;

        ListIterator ArgsIterator = this.ArgsList.listIterator(0);

        // This Resolves the Root Arguement
        originalVect = ((R4generalExecutableExpression) ArgsIterator.next()).resolve();

        currentPower = new double[originalVect.length];
        for (i = 0; i < originalVect.length; i++) {
            currentPower[i] = originalVect[i];
        }

        // Sets the constant coefficient as the start of the Output Vector
        outputVect = new float[originalVect.length];
        NextArg = getNextArg(ArgsIterator);
        for (i = 0; i < originalVect.length; i++) {
            outputVect[i] = NextArg;
        }

        //Iterates through all of the Arguments.
        while (ArgsIterator.hasNext()) {
            NextArg = getNextArg(ArgsIterator);
            for (i = 0; i < originalVect.length; i++) {
                // The current power is applied to this coefficient and then raised for the next
                // one. For example, x=2 with coefficients 1,3,4 gives 1 + 3*2 + 4*4 = 23.
                outputVect[i] += currentPower[i] * NextArg;
                currentPower[i] *= originalVect[i];
            }
        }

        return outputVect;
    }

    private float getNextArg(ListIterator Args) throws GSEException {

        // Only element 0 of the resolved vector is used as the coefficient.
        return ((R4generalExecutableExpression) Args.next()).resolve()[0];

    }
}
