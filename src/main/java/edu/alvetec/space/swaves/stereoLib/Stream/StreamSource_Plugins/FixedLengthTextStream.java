/*
 * Reads fixed-length text records across a sequence of files handled by AbstractTextStream,
 * switching to the next or previous file when a read runs past either end. The index, channel,
 * record length, window start and file key are inherited state that the superclass's file
 * switching also sets.
 */
package edu.alvetec.space.swaves.stereoLib.Stream.StreamSource_Plugins;

import edu.alvetec.space.swaves.GSEException.GSEException;
import edu.alvetec.space.swaves.logServer.ClientSide.LogClient;
import edu.alvetec.space.swaves.logServer.ClientSide.TMlibLogLevel;

import java.nio.ByteBuffer;

public class FixedLengthTextStream extends AbstractTextStream {
    private final static String ErrPath = "Universe.edu.umn.space.swaves.stereoLib.stream.";

    public FixedLengthTextStream() throws GSEException{ 	   	       
    }
    
     public void getNextRecord(ByteBuffer RecordToFill) throws GSEException{           
        try {
            if (IndexInStream>=ChannelFromFile.size()){  
                throw new Exception();
            }    
           RecordToFill.position(0);
           // Limiting the buffer to one record stops the read from taking more than RecordLength
           // bytes.
           RecordToFill.limit((int)RecordLength);   
	    ChannelFromFile.position(IndexInStream); 	    
	    ChannelFromFile.read(RecordToFill); 	   
	} catch (Exception excep) {
                LogClient.log(TMlibLogLevel.Stream_High, "In FixedLengthTextStream hit EOF");   
                super.openNewDataSource(Math.floor(CurrentFileUR8 + 1));
                getNextRecord(RecordToFill);
                // The recursive call has already advanced the index by one record in the new file.
                // This subtraction cancels the add below so that advance is counted only once.
                IndexInStream = IndexInStream - RecordLength;
        }
        IndexInStream = IndexInStream + RecordLength; 	    	             
    }

 
    public void getLastRecord(ByteBuffer RecordToFill) throws GSEException{         
       try {
            // The index sits one record past the last record read, so stepping back two and
            // reading one returns the previous record. With RecordLength 100, an index of 300
            // becomes 100, the read takes bytes 100 to 199, and the index ends at 200.
            IndexInStream = IndexInStream - 2*RecordLength;     
            if (IndexInStream>=StartReadbytes){
                getNextRecord(RecordToFill);
            }else{
                   LogClient.log(TMlibLogLevel.Stream_High, 
                 "In FixedLengthTextStream hit BOF\n" +
                 "IndexInStream  " + IndexInStream + "\n"+
                 "StartReadbytes " + StartReadbytes + "\n"+
                 "RecordLength   " + RecordLength);
                   
	       super.openNewDataSource(Math.floor(CurrentFileUR8 - 1));
               // Setting the index to size plus one record makes the recursive call's step back
               // land on size minus RecordLength, the last record of the previous file.
               IndexInStream = ChannelFromFile.size() + RecordLength;
               getLastRecord(RecordToFill);
           }     
        } catch (GSEException excep) {
            // GSEExceptions from file switching or from the recursive reads pass through
            // unchanged; any other exception is wrapped as a read error.
            throw excep;
        } catch (Exception excep) {
            throw new GSEException("Error reading back from: " + FilePath, ReadErrPath);
        }
    }
}
