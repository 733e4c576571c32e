package edu.alvetec.space.swaves.stereoLib.item.itemparser.ReadFile;

import edu.alvetec.space.swaves.GSEException.GSEException;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.R8executableExpression.R8generalExecutableExpression;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.ReadFile.ColumnConversionRules.ColumnPullPlugin;

/**
 * An executable parse result that will read a file by 
 * 'match nearest independent variable and return appropriate  dependent variable'
 * One distinguishes the independent variable from the dependent variable by 
 * whether there is no entry in a particular column "x" or it has an entry in that column. 
 * If there is no entry it is independent, and there is an entry it is dependent. The search
 * is for an independent variable, which is then used to return a possibly different dependent
 * variable. 
 * 
 *
 */
public class R8executableExpression_ASCII_PULL_REDIRECT_DEP_VAR extends
		R8executableExpression_ASCII_PULL implements
		R8generalExecutableExpression {

	private ColumnPullPlugin RedirectDepColPlugin;
	
	public R8executableExpression_ASCII_PULL_REDIRECT_DEP_VAR() {
		super();
	}//end of constructor
	
	public void setRedirectDepColPlugin(ColumnPullPlugin inRedirectDepColPlugin){
		RedirectDepColPlugin = inRedirectDepColPlugin;
	}

	/**
	 * The parent's searches still find bounds by the search column; only the returned values come
	 * from the redirect column.
	 */
	public double[]  resolve() throws GSEException {		
		super.getLowerBound();
		// This must be read right after each bound search, while the shared packet still holds
		// that bound's record.
		Low_Dep_Var = RedirectDepColPlugin.getColumnValue();
		super.getHiBound();
		Hi_Dep_Var = RedirectDepColPlugin.getColumnValue();
		return super.findValueUsingReturnMode();
	}//end of resolve method
}//end of R8executableExpression_ASCII_PULL_REDIRECT_DEP_VAR class
