/*
 * Joins the vectors of all expressions in ArgsList, in list order, into one array. Each argument
 * is resolved twice: a first pass sums the lengths to size a byte buffer, and after the iterator
 * is rewound a second pass writes every element into it. For example, [1,2] and [3] give a size of
 * 3, a 24-byte buffer and the result [1,2,3]; an empty list gives an empty array.
 */
package edu.alvetec.space.swaves.stereoLib.item.itemparser.R8executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;

import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.ListIterator;

public class R8executableExpressionR8Vector
    implements R8generalExecutableExpression
  {
    public LinkedList ArgsList= new LinkedList();

    public R8executableExpressionR8Vector() {}

    public double[] resolve() throws GSEException
      {
        double[] NextEle = null;

        ListIterator ArgsIterator = ArgsList.listIterator(0);

        int OuputSize = 0;
        // Determine the output size
        while (ArgsIterator.hasNext())
          {
            NextEle = (((R8generalExecutableExpression)(ArgsIterator.next())).resolve());
            OuputSize += NextEle.length;
          }

        // Reset the ArgsIterator
        while(ArgsIterator.hasPrevious())
          {
            ArgsIterator.previous();
          }



        // Eight bytes per double; putDouble advances the buffer position by eight each time.
        ByteBuffer TempBuff = ByteBuffer.allocate(OuputSize*8);

        // Assemble the output array
        while (ArgsIterator.hasNext())
          {
            NextEle = (((R8generalExecutableExpression)(ArgsIterator.next())).resolve());
            for(int i=0; i<NextEle.length; i++)
              {
                TempBuff.putDouble(NextEle[i]);
              }
          }

        // The length comes from how many bytes were actually written, not from OuputSize.
        double[] fillarr = new double[TempBuff.position()/8];

        for(int i=0; i<fillarr.length; i++)
          {
            // Absolute reads by byte offset leave the position untouched.
            fillarr[i] = TempBuff.getDouble(8*i);
          }


        return fillarr;
      }
  }
