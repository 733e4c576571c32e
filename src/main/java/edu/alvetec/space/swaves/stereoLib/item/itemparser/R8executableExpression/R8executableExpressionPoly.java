/*
 * Evaluates a polynomial over a vector argument. The first entry in ArgsList is the variable
 * vector x, the second is the constant coefficient, and each later entry is the coefficient of the
 * next power of x; only element 0 of each coefficient is used. For example, x=[2] with
 * coefficients 1, 3, 4 gives 1+3*2+4*4=23.
 */
package edu.alvetec.space.swaves.stereoLib.item.itemparser.R8executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;

import java.util.LinkedList;
import java.util.ListIterator;

public class R8executableExpressionPoly
    implements R8generalExecutableExpression
  {
    /**
     * Filled by the caller in order: the variable first, then coefficients from the constant term
     * upward; at least two entries are needed or next() fails.
     */
    public LinkedList ArgsList= new LinkedList();

    public R8executableExpressionPoly() {}
    public double[] resolve() throws GSEException
      {
        ListIterator ArgsIterator = ArgsList.listIterator(0);
        double[] originalVect = ((R8generalExecutableExpression)(ArgsIterator.next())).resolve();
        // Cloned because currentPower is multiplied in place while originalVect stays the fixed
        // multiplier; without the copy each step would square the values.
        double[] currentPower = originalVect.clone();

        double[] outputVect = new double[originalVect.length];


        // The second argument is the constant coefficient
        double NextArg =  ((R8generalExecutableExpression)(ArgsIterator.next())).resolve()[0];
        for(int i=0;i<originalVect.length;i++)
          {
            outputVect[i] = NextArg;
          }

        while(ArgsIterator.hasNext())
          {
            NextArg = getNextArg(ArgsIterator);

            for(int i=0;i<originalVect.length;i++)
              {
                // Adding before multiplying makes the first coefficient after the constant meet x
                // to the power one, the next x squared, and so on.
                outputVect[i] += (currentPower[i] *NextArg);
                currentPower[i] *= originalVect[i];
              }
          }

        return outputVect;
      }
    private double getNextArg(ListIterator Args) throws GSEException
      {
        return ((R8generalExecutableExpression)(Args.next())).resolve()[0];

      }
  }
