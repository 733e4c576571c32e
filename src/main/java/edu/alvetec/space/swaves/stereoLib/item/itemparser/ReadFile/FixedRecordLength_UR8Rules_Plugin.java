package edu.alvetec.space.swaves.stereoLib.item.itemparser.ReadFile;

import edu.alvetec.space.swaves.GSEException.GSEException;
import edu.alvetec.space.swaves.stereoLib.Stream.Reposition.RepositionRules_Plugin;
import edu.alvetec.space.swaves.stereoLib.Stream.StreamSource_Plugins.TMlibStream;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.ReadFile.ColumnConversionRules.ColumnPullPlugin;

import java.nio.ByteBuffer;

/**
 * This is a rule object that will allow the Stream reposition object to 
 * know how to position the stream when in recordmode. A record is offset as "[0,end)" starting
 * at zero. 
 *
 */
public class FixedRecordLength_UR8Rules_Plugin implements RepositionRules_Plugin  {

	private TMlibStream StreamObj;
	private ColumnPullPlugin ColumnPullRule;
	private ByteBuffer OnePacket = null; 
	
	/**
	 * StreamObj, ColumnPullRule and OnePacket must all be set before any positioning call.
	 */
	public FixedRecordLength_UR8Rules_Plugin(){}

	/**
	 * This will jump to the record number specified.
	 */
	public double getStreamPosition(long RecordLocationInStream) throws GSEException{
		//The following getNextRecord call will advance 1 record, so I 
		// set the index back 1.
		long Spot = RecordLocationInStream - 1;
		// Record 0 cannot be backed up to, so index 0 reads the record after it instead. For
		// example, 0 and 1 both end up on record 1.
		if(Spot < 0) Spot = 0;
		StreamObj.setRecordIndexInStream(Spot);
		OnePacket.clear();
		StreamObj.getNextRecord(OnePacket);
		double UR8 = getStreamPosition();
		return UR8; 
	}//end of getStreamPosition method
	
	public void setStreamObj(TMlibStream inStreamObj){
		StreamObj = inStreamObj;
	}//end of setStreamObj method
	
	public void setColumnPullPlugin(ColumnPullPlugin inColumnPullRule){
		ColumnPullRule = inColumnPullRule;
	}//end of setColumnPullPlugin method

	public void setOnePacket(ByteBuffer inOnePacket){
		OnePacket = inOnePacket;
	}//end of setOnePacket method
	
	public double getStreamPosition() throws GSEException {
		return ColumnPullRule.getColumnValue();
	}//end of getStreamPosition method
	
	public boolean isValidColumn(String CanidateTimeStamp) throws GSEException{
		return ColumnPullRule.isValidColumn(CanidateTimeStamp);		
	}//end of isValidColumn method
	
	/**
	 * This will slide thru the stream one record at a time, back toward the target time. 
	 */
	public void getStreamPositionBySingleStep(double TargetUR8,	long RecordLocationInStream, double ErrorInUR8) throws GSEException {
		//If the value goes negative, then we no longer are bounded by it. 
		double CurrentUR8;
		// The loop stops on the first record at or below the target, or at record 0; a negative
		// error on entry means no step is taken.
		while(ErrorInUR8 >= 0 && RecordLocationInStream != 0){
			RecordLocationInStream = RecordLocationInStream - 1;
			//this jumps the position and collects the value
			CurrentUR8 = getStreamPosition(RecordLocationInStream);
			ErrorInUR8 = CurrentUR8 -TargetUR8;
		}
	}//end of getStreamPositionBySingleStep method
	
}//end of FixedRecordLength_UR8Rules_Plugin class
