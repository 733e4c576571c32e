/*
 * Presents a run of day files as one record stream bounded by begin and end UR8 values, using
 * Stream_Names_Times to name each file and find the records in range. setStream_Names_Times,
 * setRecordLength and setJumpInStream must all be called before openFirstFile, because opening a
 * file counts records, asks for range limits and reconfigures the repositioner. Reads advance
 * through a byte window, and at its end getNextRecord opens the next day's file unless that day is
 * past EOR. Each open replaces the channel and resets the window and index.
 */
package edu.alvetec.space.swaves.stereoLib.Stream.StreamSource_Plugins;

import edu.alvetec.space.swaves.GSEException.GSEException;
import edu.alvetec.space.swaves.logServer.ClientSide.LogClient;
import edu.alvetec.space.swaves.logServer.ClientSide.TMlibLogLevel;
import edu.alvetec.space.swaves.stereoLib.Stream.Reposition.StreamReposition;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class RollOverStream implements TMlibStream{
 private final static String ErrPath = "Universe.edu.umn.space.swaves.stereoLib.stream.";

 private String        FullPathToFile;
 private FileChannel   ChannelFromFile = null;
 private Stream_Names_Times StreamTimesNames = null;
 private StreamReposition JumpInStream;
 private long NumBytesInStream; //The total size of the stream in bytes
 private long IndexInStream;        
 private long RecordLength;     //The number of bytes in a record/packet    
 /**
  * Start of the byte window that reads stay within; each open first sets it to the start of the
  * file, and setLimits then narrows it.
  */
 private long StartReadbytes;
 /**
  * End of that window; each open first sets it to the file size before setLimits narrows it.
  */
 private long StopReadbytes;
 /**
  * The UR8 key of the open file; adding one and taking the floor selects the next day's file.
  */
 private double CurrentFileUR8;

    public String getStreamName() {
        return  FullPathToFile;
    }

        
    public void setStream_Names_Times(Stream_Names_Times inStreamTimesNames){
        StreamTimesNames = inStreamTimesNames;
    }

    public boolean isPossibleToSetPosition() {
        return true;
    }

    public void setRecordLength(int inRecordLength){
        RecordLength = inRecordLength;
    }

    public void setJumpInStream(StreamReposition inJumpInStream) throws GSEException{
        JumpInStream = inJumpInStream;
    }

    public long getNumRecordsInStream(){
        return  (NumBytesInStream/RecordLength);
    }
    
    public long getRecordIndexInStream(){
         // Counts records from byte 0 of the open file, so records before StartReadbytes are
         // included in the result.
         return ((IndexInStream)/RecordLength);
    }
    
    public void setRecordIndexInStream(long inRecordIndexNumber) throws GSEException{
        	// Counts from StartReadbytes: with StartReadbytes 1000 and RecordLength 100, record 2
        	// starts at byte 1200.
        	IndexInStream = StartReadbytes + inRecordIndexNumber*RecordLength;
    }
    
    public void getNextRecord(ByteBuffer RecordToFill) throws GSEException{    
	try{               
           if (IndexInStream>=StopReadbytes){
                 throw new Exception();
           }else{
                    RecordToFill.position(0);
                    ChannelFromFile.position(IndexInStream);        
                    ChannelFromFile.read(RecordToFill);	
           } 	    
	}catch (Exception excep){
           // Rolling over is refused once the next day's key exceeds EOR. With CurrentFileUR8 5.3
           // and EOR 5.9, the next key is 6.0, so the read fails.
           if (Math.floor(CurrentFileUR8 + 1)>StreamTimesNames.getEOR_UR8()){
               LogClient.log(TMlibLogLevel.Stream_High, "In Rollover Stream, hit EOR"); 
                String ErrorMessage = "User request for next record went past EOR UR8: " + StreamTimesNames.getEOR_UR8();
                String ErrorCode = ErrPath + "PAST_EOR_FROM_GET_NEXT_RECORD_CALL";
		throw new GSEException(ErrorMessage, ErrorCode);               
           }else{
               LogClient.log(TMlibLogLevel.Stream_High, "In Rollover Stream, hit EOF");
               try {
                   openNewDataSource(Math.floor(CurrentFileUR8 + 1));
               } catch (GSEException NoRecordsInRange) {
                   // A next day's file that begins after EOR ends the range: parked at its end,
                   // this read and every later one fails past EOR.
                   if (StreamTimesNames.BOF_UR8 <= StreamTimesNames.getEOR_UR8()) {
                       throw NoRecordsInRange;
                   }
               }
   	       getNextRecord(RecordToFill);
               // Cancels the add below, since the recursive read has already advanced the index in
               // the new file.
               IndexInStream = IndexInStream - RecordLength;           
           }
	}
        IndexInStream = IndexInStream + RecordLength; 
    }

    public void getLastRecord(ByteBuffer RecordToFill) throws GSEException{         
    };
    
    
    public void openFirstFile() throws GSEException{
         openNewDataSource(StreamTimesNames.getBOR_UR8());
    }
    

      public void openNewDataSource(double newUR8) throws GSEException{       	    
         if (ChannelFromFile!=null){ 
            closeFiles();
         }
	 if (newUR8==0){                                             //since UR8 is never zero this is an initial open
                newUR8 = StreamTimesNames.getBOR_UR8();
         }
         try {  
             FullPathToFile = StreamTimesNames.getStreamNameFromUR8(newUR8);               
             CurrentFileUR8 = newUR8;
             File StreamAsFile = new File(FullPathToFile);
             LogClient.log(TMlibLogLevel.Stream_High, "In Rollover Stream Opening new file: \n" +
                     StreamAsFile.getCanonicalPath());
             StreamTimesNames.setStreamName(StreamAsFile.getCanonicalPath());
             FileInputStream FileStream = new FileInputStream(FullPathToFile);                    
             ChannelFromFile = FileStream.getChannel();
             // Until setLimits runs, the window covers the whole file.
             StopReadbytes = ChannelFromFile.size();  
             NumBytesInStream = (int)ChannelFromFile.size();   
             // The record count divides by RecordLength, so setRecordLength must already have been
             // called.
             StreamTimesNames.setNumPackets(getNumRecordsInStream());
             IndexInStream = 0;
             StartReadbytes = 0;
	}catch (IOException excep) {
                String ErrorMessage = "Error Trying to open file: " + FullPathToFile; 
                String ErrorCode = ErrPath + "ERROR_TRYING_TO_OPEN_FILE";
                throw new GSEException(ErrorMessage, ErrorCode);
	}   
	    StreamTimesNames.findBOF_EOF();
        // When findGaps returns true, setLimits is skipped for this call and the window set above
        // is left as it is.
        boolean RecursionCalledForNewFile = StreamTimesNames.findGaps(newUR8);  
        if (!RecursionCalledForNewFile){
          setLimits(newUR8);        
        }             
    }    
      
    private void setLimits(double newUR8) throws GSEException{
           StreamTimesNames.findBOA_EOA(newUR8);
           // Record numbers become byte offsets. BOA 10, EOA 50 and RecordLength 100 give a window
           // from byte 1000 to byte 5000, which is 4000 bytes, so getNumRecordsInStream returns
           // 40.
           StartReadbytes = StreamTimesNames.BOA_Record * RecordLength;
           StopReadbytes = StreamTimesNames.EOA_Record * RecordLength;           
           NumBytesInStream = StopReadbytes - StartReadbytes; 
           
           IndexInStream = StartReadbytes;   
           // Runs last, after the window and index are in place. JumpInStream must already be set,
           // or this call throws NullPointerException.
           JumpInStream.configure();         
    }

    private void closeFiles(){
        // An IOException on close is ignored.
        try {ChannelFromFile.close();} catch (IOException excep) {}  
    }

    public void close() throws GSEException{
        closeFiles();
        LogClient.log(TMlibLogLevel.Stream_High, "Close Rollover Stream");
    }
}
