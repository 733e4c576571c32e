package edu.alvetec.space.swaves.stereoLib.item.itemparser.R8executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;

/**An R8Executable Expression for quickly referencing Constant double arrays.
 * Implementations should not be executable expressions which are computed each time,
 * but instead fixed values to save calculation as in vector Constants*/
public class R8executableExpressionConstant implements R8generalExecutableExpression {

	/**
	 * The array is held by reference. resolve returns this same array every time, so a caller that
	 * changes the result changes the constant.
	 */
	double[] fixedIntervalIntVect;
	
	/**
	 * The array is neither copied nor checked for null.
	 */
	public R8executableExpressionConstant( double[] inputArray ) {
		fixedIntervalIntVect = inputArray;
	}
	/**
	 * Apply an Int Value as if it was an array legth 1 double to maintain
	 * System treatment as a vector Executable Expression
	 * @param inputInt  The int to be cast into a array(1)  vector Expression
	 */
	public R8executableExpressionConstant( int inputInt ) {
		// The int is widened to double, so a value such as 7 becomes 7.0.
		fixedIntervalIntVect = new double[]{inputInt};
	}
	
	
	private void setFixedValue( double[] inputFixedValue ){
		fixedIntervalIntVect = inputFixedValue;
	}
	
	/**
	 * Apply an Float Value as if it was an array legth 1 double to maintain
	 * System treatment as a vector Executable Expression
	 * @param inputFloat  The Float to be cast into a array(1)  vector Expression
	 */
	private void setFixedValue( double inputFloat ){
		fixedIntervalIntVect = new double[]{inputFloat};
	}
	
	/**
	 * No computation is done, so repeated calls cost nothing extra.
	 */
	public double[] resolve() throws GSEException{
		return fixedIntervalIntVect;
	}


}
