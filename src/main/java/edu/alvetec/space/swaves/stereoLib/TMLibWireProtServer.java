package edu.alvetec.space.swaves.stereoLib;

import edu.alvetec.space.swaves.GSEException.GSEException;
import edu.alvetec.space.swaves.GSEException.TMlibErrorStack;
import edu.alvetec.space.swaves.logServer.ClientSide.LogClient;
import edu.alvetec.space.swaves.logServer.ClientSide.TMlibLogLevel;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;

public class TMLibWireProtServer extends MsieItemDB {

	// Command Codes
	public static final int TM_CMD_HELP = 1;
	public static final int TM_CMD_ERROR_STACK = 2;
	public static final int TM_CMD_SELECT_DOMAIN= 3;
	public static final int TM_CMD_SELECT_STREAM= 4;
	public static final int TM_CMD_FIND_EVENT= 5;
	public static final int TM_CMD_GET_ITEMI4= 6;
	public static final int TM_CMD_GET_ITEMR8 = 8;
	public static final int TM_CMD_GET_ITEMCHAR = 9;
	public static final int TM_CMD_CLOSE_STREAM = 11;
	public static final int TM_CMD_GET_ITEMR4 = 12;
	public static final int TM_CMD_GET_POSITION = 13;
	public static final int TM_CMD_SET_POSITION = 14;
	public static final int TM_CMD_NOOP= 15; // Not really a command--but recognized anyway.
	// It replies with a zero error code to the client
	public static final int TM_CMD_SELECT_STREAM_TIMERANGE= 16;

	private TMlibErrorStack ErrorStack = new TMlibErrorStack();
	private static final String ErrPath = "Universe.edu.umn.space.swaves.";
	private String ExcepName;
	private String ErrComment;
	private Charset AsciiCharset = Charset.forName("US-ASCII");
	private CharsetDecoder AsciiDecoder = AsciiCharset.newDecoder();

	/**
	 * @throws GSEException
	 * Empty Constructor for inheritance into the upward class
	 */
	public TMLibWireProtServer() throws GSEException{
		// Just for Inheritance
	}
	/**
	 *  The Commanding interface to this library. CommandToTmLib()  takes in
	 * 1. ByteBuffer holding: a 4 byte header word, a one byte command code and a string
	 * 2. ByteBuffer to put reply into. The reply may include error messages. There is always a return
	 * *** This interface is binary interface for socket use. 
	 * @param Command
	 * @param ByteBuff_ForClient 
	 * @throws ServerShutdownException 
	 * 
	 */
	public final void CommandToTmLib(ByteBuffer Command,
			ByteBuffer ByteBuff_ForClient) throws ServerShutdownException {

		// GSEExceptions are collected on the error stack, not propagated. Only
		// ServerShutdownException leaves this method.
		try {
			SwitchToParseCommand(Command,ByteBuff_ForClient);
		} catch (GSEException ipe) {
			ErrorStack.enterElementIntoStack(ipe);
		}
		int NewErrorCode = ErrorStack.getNewErrorStackCode();
		// A nonzero stack code overwrites whatever reply the command wrote, including a zero-error
		// reply that was set earlier.
		if (NewErrorCode != 0) {
			setNoDataJustError(NewErrorCode, ByteBuff_ForClient);
		}

	}

	/**
	 * Sets an error code into ByteBuff_ForClient and zero data payload.
	 * 
	 * @param ErrorCode
	 * @param ByteBuff_ForClient
	 */
	static public void setNoDataJustError(int ErrorCode,
			ByteBuffer ByteBuff_ForClient) {

		// Reply layout: int length of what follows the length word (4 here), then the int error
		// code. Total 8 bytes.
		ByteBuff_ForClient.clear();
		int NumberOfBytesForBuffer = 4;// Hardwired just get the error int
		ByteBuff_ForClient.putInt(NumberOfBytesForBuffer);
		ByteBuff_ForClient.putInt(ErrorCode);

	}

	/**
	 * Goes to the given subroutine for given command code.
	 * @param Command
	 * @param ByteBuff_ForClient 
	 * @throws GSEException 
	 * @throws ServerShutdownException 
	 */
	private void SwitchToParseCommand(ByteBuffer Command, ByteBuffer ByteBuff_ForClient) throws GSEException, ServerShutdownException {


		// The header word is ignored. The command code is the fifth byte, and everything after it
		// is the argument.
		Command.position(4);// Skip over first word
		// get() returns a signed byte, so codes 128 to 255 arrive negative and fall to default.
		int CommandCode = Command.get();
		String ItemName;

		switch (CommandCode) {
		case TM_CMD_HELP:
			// Each command clears the error stack first, so after a failure the stack holds only
			// that command's errors. The error-stack query does not clear it.
			ErrorStack.clear();
			super.getHelp(BBtoStr(Command), ByteBuff_ForClient);
			break;
		case TM_CMD_ERROR_STACK:

			String ErrorString = ErrorStack.queryErrorStack(BBtoStr(Command));
			ByteBuff_ForClient.clear();
			// The length covers the error word and the ASCII text: for "abc", 3 + 4 = 7 bytes
			// follow the length word.
			int NumberOfBytesForBuffer = ErrorString.length() + 4;
			ByteBuff_ForClient.putInt(NumberOfBytesForBuffer);
			ByteBuff_ForClient.putInt(0);// No serious error with Call
			ByteBuff_ForClient.put(AsciiCharset.encode(ErrorString));
			// BBtoStr has already consumed the Command buffer, so this second call decodes an
			// empty string.
			ErrorStack.queryErrorStack(BBtoStr(Command));
			break;
		case TM_CMD_SELECT_DOMAIN:
			ErrorStack.clear();
			super.TM_Select_Domain(BBtoStr(Command));
			setNoDataJustError(0,ByteBuff_ForClient);
			break;
		case TM_CMD_SELECT_STREAM:
			ErrorStack.clear();
			// The zero-error reply is written before the call. If the call throws, CommandToTmLib
			// replaces it with the error code.
			setNoDataJustError(0,ByteBuff_ForClient);
			super.TM_Select_Stream(BBtoStr(Command));
			break;
		case TM_CMD_FIND_EVENT:
			ErrorStack.clear();
			setNoDataJustError(0,ByteBuff_ForClient);
			super.nextEvent();
			break;
		case TM_CMD_GET_ITEMI4:
			ErrorStack.clear();
			ItemName = BBtoStr(Command);
			LogClient.log(TMlibLogLevel.Item_High,"Requesting I4 item: " +ItemName);
			super.getItemI4AsByteBuff(ItemName, ByteBuff_ForClient);
			break;
		case TM_CMD_GET_ITEMR8:
			ErrorStack.clear();
			ItemName = BBtoStr(Command);
			LogClient.log(TMlibLogLevel.Item_High,"Requesting R8 item: " +ItemName);
			super.getItemR8AsByteBuff(ItemName, ByteBuff_ForClient);
			break;
		case TM_CMD_GET_ITEMCHAR:
			ErrorStack.clear();
			super.getItemCharByteBuff(BBtoStr(Command), ByteBuff_ForClient);
			break;		
		// Closing the stream also ends the server: the reply is prepared first, then
		// ServerShutdownException is thrown after the stream closes.
		case TM_CMD_CLOSE_STREAM:
			LogClient.log(TMlibLogLevel.Domain_High, "Client requested shutown");
			ErrorStack.clear();
			setNoDataJustError(0,ByteBuff_ForClient);
			super.streamClose();
			throw new ServerShutdownException();

		case TM_CMD_GET_ITEMR4:
			ErrorStack.clear();
			ItemName = BBtoStr(Command);
			LogClient.log(TMlibLogLevel.Item_High,"Requesting R4 item: " +ItemName);
			super.getItemR4AsByteBuff(ItemName, ByteBuff_ForClient);
			break;
		case TM_CMD_GET_POSITION:
			ErrorStack.clear();
			super.TM_GET_POSITION( ByteBuff_ForClient);
			break;
		case TM_CMD_SET_POSITION:
			ErrorStack.clear();
			setNoDataJustError(0,ByteBuff_ForClient);
			// Passes the command buffer positioned just after the code byte, so the target time is
			// the next 8 bytes.
			super.TM_Set_Time( Command);
			break;
		case  TM_CMD_NOOP:
			// Intend this to be just sent back int zero
			setNoDataJustError(0,ByteBuff_ForClient);
			break;
		case TM_CMD_SELECT_STREAM_TIMERANGE:
			ErrorStack.clear();
			setNoDataJustError(0,ByteBuff_ForClient);
			super.TM_SelectStream_TimeRange(Command);
			break;	
			
			
		default:
			ErrorStack.clear();
			ExcepName = ErrPath + ".stereoLib.CommmandInput.COMMAND_TYPE_NOT_KNOWN";
			ErrComment = "CommandCode: " +  CommandCode + " is not a valid command";
			throw new GSEException(ErrComment, ExcepName);
		}

	}

	/**
	 * BB to String-off the remaining bytes in ByteBuffer
	 * 
	 * @param inBuff
	 * @return
	 * @throws GSEException 
	 */
	private String BBtoStr(ByteBuffer inBuff) throws GSEException {
		try {
			// Decodes from the current position to the limit and advances the buffer to its limit.
			String OutString = AsciiDecoder.decode(inBuff).toString();
			return OutString;
		} catch (CharacterCodingException excep) {
			ExcepName = ErrPath + ".stereoLib.CommmandInput.NON_ASCII_CHAR_IN_INPUT";
			ErrComment = "Command is not ASCII";
			throw new GSEException(ErrComment, ExcepName);
		}

	}

}
