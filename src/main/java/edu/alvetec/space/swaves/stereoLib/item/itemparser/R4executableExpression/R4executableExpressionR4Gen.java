/*
 * Builds a ramp vector from seven scalar arguments read in order from ArgsList: start, step, loop
 * count, inner repeat, outer repeat, scale and offset. Each value start + k*step for k below
 * NumLoops is repeated NumInner times. The whole ramp is repeated NumOuter times, and every entry
 * is scaled and then offset.
 */
package edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;

import java.util.LinkedList;
import java.util.ListIterator;

public class R4executableExpressionR4Gen implements R4generalExecutableExpression {

    public LinkedList ArgsList = new LinkedList();

    @Override
    public float[] resolve() throws GSEException {

        // Getting Varaibles to Fill the FArr
        ListIterator ArgsIterator = this.ArgsList.listIterator(0);
        float istart = getNextArg(ArgsIterator);
        float istep = getNextArg(ArgsIterator);
        // The int cast truncates the three count arguments toward zero.
        int NumLoops = (int) getNextArg(ArgsIterator);
        int NumInner = (int) getNextArg(ArgsIterator);
        int NumOuter = (int) getNextArg(ArgsIterator);
        float scale = getNextArg(ArgsIterator);
        float offset = getNextArg(ArgsIterator);

        // Generating FArr
        float OutValue;
        // For example, start 0, step 1, loops 3, inner 2, outer 2, scale 2 and offset 1 give
        // {1,1,3,3,5,5,1,1,3,3,5,5}.
        float[] fillarr = new float[NumOuter * NumLoops * NumInner];
        int index = 0;
        for (int i = 0; i < NumOuter; i++) {
            // This reset makes each outer repetition restart the ramp from the start value.
            OutValue = istart;
            for (int k = 0; k < NumLoops; k++) {
                for (int l = 0; l < NumInner; l++) {
                    fillarr[index] = (OutValue * scale) + offset;
                    index++;
                }
                OutValue += istep;
            }
        }

        return fillarr;
    }

    private float getNextArg(ListIterator Args) throws GSEException {

        return ((R4generalExecutableExpression) Args.next()).resolve()[0];

    }
}
