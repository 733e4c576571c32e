/*
 * Builds a repeated, scaled ramp from seven scalar arguments read in this order: start, step,
 * count of distinct values, inner repeat, outer repeat, scale and offset. Each value is held for
 * the inner repeat, the whole run of values is then repeated for the outer count, and every entry
 * becomes scale*value+offset. For example, start 0, step 1, counts 3, 2, 2, scale 10 and offset 5
 * give 5,5,15,15,25,25 twice.
 */
package edu.alvetec.space.swaves.stereoLib.item.itemparser.R8executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;

import java.util.LinkedList;
import java.util.ListIterator;

public class R8executableExpressionR8Gen
    implements R8generalExecutableExpression
  {
    public LinkedList ArgsList= new LinkedList();

    public R8executableExpressionR8Gen() {}

    public double[] resolve() throws GSEException
      {

        ListIterator ArgsIterator = ArgsList.listIterator(0);

        double istart = getNextArg(ArgsIterator);
        double istep =  getNextArg(ArgsIterator);
        // The counts are cast from double to int, so fractional parts are dropped; any count of
        // zero makes the output empty.
        int NumLoops = (int)getNextArg(ArgsIterator);
        int NumInner = (int)getNextArg(ArgsIterator);
        int NumOuter = (int)getNextArg(ArgsIterator);
        double scale = getNextArg(ArgsIterator);
        double offset = getNextArg(ArgsIterator);

       // Assemble the output array
       double[] fillarr = new double[NumOuter*NumLoops*NumInner];
       int index = 0;
       for(int i=0;i<NumOuter; i++)
         {
           // Reset for each outer pass, so every pass repeats the same ramp.
           double OutValue = istart;
           for(int k=0; k<NumLoops; k++)
             {
               for(int l=0; l<NumInner; l++)
                 {
                   fillarr[index] = scale*OutValue + offset;
                   index += 1;
                 }
               OutValue += istep;
             }
         }

        return fillarr;
      }
    private double getNextArg(ListIterator Args) throws GSEException
      {
        return ((R8generalExecutableExpression)(Args.next())).resolve()[0];
      }
  }
