package edu.alvetec.space.swaves.stereoLib.Stream.StreamSource_Plugins;

import edu.alvetec.space.swaves.GSEException.GSEException;
import edu.alvetec.space.swaves.logServer.ClientSide.LogClient;
import edu.alvetec.space.swaves.logServer.ClientSide.TMlibLogLevel;
import edu.alvetec.space.swaves.stereoLib.Stream.Reposition.StreamReposition;
import edu.alvetec.space.swaves.stereoLib.Stream.StreamFamily_Plugins.StreamProperties;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.ReadFile.VariableRecordLength_UR8Rules_Plugin;
import edu.alvetec.space.swaves.util.xml.ConfigFileAccess;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;

public abstract class AbstractTextStream implements TMlibStream{
	    
	    protected static final String ErrPath =
			"Universe.edu.umn.space.swaves.stereoLib.stream.";

		/** ReadErrPath - The error of a record that can not be read from the text file */
		protected static final String ReadErrPath =
			"Universe.edu.umn.space.swaves.util.io.ERROR_READING_ASCII_FILE";
		
		/** AsciiCharset - Used to convert between raw byte data and ASCII test */
		private Charset AsciiCharset = Charset.forName( "US-ASCII" );
		
		/** AsciiDecoder - Decodes the bytes of a line into ASCII text */
		private CharsetDecoder AsciiDecoder = AsciiCharset.newDecoder();
		
		/** CacheOfFileStreams - Cache of Filehandles + file parameters */
		private StreamCache CacheOfFileStreams = new StreamCache();

		/** Handle to the channel of the underlying file needed for the random access */
		protected FileChannel ChannelFromFile ;

		/** IndexInStream - The position in the stream */
		protected long IndexInStream;
		
		/** RecordLength - The number of bytes per record   */
		protected long RecordLength = 0;
		
		/** NumBytesInStream - Number of bytes following the start of the data   */
		protected long NumBytesInStream	;

		/** StartReadbytes - Offset for the first record   */
		protected long StartReadbytes;
		
		/** LengthOfLineTerminator - Number of bytes in the record delimiter */
		protected int LengthOfLineTerminator;
		
		/** MaxHeader - Limit for trying to locate the header */
		protected int MaxHeader;
		
		/** Line - ByteBuffer which contains the current Line buffer */
		protected ByteBuffer Line;
		
		/** CurrentFileUR8 - Current file being accessed */
		protected double CurrentFileUR8;
			
		protected VariableRecordLength_UR8Rules_Plugin UR8Properties;
		protected StreamProperties StreamFamily;
		
		/** JumpInStream - This Class sets the start point of the stream */
		protected StreamReposition JumpInStream;
		
		/** FilePath - full path to the file    */
		protected String FilePath;
		
		/** RecordDelimiter - Bytes which terminate a record */
		protected ByteBuffer RecordDelimiter;
		
		/** RecordDelimiterTest - Bytes read from the file to compare with the delimiter */
		protected ByteBuffer RecordDelimiterTest;
		
		public AbstractTextStream() 
		throws GSEException{
			ConfigFileAccess propData = new ConfigFileAccess("TMLibConfig");
			MaxHeader = propData.getInt("TMlibStream#*LimitForHeaderSize");			
		}
		public void setStreamFamily(StreamProperties inStreamFamily) {
			StreamFamily = inStreamFamily;
		}
		public void setLINE_MAX(int LINE_MAX){
			Line = ByteBuffer.allocate(LINE_MAX);
		}
		
		public void setUR8Properties(VariableRecordLength_UR8Rules_Plugin inUR8Properties){
			UR8Properties = inUR8Properties;
		}
				
		public boolean isPossibleToSetPosition(){
			return(true);			
		}
				
	//** Position Based Functions **//
		public void setRecordLength(int inRecordLength) {
			RecordLength = inRecordLength;
		}

		public long getRecordLength() {
			return (RecordLength);
		}
		
		public void setJumpInStream(StreamReposition inJumpInStream){
			JumpInStream = inJumpInStream;
		}
		
		public long getNumRecordsInStream() {
			// Integer division: a partial trailing record is not counted, and this throws
			// ArithmeticException while RecordLength is still 0 (before a file is opened).
			return (NumBytesInStream / RecordLength);
		}

		public void setRecordIndexInStream(long inRecordIndexNumber)
				throws GSEException {
			
			// Converts a record number to a byte offset past the header. With RecordLength 40 and
			// StartReadbytes 120, record 3 maps to byte 240.
			IndexInStream = inRecordIndexNumber * RecordLength + StartReadbytes;
		}
		
		public long getRecordIndexInStream() {
			// Divides the raw byte offset, header included, so this is not the inverse of
			// setRecordIndexInStream when StartReadbytes is not a multiple of RecordLength.
			return (IndexInStream / RecordLength);
		}

		/**
		* Returns the fully specified filename (Including directory) of the
		* stream being read.
		*
		* @return The Name of the stream.  If no stream has yet been initialized
		*         it returns null
		*/
		public String getStreamName() {
			return (FilePath);
		}

//** Read Functions  **/
		public abstract void getNextRecord(ByteBuffer RecordToFill) throws GSEException ;
			
		public abstract void getLastRecord(ByteBuffer RecordToFill) throws GSEException ;

		public void setRecordDelimiter(String StrRecordDelimiter){
			
			// The literal text "\n" (backslash then n) from configuration is matched here, not a
			// real newline character.
			if (StrRecordDelimiter.equals("\\n")){
				RecordDelimiter = ByteBuffer.allocate(1);
				RecordDelimiter.put(0,(byte)0x0a);
			}
			else if (StrRecordDelimiter.equals("\\r")){
				RecordDelimiter = ByteBuffer.allocate(1);
				RecordDelimiter.put(0,(byte)0x0d);				
			}
			else if (StrRecordDelimiter.equals("\\r\\n")){
				RecordDelimiter = ByteBuffer.allocate(2);
				RecordDelimiter.put( 0, (byte)0x0d);
				RecordDelimiter.put( 1, (byte)0x0a);				
			}
			else {
				// Any other string is taken byte for byte as ASCII, so multi-character delimiters
				// are supported.
				RecordDelimiter = AsciiCharset.encode( StrRecordDelimiter );
			}
			// capacity() gives the delimiter size because each buffer above is sized exactly to
			// its bytes.
			LengthOfLineTerminator = RecordDelimiter.capacity();
			RecordDelimiterTest = ByteBuffer.allocate( LengthOfLineTerminator );
				
		}
		
		protected boolean testForRecordTerminator(ByteBuffer BuffToTest){
			boolean BufferMatches = false;
			
			int NumberOfBytesThatMatch = 0;
			// Compares by absolute index, so the buffer's position and limit do not affect the
			// test.
			for(int i=0;i<LengthOfLineTerminator;i++){				
				if (RecordDelimiter.get(i) != BuffToTest.get(i)){
					break;
				}else{
					NumberOfBytesThatMatch++;
				}
			}
			if (NumberOfBytesThatMatch == LengthOfLineTerminator){
				BufferMatches = true;
			}
			return(BufferMatches);
		}
				
//** Open / Close Function **/
		/**
		 * Sets up ASCII stream.  Closes any file that is open, then opens the
		 * file that corresponds to the given UR8 and positions the stream at
		 * the first record.
		 * 
		 * @throws GSEException Thrown if the file cannot be located or read.
		 */
		public void openNewDataSource(double newUR8) throws GSEException {

			// The old channel must be closed before the field is replaced, or its file descriptor
			// stays open.
			if (ChannelFromFile != null) {
				closeFiles();
			}
						
			ChannelFromFile = configTextFile(newUR8);
			// Start each file at the first record after the header, then let the repositioning
			// plugin adjust.
			IndexInStream = StartReadbytes;
			JumpInStream.configure();
			
			CurrentFileUR8 = newUR8;
		}

		/**
		 * This method derives the name of the file that corresponds to the
		 * UR8 and attempts to open it.
		 * 
		 * @param newUR8 Defines which File to open
		 * @return FileHandle to the underlying Stereo File
		 * @throws GSEException Thrown if no file is found for the UR8 or it cannot be read
		 */
		private FileChannel configTextFile(double newUR8 ) throws GSEException {

			LogClient.log( TMlibLogLevel.Stream_Low,
					"In ASCII Stream searching for file corresponding to UR8: " + newUR8);

			// FilePath gets updated
			FilePath = StreamFamily.getFilePathFromUR8( newUR8 );
			if ( FilePath != null ) {

				LogClient.log( TMlibLogLevel.Stream_High,
						"In ASCII Stream opening new file: \n " + FilePath );

				StreamParameters theNextStream = null;
				// Reads the header, so the channel comes back positioned past the lines used to
				// estimate the record length.
				theNextStream = obtainStreamParameters( FilePath );

				RecordLength = theNextStream.RecordLength;
				StartReadbytes = theNextStream.StartReadbytes;
				NumBytesInStream = theNextStream.NumBytesInStream;

				LogClient.log( TMlibLogLevel.Stream_Low,
						"In ASCII Stream  \n" + 
						"RecordLength:     " +  theNextStream.RecordLength + '\n' +
						"StartReadbytes:   " +  theNextStream.StartReadbytes + '\n' +
						"NumBytesInStream: " +  theNextStream.NumBytesInStream );
				
				return ( theNextStream.TheStream );

			} else {
				LogClient.log( TMlibLogLevel.Stream_High,
				"Could not find file based on UR8: \n " + newUR8 );
				String ErrorCode = ErrPath + "ANCILLARY_FILE_COULD_NOT_BE_LOCATED";
				String ErrorMessage = 
					"For the UR8: " + newUR8 + "\n" +
					"No ancillary file could be found ";
				throw (new GSEException( ErrorMessage,  ErrorCode ));
			}
		}
	
		/**
		 * This method opens a file and reads its header lines to derive the
		 * Record Length, Start Read offset, and Number of Bytes in the
		 * entire stream.  The derived properties are put into the cache.
		 * 
		 * @param FilePath Path to the file to read
		 * @return StreamParameters specify the properties of the file opened 
		 * @throws GSEException If the file cannot be read or its header end is not found
		 */
		private StreamParameters obtainStreamParameters(String FilePath) 
		throws GSEException {
		
				// Accumulates header bytes across lines; it is reset so a previous file's offset
				// does not carry over.
				StartReadbytes = 0;
				int LineCount =0;
				
				FileInputStream TheFileStream=null;
				FileChannel NewChannelToFile=null;
				
				try{
					TheFileStream = new FileInputStream( FilePath );
					NewChannelToFile = TheFileStream.getChannel();
			
					new BufferedReader( new InputStreamReader( TheFileStream ) );
					String line;
				
					// Each non-timestamp line counts as header. Stopping at MaxHeader lines leads
					// to the bad-file error below.
					while ( MaxHeader > LineCount) {
						
						line = NIO_ReadLine( NewChannelToFile );
						boolean GoodTimeStamp = 
							UR8Properties.isValidColumn( line );
						if ( ! GoodTimeStamp) {
							// still in header
							LineCount++;							
							// Header size in bytes assumes one byte per character, which holds for
							// US-ASCII.
							StartReadbytes = StartReadbytes + 
								line.length() + LengthOfLineTerminator;
							continue;
						}
						
						// found the end of the header
						// derive the record length
						int SigmaRecordLength = line.length() + LengthOfLineTerminator;
						// Record length is the integer average of the first timestamped line and the
						// 25 lines after it, or as many as the file holds. Line lengths 40, 41, 40...
						// with a 1-byte delimiter average to about 41.
						int Count = 1;
						for (int i=0;i<25 && NewChannelToFile.position() < NewChannelToFile.size();i++){
							line = NIO_ReadLine( NewChannelToFile );
							
							SigmaRecordLength = SigmaRecordLength + line.length() + LengthOfLineTerminator;							
							Count++;
						}
						RecordLength = SigmaRecordLength / Count;						
						break;
					}

					// compute rest of stream parameters					
					NumBytesInStream = NewChannelToFile.size() - StartReadbytes ;					
					
				}catch (IOException excep) {
					excep.printStackTrace();
					closeUnusedChannel( NewChannelToFile );
					String ErrorMessage = "Error Trying to open file: "
						+ FilePath;
					String ErrorCode = ErrPath + "ERROR_TRYING_TO_OPEN_FILE";
					throw (new GSEException(ErrorMessage, ErrorCode));
				}
				
				// Reaching the limit without a break means no valid timestamp line was found.
				if (LineCount == MaxHeader) {
					closeUnusedChannel( NewChannelToFile );
					String ErrorCode = ErrPath
							+ "FILE_BAD_COULD_NOT_FIND_END_OF_HEADER";
					String ErrorMessage = "In the file: " + FilePath + "\n"
							+ "The end of the header was not found after "
							+ MaxHeader + " lines.  Assume that the file is bad";
					throw (new GSEException(ErrorMessage, ErrorCode));
				}
				
				StreamParameters NewStreamParameters = new StreamParameters();
				NewStreamParameters.TheStream = NewChannelToFile;
				
				NewStreamParameters.RecordLength 		= RecordLength;
				NewStreamParameters.NumBytesInStream 	= NumBytesInStream;
				NewStreamParameters.StartReadbytes 		= StartReadbytes;
		
				// The cache entry holds the open channel as well as the derived numbers.
				CacheOfFileStreams.put( FilePath, NewStreamParameters );
				
				return NewStreamParameters;
		
		}
		
	    protected String NIO_ReadLine(FileChannel ChannelToFile) throws IOException{
	    	String StrLine = null;
	    	try{
	    	
	    	// Line must have been sized by setLINE_MAX before any read. A record longer than that
	    	// capacity makes limit() throw, which is passed on as an IOException.
	    	Line.clear();
	    	
	    	long BeginningOfRecord = ChannelToFile.position();
	    	long Spot = ChannelToFile.position();
	    	
	    	// Zeroing first means the test cannot match leftover bytes from the previous line
	    	// before anything is read.
	    	zerosInBuffer( RecordDelimiterTest );
	    	// scan forward one byte at a time until the delimiter is found
	    	while(true){
	    		if (testForRecordTerminator(RecordDelimiterTest)){
	    			break;
	    		}
	    		RecordDelimiterTest.clear();
	    		// Reads a delimiter-sized window at each byte offset, so delimiters longer than
	    		// one byte are found wherever they start.
	    		ChannelToFile.position( Spot );	    		
	    		int NumRead = ChannelToFile.read( RecordDelimiterTest );
	    		Spot++;
	    		// The end of the file ends the line as a delimiter would.
	    		if (NumRead < 0){
	    			break;
	    		}
	    	}
	    	ChannelToFile.position(BeginningOfRecord);
	    	Line.position(0);
	    	// Spot stops one past the delimiter start, hence the -1. For "ab\n" from 0, Spot ends
	    	// at 3 and the limit is 2.
	    	Line.limit((int)(Spot - BeginningOfRecord -1));    	
	    	ChannelToFile.read(Line );
	    	Line.position(0);	    	
	    	// Skips the delimiter so the next call starts on the following line.
	    	ChannelToFile.position(ChannelToFile.position()+ LengthOfLineTerminator);

    		StrLine = AsciiDecoder.decode( Line ).toString();
	    	}catch( Exception ee){
	    		throw new IOException(ee);
	    	}
	    		    	
	    	return( StrLine );
	    }
	    
	    // set every byte of the buffer to 0
	    protected void zerosInBuffer(ByteBuffer BuffToClear){
	    	BuffToClear.clear();
	    	for(int i=0;i<BuffToClear.capacity();i++){
	    		// Absolute puts, so the clear() before and after leaves the buffer empty and ready
	    		// to fill.
	    		BuffToClear.put(i,(byte)0x0);
	    	}    
	    	BuffToClear.clear();
	    }
	    				
		/** Closes the channel of a file that turned out unreadable, so it is not handed on. */
		private static void closeUnusedChannel(FileChannel ChannelToClose) {
			try {
				if (ChannelToClose != null) {
					ChannelToClose.close();
				}
			} catch (IOException excep) {
			}
		}

		/**
		 * This method closes the FileChannel of the current file.
		 * All file descriptors must be closed. Otherwise the Operating System
		 * may deny the JVM permission to open a file resulting an an
		 * IOException after a number of files has been opened.
		 */
		private void closeFiles() {
			try {
				ChannelFromFile.close();
			} catch (IOException excep) {
			}
		}
	
		public  void close() throws GSEException{
			closeFiles();
			LogClient.log(TMlibLogLevel.Stream_High, "Close ASCII Stream");
		}
}
