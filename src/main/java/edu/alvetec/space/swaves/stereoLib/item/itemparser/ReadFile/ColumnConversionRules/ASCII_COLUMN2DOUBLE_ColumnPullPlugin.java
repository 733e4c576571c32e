/*
 * Pulls one delimiter-separated field from an ASCII line held in a ByteBuffer and parses it as a
 * double. The delimiter, column and packet must be set before getColumnValue is called.
 * isValidColumn tests a plain string with the same delimiter and column.
 */
package edu.alvetec.space.swaves.stereoLib.item.itemparser.ReadFile.ColumnConversionRules;

import edu.alvetec.space.swaves.GSEException.GSEException;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;

public final class ASCII_COLUMN2DOUBLE_ColumnPullPlugin implements ColumnPullPlugin {
	private String FieldDelimiter;
	private int ColumnNumber;
	private ByteBuffer OnePacket;
	private static final CharsetDecoder AsciiDecoder = Charset.forName("US-ASCII").newDecoder(); 

    public void setOnePacket(ByteBuffer inOnePacket) {OnePacket = inOnePacket;}
	/**
	 * Stores the 1-based column as a zero-based index, so 3 becomes 2.
	 */
	public void setColumnNumber(int inColumnNumber) {ColumnNumber = inColumnNumber-1;}
	public int getColumnNumber() {return ColumnNumber;}		
	
	public double getColumnValue() throws GSEException{
		// Decoding moves the position to the limit, so rewinding lets each call read the whole
		// packet again.
		OnePacket.position(0);
		
		String LineOfFile = null;
		
		// DECODE THE LINE HELD IN THE BYTEBUFFER
		try {
			LineOfFile = AsciiDecoder.decode(OnePacket).toString();
		} catch (CharacterCodingException ee){
			throw new GSEException("A line of the file holds a non-ASCII character",
					"Universe.edu.umn.space.swaves.stereoLib.item.itemparser.NON_ASCII_CHAR_IN_FILE");
		}
		// GET THE COLUMN SPECIFIED BY THE USER
		String ElementsInALine[] = LineOfFile.split(FieldDelimiter);
		// split treats the delimiter as a regex and drops trailing empty fields, so an empty last
		// column throws ArrayIndexOutOfBoundsException rather than giving NaN.
		String DBL_String = ElementsInALine[ColumnNumber];
		double Out;
		// An empty or whitespace-only field between delimiters gives NaN; any other unparseable
		// text throws NumberFormatException.
		if (DBL_String.trim().equals("")){
			Out = Double.NaN;
		}else{
	        Out = Double.parseDouble(DBL_String);
		}
		return Out;
	}
	public boolean isValidColumn(String Test) {
		boolean GoodTimeStamp = true;
	    String LineOfFile = null;
	    try {
			// The given line is checked, not the stored packet.
			LineOfFile = Test;
			String ElementsInALine[] = LineOfFile.split(FieldDelimiter);
			String DBL_String = ElementsInALine[ColumnNumber];
			Double.parseDouble(DBL_String);
		} catch (Exception ee){GoodTimeStamp = false;}
	    
		return GoodTimeStamp;
	}
	public void setFieldDelimiter(String inFieldDelimiter) {
		FieldDelimiter = inFieldDelimiter;
	}
	
	
}
