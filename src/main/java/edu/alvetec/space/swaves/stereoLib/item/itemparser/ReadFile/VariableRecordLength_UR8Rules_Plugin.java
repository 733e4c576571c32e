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
public class VariableRecordLength_UR8Rules_Plugin implements RepositionRules_Plugin  {

	private TMlibStream StreamObj;
	private ColumnPullPlugin ColumnPullRule;
	private ByteBuffer OnePacket = null; 
	
	public VariableRecordLength_UR8Rules_Plugin(){}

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
	 * This will slide thru the stream one record at a time, forward and then back toward the target time. 
	 */
	public void getStreamPositionBySingleStep(double TargetUR8,	long RecordLocationInStream, double ErrorInUR8) throws GSEException {
		
		// RecordLocationInStream and ErrorInUR8 are ignored; the search starts from the record
		// currently in the packet.
		double CurrentUR8 = getStreamPosition();
		// This first moves forward past the target and then back, so it ends on the last record at
		// or below the target.
		while(TargetUR8 > CurrentUR8){
			OnePacket.clear();
			StreamObj.getNextRecord(OnePacket);
			CurrentUR8 = getStreamPosition();    	
		}
		while(CurrentUR8 > TargetUR8){
			OnePacket.clear();
			StreamObj.getLastRecord(OnePacket);
			CurrentUR8 = getStreamPosition();
		}
	}//end of getStreamPositionBySingleStep method
	
}//end of VariableRecordLength_UR8Rules_Plugin class
