/*
 * Sends java.util.logging records over a TCP connection to a log server on localhost. The
 * constructor sizes one reusable direct buffer from configuration and connects, retrying on
 * failure. publish packs each record into that buffer as a binary frame and transmitBuffer writes
 * it out, and close sends a command frame through the same path. Log records are built and written
 * under a lock on the handler, because every frame shares that one buffer and channel.
 */
package edu.alvetec.space.swaves.logServer.ClientSide;

import edu.alvetec.space.swaves.GSEException.GSEException;
import edu.alvetec.space.swaves.util.xml.ConfigFileAccess;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.nio.charset.Charset;
import java.util.logging.ErrorManager;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

public class SocketChannelLogHandler extends Handler
{
    // Constants for writing a log Message to the Log
    private static final int LOGGER_MODE_LOG_MESSAGE    = 1;
    /**
     * The first int of every frame: 1 for a log record, 2 for a command.
     */
    private static final int LOGGER_MODE_COMMAND_CODE  	= 2;

    private ByteBuffer LogBuffer;
    /**
     * US-ASCII gives one byte per character, so each string's length prefix, counted in
     * characters, equals its encoded byte count.
     */
    private Charset charset = Charset.forName("US-ASCII");
    private static String host= "localhost";
    private SocketChannel TcpConnectionToLogger;

    private static final String ErrPath = "Universe.edu.umn.space.swaves..Logger";
    String ExcepName;
    String ErrComment;
    
    public SocketChannelLogHandler(int LOGGER_PORT) throws GSEException
    {
        ConfigFileAccess propData = new ConfigFileAccess("TMLibConfig");

        int BufferSz	= propData.getInt("Logs#*LOGGER_BUFFER_SIZE");

        // The configured size limits one encoded record; a longer message is cut to fit.
        LogBuffer = ByteBuffer.allocateDirect(BufferSz);

        // Makes at most eleven attempts, 600 ms apart, and each attempt opens a new channel; after
        // the eleventh failure the loop ends and the constructor returns without throwing.
        boolean Keeptrying = true;
        int NumFails = 0;
        while(Keeptrying)
        {
            try
            {
                InetSocketAddress LoggerInternetAddress	= new InetSocketAddress(InetAddress.getByName(host), LOGGER_PORT);
                TcpConnectionToLogger 			= SocketChannel.open();
                TcpConnectionToLogger.connect(LoggerInternetAddress);
                TcpConnectionToLogger.configureBlocking(true);
                Keeptrying = false;
            }
            catch(IOException excep)
            {
                NumFails++;
                if(NumFails > 10)
                    break;
                try{ Thread.sleep(600);} catch (InterruptedException e){}
            }
        }
    }


    // Writes a Logrecord to the socket connection.
    // Synchronized - to make sure only one thread at a time writes to the socket connection.
    @Override
    public void publish(LogRecord record)
    {
        // Frame layout, big-endian: int mode, int level value, and long time in milliseconds. Then
        // come the logger name, source class and source method, each as an int length followed by
        // its bytes, and last the message in the same form.
        synchronized(this)
        {
            LogBuffer.clear();
        
            LogBuffer.putInt(LOGGER_MODE_LOG_MESSAGE);
        
            LogBuffer.putInt(record.getLevel().intValue());
        
            LogBuffer.putLong(record.getMillis());
        
            String temp = record.getLoggerName();
            LogBuffer.putInt(temp.length());
            LogBuffer.put(charset.encode(temp));
        
            temp = record.getSourceClassName();
            LogBuffer.putInt(temp.length());
            LogBuffer.put(charset.encode(temp));
        
            temp = record.getSourceMethodName();
            LogBuffer.putInt(temp.length());
            LogBuffer.put(charset.encode(temp));
        
            temp = record.getMessage();
            // Only the message is cut. It keeps at most remaining minus 4 characters, which leaves
            // room for its own length int. With a 256-byte buffer and 60 bytes already used, 196
            // remain, so at most 192 characters are sent.
            temp = temp.substring(0, Math.max(0, Math.min(temp.length(), LogBuffer.remaining() - 4)));
            LogBuffer.putInt(temp.length());
            LogBuffer.put(charset.encode(temp));
        
            transmitBuffer(LogBuffer);
        }
    }
    
    
    private void transmitBuffer(ByteBuffer LogToSend)
    {
    	int NumFails = 0;
		// flip sets the limit to the bytes just written and the position to zero, so only this
		// frame is sent.
		LogToSend.flip();	//the LogRecord data is transmitted over a socket
		try{
                while(LogToSend.hasRemaining())
                {
                TcpConnectionToLogger.write(LogToSend);
                // A write may send only part of the frame. Each partial write uses up one of
                // eleven tries, 40 ms apart; after the last one, WRITE_FAILURE goes to the
                // ErrorManager and the rest of the frame is dropped.
                if (LogToSend.hasRemaining())
                {
                    NumFails++;
                    Thread.sleep(40);
                    if(NumFails > 10)
                    {
                        ExcepName = ErrPath + "ERROR_WRITING_TO_LOGGER";
                        ErrComment = "Client could not write to the logger";
                        reportError(ErrComment, null, ErrorManager.WRITE_FAILURE);
						return;
                    }
                }
                }
                }
        catch(Exception e)
        {
        // I/O failures and an interruption during the sleep end up here and are reported the same
        // way, with the exception attached.
        ExcepName = ErrPath + "ERROR_WRITING_TO_LOGGER";
        ErrComment = "Client could not write to the logger";
        reportError(ErrComment, e, ErrorManager.WRITE_FAILURE);
        }
    }

    /**
     * Each publish writes its frame at once, so nothing is held back for flush.
     */
    @Override
    public void flush(){ }


    @Override
    public void close()
    {
        // Sends the close command code to the log server.
        LogBuffer.clear();

        // A command frame is mode 2 followed by one int code, sent through the same buffer and
        // write path as log records.
        LogBuffer.putInt(LOGGER_MODE_COMMAND_CODE);
        LogBuffer.putInt(0xDEAD);
        transmitBuffer(LogBuffer);     
    }
}
