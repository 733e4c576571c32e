package edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;

import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.ListIterator;

/**
 * Concatenates the resolved vectors of every argument in list order.
 */
public class R4executableExpressionR4Vector implements R4generalExecutableExpression {


    public LinkedList ArgsList = new LinkedList();

    @Override
    public float[] resolve() throws GSEException {


        float[] NextEle = null;
        int i;

        // This Iterates the Forward of the list looking for the size of the vector
        ListIterator ArgsIterator = this.ArgsList.listIterator(0);
        int OuputSize = 0;
        while (ArgsIterator.hasNext()) {
            // Each argument is resolved twice, once for sizing and once for copying, so it must
            // return the same length both times.
            NextEle = ((R4generalExecutableExpression) ArgsIterator.next()).resolve();
            OuputSize += NextEle.length;
        }

        // Iterates the list back so that values can be pulled forward
        while (ArgsIterator.hasPrevious()) {
            // Rewinds to the first element for the second pass.
            ArgsIterator.previous();
        }

        // This Iterates the Forward of the list writing the values into TempBuff
        ByteBuffer TempBuff = ByteBuffer.allocate(OuputSize * 4);
        while (ArgsIterator.hasNext()) {
            NextEle = ((R4generalExecutableExpression) ArgsIterator.next()).resolve();
            for (i = 0; i < NextEle.length; i++) {
                TempBuff.putFloat(NextEle[i]);
            }
        }

        // tries to put the values from TempBuff into FArr
        float[] fillarr = new float[TempBuff.position() / 4];
        for (i = 0; i < fillarr.length; i++) {
            fillarr[i] = TempBuff.getFloat(4 * i);
        }

        return fillarr;
    }
}
