/*
 * Adapts a double-precision expression to the single-precision interface by resolving it and
 * narrowing each element to float.
 */
package edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.R8executableExpression.R8generalExecutableExpression;

public class R4executableExpressionWrapR8 implements R4generalExecutableExpression {

   R8generalExecutableExpression ExpressionR8;
   
   /**
    * Call this before resolve, because the field starts null and resolve dereferences it.
    */
   public void setExpressionR8(R8generalExecutableExpression inExpressionR8) {
      ExpressionR8 = inExpressionR8;
   }
   
   @Override
   public float[] resolve() throws GSEException {
   
      int i;
      double[] R8vect = ExpressionR8.resolve();
      int R8vectLength = R8vect.length;
      float[] outputVect = new float[R8vectLength];

      for (i = 0; i < R8vectLength; i++) {
         // The narrowing cast rounds to the nearest float, and values beyond float range become
         // infinities. For example, 1e300 gives Infinity.
         outputVect[i] = (float) R8vect[i];
      }
      
      return outputVect;

   }
    
}
