package edu.alvetec.space.swaves.stereoLib.item.itemparser.ReadFile;

import edu.alvetec.space.swaves.GSEException.GSEException;
import edu.alvetec.space.swaves.logServer.ClientSide.LogClient;
import edu.alvetec.space.swaves.logServer.ClientSide.TMlibLogLevel;
import edu.alvetec.space.swaves.stereoLib.Stream.Reposition.StreamReposition;
import edu.alvetec.space.swaves.stereoLib.Stream.StreamSource_Plugins.TMlibStream;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.ParseExpressionR8;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.R8executableExpression.R8generalExecutableExpression;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.ReadFile.ColumnConversionRules.ColumnPullPlugin;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.ReadFile.ReturnMode.ReturnModePlugin;

import java.nio.ByteBuffer;

/**
 * An executable parse result that will read a file by 
 * 'match nearest independent variable and return appropriate  dependent variable'
 * One distinguishes the independent variable from the dependent variable by 
 * whether there is no entry in a particular column "x" or it has an entry in that
 * column. If there is no entry it is independent, and has an entry it is dependent. 
 * 
 *
 */
public class R8executableExpression_ASCII_PULL implements
		R8generalExecutableExpression {

    //used by error reporting functionality
    String ErrDBPath = "Universe.edu.umn.space.swaves.stereoLib.item.itemparser.";
	
	private TMlibStream StreamObj = null;
	private StreamReposition JumpInStream = null;
	private ColumnPullPlugin DepColumn = null;

	private ReturnModePlugin ReturnMode = null;
	private String Indep_item_to_match = null; 
	private ParseExpressionR8 R8Parse = null;
    protected ByteBuffer OnePacket = null; 
	
	
	/**
	 * Each resolve overwrites these fields, so one instance must not resolve concurrently.
	 */
	private Double Requested_Indep_Value;
	private Double Low_Indep_Var;
	protected Double Low_Dep_Var;
	private Double Hi_Indep_Var;
	protected Double Hi_Dep_Var;	
	private boolean HitNaN;
	private int SearchDepth;
	

	public void setDepColPlugin(ColumnPullPlugin inDepColumn){
		DepColumn = inDepColumn;
	}	
	public void setStreamReposition(StreamReposition inJumpInStream){
		JumpInStream = inJumpInStream;
	}	
	public void setReturnMode(ReturnModePlugin inReturnMode){
		ReturnMode = inReturnMode;
	}	
	public void setIndep_item_to_match(String inIndep_item_to_match){
		Indep_item_to_match = inIndep_item_to_match;
	}	
	public void setR8Parse(ParseExpressionR8 inR8Parse){
		R8Parse = inR8Parse;
	}	
	
	public void setOnePacket(ByteBuffer inOnePacket){
		OnePacket = inOnePacket;
	}
	
	public void setStreamObj(TMlibStream inStreamObj){
		StreamObj = inStreamObj;
	}

	public void setSearchDepth(int inSearchDepth){
		SearchDepth = inSearchDepth;
	}
	
	public double[] resolve() throws GSEException {

		// The high bound depends on the stream being left at the low bound (or its mark), so it
		// must run after the low bound.
		getLowerBound();
		getHiBound();
		return findValueUsingReturnMode(); 
	
	}//end of resolve method
	
	protected void getLowerBound() throws GSEException {

		Requested_Indep_Value = R8Parse.getItemDouble(Indep_item_to_match);
		JumpInStream.TM_Set_Position(Requested_Indep_Value);		
		Low_Dep_Var = DepColumn.getColumnValue();
		HitNaN = false;
		if(Double.isNaN(Low_Dep_Var.doubleValue())) HitNaN = true;
		// The mark remembers where the search started, so the forward search can resume there
		// after the backward scan for a value.
		if(HitNaN) JumpInStream.mark();
		int numSteps = 1;
		//step backward until a record with a dependent value is found
		while(Double.isNaN(Low_Dep_Var.doubleValue())){
			OnePacket.clear();
			StreamObj.getLastRecord(OnePacket);
			Low_Dep_Var = DepColumn.getColumnValue();
			numSteps++;
			if(numSteps > SearchDepth){
				String ExcepName = ErrDBPath + "COULD_NOT_FIND_DEPENDENT_VARIABLE_WITHIN_SEARCH_LIMIT";
				// The column is reported 1-based; for example, internal column 2 shows as 3.
				int ReportColumn = DepColumn.getColumnNumber()+1; 
				String ErrComment = "\nWhile looking for a match to the independent variable: " + 
				Requested_Indep_Value +
				"\n" +
				" and after "+ SearchDepth + " lines. " +"\n"+
				" No data could be found in column "+ ReportColumn+"\n"+
				" of the file: "+"\n"+
				StreamObj.getStreamName();				
				throw new GSEException(ErrComment, ExcepName);
			}
		}
		Low_Indep_Var = JumpInStream.getStreamPosition();
	}//end of getLowerBound method

	protected void getHiBound() throws GSEException {
		//This handles the case where we were looking for HiBound, but ended up using 
		//the LoBound + 1, due to a NaN.
		if(HitNaN){
			// This goes back to the marked start, so the forward search does not rescan the
			// records just walked backward over.
			JumpInStream.reset();
		}
		// This first read is overwritten on the next line; the high bound always starts at least
		// one record past the current one.
		Hi_Dep_Var = DepColumn.getColumnValue();
		// The buffer is not cleared before these reads, unlike in the backward search.
		StreamObj.getNextRecord(OnePacket);
		Hi_Dep_Var = DepColumn.getColumnValue();
		int numSteps = 1;
		
		while(Double.isNaN(Hi_Dep_Var.doubleValue())){

			StreamObj.getNextRecord(OnePacket);
			Hi_Dep_Var = DepColumn.getColumnValue();
			numSteps++;			
			if(numSteps > SearchDepth){
				String ExcepName = ErrDBPath + "COULD_NOT_FIND_DEPENDENT_VARIABLE_WITHIN_SEARCH_LIMIT";
				int ReportColumn = DepColumn.getColumnNumber()+1; 
				String ErrComment = "\nWhile looking for a match to the independent variable: " + 
				Requested_Indep_Value +
				"\n" +
				" and after "+ SearchDepth + " lines. " +"\n"+
				" No data could be found in column "+ ReportColumn+"\n"+
				" of the file: "+"\n"+
				StreamObj.getStreamName();				
				throw new GSEException(ErrComment, ExcepName);
			}
		}
		
		// Both bounds are read from the independent column of the record the stream currently
		// holds.
		Hi_Indep_Var = JumpInStream.getStreamPosition();
	}//end of getHiBound method


	protected double[] findValueUsingReturnMode() throws GSEException { 
		double ans = ReturnMode.extractValue(Requested_Indep_Value,Hi_Indep_Var,
				Low_Indep_Var,Hi_Dep_Var,Low_Dep_Var);
		
		LogClient.log(TMlibLogLevel.Stream_Low, "In ASCII_PULL" + "  \n" +
				"Low_Indep_Var:  "  + Low_Indep_Var + "\n" +
				"Low_Dep_Var:    "  + Low_Dep_Var   + "\n" +
				"Hi_Indep_Var:   "  + Hi_Indep_Var  + "\n" +
				"Hi_Dep_Var:     "  + Hi_Dep_Var    + "\n" +
				"ans:            "  + ans);

		double[] returnval = new double[1];
		returnval[0]=ans;	
		return returnval;
	}//end of findValueUsingReturnMode method

	
}//end of R8executableExpression_ASCII_PULL class
