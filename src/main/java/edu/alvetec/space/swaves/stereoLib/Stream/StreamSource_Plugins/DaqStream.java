package edu.alvetec.space.swaves.stereoLib.Stream.StreamSource_Plugins;

import edu.alvetec.space.swaves.GSEException.GSEException;
import edu.alvetec.space.swaves.GSEException.TMlibErrorStack;
import edu.alvetec.space.swaves.logServer.ClientSide.LogClient;
import edu.alvetec.space.swaves.logServer.ClientSide.TMlibLogLevel;
import edu.alvetec.space.swaves.util.xml.ConfigFileAccess;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;

public class DaqStream implements TMlibStream {

	private static final String ErrPath =
		"Universe.edu.umn.space.swaves.stereoLib.stream.";

	/** ErrorStack - Used to keep track of errors within this plugin */
	private TMlibErrorStack ErrorStack = new TMlibErrorStack();
	
	/** FourByteBuff used to send four byte requests to the DAQ and to read
	 *  four byte sizes from the socket stream connected to the DAQ */
	private ByteBuffer FourByteBuff = ByteBuffer.allocate( 4 );
	
	/** Socket connection to the DAQ.  This is static because we should never
	 *  have more than one connection.  It can therefore be shared between 
	 *  different instances of this DaqStream.
	 */
	private static SocketChannel TcpConnectionToDAQ = null;
	
	/** DAQ_Address Physical address and port of the DAQ, shared like the connection. */
	private static InetSocketAddress DAQ_Address;

	/** OpenedTheConnection is true for the instance that opened the shared connection; only it
	 *  signs the connection off in close.
	 */
	private boolean OpenedTheConnection = false;
	
	/** AsciiCharset - Used to convert between raw byte data and ASCII test */
	private Charset AsciiCharset = Charset.forName( "US-ASCII" );
	
	/** AsciiDecoder - Decodes the meta data received from the DAQ */
	private CharsetDecoder AsciiDecoder = AsciiCharset.newDecoder();
	
	/** MetaData is a ByteBuffer which receives the text data sent by
	 * the DAQ after the four byte size of that text.
	 */
	private ByteBuffer MetaData = ByteBuffer.allocate( 30 );
	
	/** SpacecraftCode -- Constant code to request the spacecraft code. */
	private static final int SPACECRAFT_REQUEST_CODE = 0x200;
	
	/** ContextCode -- Constant code to request the context code. */
	private static final int CONTEXT_REQUEST_CODE = 0x300;

	/** DaqReaderSleep is the amount of time in ms to wait during the
	 * received data. It is copied from the config file so that the
	 * configuration can be easily changed.
	 */
	private int DaqReaderSleep;
	
	/** LimitFails is the number of loops that this procedure will try to read
	 * when trying to get the entire DAQ buffer due to socket traffic. During this 
	 * time, this procedure sleeps for the amount of time specified by the 
	 * variable DaqReaderSleep.  The Wait time is in ms and defined in 
	 * the Configuration file.
	 */
	private int LimitFails;

	/** port used for connection to the socket
	 */
	private int port;

	/** host used for connection to the socket
	 */
	private String host;
	
	
//** Constructor **/
	public DaqStream() throws GSEException {
		
		// Every instance reads its sleep and retry settings. The connection and its address are
		// static and shared, so only the first instance opens them.
		ConfigFileAccess propData = new ConfigFileAccess("TMLibConfig");
		DaqReaderSleep = propData.getInt("Java#*TMDAQring#*ReaderSleep_ms");
		LimitFails = propData.getInt("Java#*TMDAQring#*Reader_LimitFails");
		port = propData.getInt("Java#*TMDAQring#*Port_Of_DAQ");
		host = propData.getStr("Java#*TMDAQring#*Host_For_DAQ");

		if ( TcpConnectionToDAQ == null ) {

			try {
				LogClient.log(TMlibLogLevel.Stream_High, "Opening DAQ Stream");
				DAQ_Address = 
					new InetSocketAddress(InetAddress.getByName(host), port);
				TcpConnectionToDAQ = SocketChannel.open();
				TcpConnectionToDAQ.connect( DAQ_Address );
				TcpConnectionToDAQ.configureBlocking( true );
				OpenedTheConnection = true;
			} catch (IOException excep) {
				// The unconnected channel must not be shared with later instances.
				TcpConnectionToDAQ = null;
				String ErrorMessage = "Connection to DAQ failed ";
				String ErrorCode = ErrPath + "CANNOT_CONNECT_TO_DAQ";
				throw (new GSEException(ErrorMessage, ErrorCode));
			}
		}
	}	
//** Position Based Functions **//
	/**
	* This operation is ignored by the DAQ Stream.
	*
	* @param inRecordLength -- Number of bytes per record in the stream
	*/
	public void setRecordLength(int inRecordLength) {
	}	

	/**
	 * Returns the name of the stream being read. For the DAQ stream, there
	 * is no file attached. The return string sent back is just spoof.
	 */
	public String getStreamName() {
		return ("realtime");
	}

	/**
	 * Returns true if any one of the setter functions relating to repositioning
	 * are supported.
	 */
	public boolean isPossibleToSetPosition(){
		return(false);		
	}
    
	/**
	* this functionality is not available with the DAQ Stream
	*
	* @return -- number of records in the stream
	* @throws GSEException
	*/
	public long getNumRecordsInStream() throws GSEException {
		return ( -1 );
	}

	/**
	* this functionality is not yet available in the DAQ Stream
	*
	* @param -- index at which to start reading from the stream
	* @throws GSEException
	*/
	public void setRecordIndexInStream( long RecordNumber)
	throws GSEException {		
		String ErrorMessage = "The DAQ stream does not have a " +
			"setRecordIndexInStream method";
		String ErrorCode = ErrPath + "STREAM_METHOD_NOT_IMPLEMENTED";
		throw (new GSEException(ErrorMessage, ErrorCode));
	}
    
	/**
	* this functionality is not available with the DAQ Stream
	*
	* @return -- current position in the stream
	*/
	public long getRecordIndexInStream() {
		return ( -1 );
	}
	
//** Read Functions **/
    
	/**
	*  This functionality is Not available in the DAQ Stream
	*
	* @param RecordToFill - The output buffer to receive the record
	* @throws GSEException
	*/
	public void getLastRecord( ByteBuffer RecordToFill ) 
	throws GSEException{
		String ErrorMessage = "The DAQ stream does not have a " +
			"getLastRecord method";
		String ErrorCode = ErrPath + "STREAM_METHOD_NOT_IMPLEMENTED";
		throw (new GSEException(ErrorMessage, ErrorCode));		
	}
	
	/**
	* Reads one record from the DAQ at the current position, and places that data
	* into the Buffer passed in.<br>
	* <br>
	* A request code (the four bytes 00 00 01 00) is first sent to the DAQ,
	* then bytes are read until the buffer passed in is full. If a write or
	* read does not complete, the procedure sleeps and tries again, up to
	* LimitFails times.<br>
	* <br>
    * If an I/O Exception occurs while using the socket, the error is recorded
    * and the connection to the DAQ is reopened until it succeeds; the record
    * is then requested again.
    * 
	* @param RecordFromRing - Buffer with Record received from Ring Buffer
	* @throws GSEException
	*/

	public void getNextRecord( ByteBuffer RecordFromRing ) 
	throws GSEException {
				
		boolean NeedData = true;
		// A resent request refills the record from here, dropping the part of a lost reply.
		int StartOfRecord = RecordFromRing.position();
		while ( NeedData ) {

			try {
				// ask for a given size
				FourByteBuff.clear();
				// Request code for one record. The reply must exactly fill the caller's buffer
				// from its current position.
				FourByteBuff.putInt( 0x100 );
				FourByteBuff.flip();
				
				int NumFails = 0;
				while (FourByteBuff.hasRemaining()) {
					TcpConnectionToDAQ.write(FourByteBuff);
					if (FourByteBuff.hasRemaining()) {
						NumFails++;
						// With LimitFails at 1 or less, the first partial write or read fails
						// immediately.
						if (NumFails < LimitFails) {
							sleeper(DaqReaderSleep);
						} else {
							// throw exception since retry limit exceeded
							throw new IOException();
						}
					}
				}
				
				// read the record
				NumFails = 0;
				while ( RecordFromRing.hasRemaining() ) {
					TcpConnectionToDAQ.read(RecordFromRing);
					if (RecordFromRing.hasRemaining()) {
						NumFails++;
						if ( NumFails < LimitFails ) {
							sleeper( DaqReaderSleep);
						} else {
							// throw exception since retry limit exceeded
							throw new IOException();
						}
					}
				}
					
				// Only reached when the whole record arrived; an IOException instead reconnects
				// and resends the request.
				NeedData = false;

			} // end of try
			catch (IOException excep) {
				// do something when the connection to the daq is lost
				boolean isConnected = false;
				
				RecordFromRing.position(StartOfRecord);
				String ErrorMessage = "Client disconnected from DAQ in getNextRecord";
				String ErrorCode = ErrPath + "CLIENT_DISCONNECTED_FROM_DAQ";
				ErrorStack.enterElementIntoStack(new GSEException(
								ErrorMessage, ErrorCode));
				LogClient.log( TMlibLogLevel.Stream_High, ErrorMessage);              
	  
				// Retries forever every 750 ms; getNextRecord blocks until the DAQ is reachable
				// again.
				while(!isConnected) {					
					try {
					
						if (!isConnected){
							sleeper(750);
						}

						// The old channel is closed before a new one replaces the shared static
						// field.
						TcpConnectionToDAQ.close();
						TcpConnectionToDAQ = SocketChannel.open();
						TcpConnectionToDAQ.connect( DAQ_Address );
						TcpConnectionToDAQ.configureBlocking( true );
						isConnected = true;
						
					} catch (IOException excepII) {
						isConnected = false;
						
					}
					
				}
				
			LogClient.log(TMlibLogLevel.Stream_High, "Client reconnected to DAQ");
			
			} //end of catch
		} // end of while
    }
    					
	/**
	* This method is used to obtain meta data from the DAQ.  When the DAQ connects
	* to a MOC, it establishes a unique string which is a code for this MOC,
	* and a string which uniquely identifies the DAQ instance.  These are needed
	* in deciding which source of Stereo Data (Housekeeping, HGA, Stereo) this
	* program thinks it should be working on.
	* 
	* The requestCode should request either the spacecraft code or it should request
	* the context code.
	* 
	* Each of these codes have a predefined and preset constant in this class which
	* must be used as the requestCode.
	* 
	* If the server disconnects, then this instance will reconnect (processing is
	* halted at this point).  If the connection to the Server is later reestablished
	* the data is requested.
	* 
	* @param requestCode Requested meta information from the DAQ
	* @return String representing the requested code
	*/
	private String getNonRecordInfoFromDaq(int requestCode) {

		boolean NeedData = true;
		while (NeedData) {

			try {
				// send a request code 
				FourByteBuff.clear();
				FourByteBuff.putInt(requestCode);
				FourByteBuff.flip();

				// Unlike getNextRecord, these loops have no retry limit; only a closed connection
				// ends them, with a reconnect.
				while (FourByteBuff.hasRemaining()) {
					TcpConnectionToDAQ.write(FourByteBuff);
					if (FourByteBuff.hasRemaining()) {
						sleeper(DaqReaderSleep);

					}
				}
				
				// obtain the (four byte) size of the code name
				FourByteBuff.clear();
				while (FourByteBuff.hasRemaining()) {
					if (TcpConnectionToDAQ.read(FourByteBuff) < 0) {
						throw new IOException();
					}
					if (FourByteBuff.hasRemaining()) {
						sleeper(DaqReaderSleep);
					}
				}
				
				// now obtain the code itself using the size just read
				MetaData.clear();
				// The size comes from the server in big-endian order; MetaData holds at most 30
				// bytes, so a larger size makes limit() throw.
				int NumBytes = FourByteBuff.getInt(0);
				MetaData.limit(NumBytes);
				while (MetaData.hasRemaining()) {
					if (TcpConnectionToDAQ.read(MetaData) < 0) {
						throw new IOException();
					}
					if (MetaData.hasRemaining()) {
						sleeper(DaqReaderSleep);
					}
				}
				
				NeedData = false;


			} // end of try
			catch (IOException excep) {
				// do something when the connection to the daq is lost
				boolean isConnected = false;
				
				String ErrorMessage = 
					"Client disconnected from DAQ in getSpacecraftName";
				String ErrorCode = ErrPath + "CLIENT_DISCONNECTED_FROM_DAQ";
				ErrorStack.enterElementIntoStack(new GSEException(
								ErrorMessage, ErrorCode));
				LogClient.log( TMlibLogLevel.Stream_High, ErrorMessage);              
	  
				while(!isConnected) {					
					try {
					
						if (!isConnected){
							sleeper(750);
						}

						// The previous channel is not closed before the static field is replaced.
						TcpConnectionToDAQ = SocketChannel.open();
						TcpConnectionToDAQ.connect( DAQ_Address );
						TcpConnectionToDAQ.configureBlocking( true );
						isConnected = true;
						
					} catch (IOException excepII) {
						isConnected = false;
						
					}
					
				}
				
			LogClient.log(TMlibLogLevel.Stream_High, "Client reconnected to DAQ");
			
			} //end of catch		
		}
		// Flip so the decoder reads from 0 up to the received byte count.
		MetaData.flip();
		String StringMetaData = null;
		try {
			StringMetaData = AsciiDecoder.decode( MetaData ).toString();
		} catch ( CharacterCodingException exp ) {
			// undecodable data: null is returned
		}
		
		return ( StringMetaData );
		
	}

	/**
	* Returns the String corresponding to the Spacecraft Code.  If the
	* received data cannot be decoded, then null is returned.
	* 
	* @return String which contains the Spacecraft Code.  The value is blocking.
	*/
	public String getSpacecraftCode() {
		
		return( getNonRecordInfoFromDaq( SPACECRAFT_REQUEST_CODE ) );		
	
	}

	/**
	* Returns the String corresponding to the DAQ context code.  If the
	* received data cannot be decoded, then null is returned.
	* 
	* @return String which contains the DAQ context code.  The value is blocking.
	*/	
	public String getContextCode() {
		
		return( getNonRecordInfoFromDaq( CONTEXT_REQUEST_CODE ) );
		
	}

//** Open / Close Function **/		
	/**
	* There can only be one DAQ connection to any one process.  Therefore this
	* function throws an GSEException if the caller tries to call this.
	* 
	* @throws GSEException
	*/
	public void openNewDataSource(double newFileSpec) 
	throws GSEException {		
	
		String ErrorMessage = "Only one connection to the DAQ is allowed";
		String ErrorCode = 
			ErrPath + "CANNOT_OPEN_NEW_DATA_SOURCE_IN_DAQSTREAM";
		throw (new GSEException(ErrorMessage, ErrorCode));
	
	}

	/**
	* Closes the connection to the DAQ.
	* @throws GSEException
	*/
	public  void close() throws GSEException {
		
		// Another instance, such as the chooser help's probe, leaves the shared connection to the
		// stream that uses it.
		if ( !OpenedTheConnection ) {
			return;
		}
		try {			
			FourByteBuff.clear();
			// Sent as a sign-off request before dropping the reference. The socket itself is not
			// closed here.
			FourByteBuff.putInt( 0xDEAD );
			FourByteBuff.flip();

			while (FourByteBuff.hasRemaining()) {
				TcpConnectionToDAQ.write(FourByteBuff);
				if (FourByteBuff.hasRemaining()) {
					sleeper( DaqReaderSleep );
				}
			}
									
		}
		
		catch ( Exception excep ) {
			String ErrorMessage = "Error while closing connection to DAQ";
			String ErrorCode = 
				ErrPath + "EXCEPTION_WHILE_CLOSING_DAQ";
			throw (new GSEException(ErrorMessage, ErrorCode));
		}
		// Clearing the static field lets the next constructed DaqStream reconnect and reread the
		// configuration.
		TcpConnectionToDAQ = null;
		
		LogClient.log(TMlibLogLevel.Stream_High, "Close DAQ Stream");
	}
	
	/**
	 * Method is used to sleep for a specified amount of time. 
	 * This method holds a try-catch block to ensure that the 
	 * <code>InterruptedException</code> is caught, and its
	 * stack trace is printed.
	 * 
	 * @param MilliSec () This parameter is the actual length of time
	 * that the thread will sleep.
	 */
	private void sleeper(int MilliSec){
		try {
			Thread.sleep( MilliSec );	
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}
}
