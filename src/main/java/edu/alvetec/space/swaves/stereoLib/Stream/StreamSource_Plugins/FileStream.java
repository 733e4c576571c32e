/*
 * Reads fixed-length records from one file through a FileChannel, keeping a byte index that moves
 * forward one record length per read. The constructor checks the file and opens the channel. After
 * that, setRecordLength must be called before any record count, index or read, because every
 * record position is derived from it. Reads only go forward, and openNewDataSource always throws,
 * so the stream stays on its one file.
 */
package edu.alvetec.space.swaves.stereoLib.Stream.StreamSource_Plugins;

import edu.alvetec.space.swaves.GSEException.GSEException;
import edu.alvetec.space.swaves.logServer.ClientSide.LogClient;
import edu.alvetec.space.swaves.logServer.ClientSide.TMlibLogLevel;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class FileStream implements TMlibStream{
    private static final String ErrPath = "Universe.edu.umn.space.swaves.stereoLib.stream.";
    private  String FullPathToFile = "";
    private FileChannel ChannelFromFile = null;
    private long NumBytesInStream;
    private long IndexInStream = 0;
    private long RecordLength;        
               

/**
 * Make sure that it exists and 
 * has nonzero length
 */
    public FileStream(String inFullPathToFile) throws GSEException{          
        FullPathToFile = inFullPathToFile;                
	try {		
            File DataFile = new File(FullPathToFile);
            // The length is read before the existence check, but for a missing file the exists
            // test still fires first, so the error reported is FILE_NOT_FOUND rather than
            // ZERO_LENGTH_FILE.
            NumBytesInStream = DataFile.length();
            if (!DataFile.exists()){
                String ErrorMessage = FullPathToFile + " Not in file system";
                String ErrorCode = ErrPath + "FILE_NOT_FOUND";
		throw new GSEException(ErrorMessage, ErrorCode); 
            }
            if (NumBytesInStream==0){
                String ErrorMessage = FullPathToFile + " Has length zero";
                String ErrorCode = ErrPath + "ZERO_LENGTH_FILE";
		throw new GSEException(ErrorMessage, ErrorCode);                 
            }
            FileInputStream FileInStream = new FileInputStream(FullPathToFile);
            ChannelFromFile = FileInStream.getChannel();  	    	    
            IndexInStream = 0;
            LogClient.log(TMlibLogLevel.Stream_High, "In FileStream opening  file: \n" +
                    DataFile.getCanonicalPath());

        }catch (IOException excep) {
            // Any IOException from opening the file or from resolving the canonical path for the
            // log line is reported as an open error.
            String ErrorMessage = "Error Trying to open file: " + FullPathToFile; 
            String ErrorCode = ErrPath + "ERROR_TRYING_TO_OPEN_FILE";
            throw new GSEException(ErrorMessage, ErrorCode);
	}
    }

    public boolean isPossibleToSetPosition() {
        return true;
    }
    
    public String getStreamName() {
         return FullPathToFile;
    }
  
    public void setRecordLength(int inRecordLength){
        RecordLength = inRecordLength;
    }

    /**
     * Only whole records are counted: a 250-byte file with RecordLength 100 gives 2. If
     * RecordLength is still 0, this division throws.
     */
    public long getNumRecordsInStream(){
        return NumBytesInStream/RecordLength;        
    }    
    
    public void setRecordIndexInStream(long inRecordNumber) throws GSEException{
        // The index is not bounds-checked; an index past the end is accepted, and the next
        // getNextRecord then reports END_OF_FILE.
        IndexInStream = inRecordNumber*RecordLength;
    }

    public long getRecordIndexInStream(){
        return IndexInStream/RecordLength;
    }    

    public void getNextRecord(ByteBuffer RecordToFill) throws GSEException{        	   
	try{            
            // Any failure in this block, including an IOException from the read, is turned into
            // END_OF_FILE below.
            if (IndexInStream>=NumBytesInStream){  
                throw new Exception();
            }
           	    // The read fills the buffer from position 0 up to its current limit, so the
           	    // caller's buffer size decides how many bytes one record takes.
           	    RecordToFill.position(0);
		    ChannelFromFile.position(IndexInStream); 
		    ChannelFromFile.read(RecordToFill);
		    // The index advances a full record even after a short read. With a 250-byte file and
		    // RecordLength 100, reads start at 0, 100 and 200, and the last one gets 50 bytes. The
		    // index then reaches 300, which fails the test above.
		    IndexInStream = IndexInStream + RecordLength; 	    	    
	    }catch (Exception excep){
                LogClient.log(TMlibLogLevel.Stream_High, "File Stream hit EOF");
                String ErrorMessage = "End of file hit for file: " + FullPathToFile;
                String ErrorCode = ErrPath + "END_OF_FILE";
		throw new GSEException(ErrorMessage, ErrorCode);
	    }	  
    }

    public void getLastRecord(ByteBuffer RecordToFill) throws GSEException{               
    }
    
      public void openNewDataSource(double newFileSpec) throws GSEException{
         String ErrorMessage = "Current file " + FullPathToFile; 
	 String ErrorCode = ErrPath + "CANNOT_OPEN_NEW_DATA_SOURCE_IN_FILESTREAM";
	 throw new GSEException(ErrorMessage, ErrorCode);         
      }    

    public void close() throws GSEException{
        // An IOException on close is ignored so the log line still runs.
        try {ChannelFromFile.close();} catch (IOException excep){}
        LogClient.log(TMlibLogLevel.Stream_High, "Close File Stream");
    }
}
