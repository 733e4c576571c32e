/*
 * Reads a timestamp of the form year:day-of-year:hour:minute:second.millisecond from one
 * delimiter-separated column of an ASCII line held in a ByteBuffer. It returns that timestamp as
 * the double given by DateConvert.getUR8Time. Callers set the delimiter, the 1-based column and
 * the packet before calling getColumnValue. DateConvert is one per-instance object whose fields
 * each call overwrites. isValidColumn applies the same split and pattern to a plain string without
 * decoding or converting it.
 */
package edu.alvetec.space.swaves.stereoLib.item.itemparser.ReadFile.ColumnConversionRules;

import edu.alvetec.space.swaves.GSEException.GSEException;
import edu.alvetec.space.swaves.util.Conversions.DateTimeConversions;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SAPL_TIMESTAMP2UR8_ColumnPullPlugin implements ColumnPullPlugin {

	String ErrPath = "Universe.edu.umn.space.swaves.stereoLib.item.itemparser.";
	private String FieldDelimiter;
	private ByteBuffer OnePacket;
	private int ColumnNumber;
	private static final CharsetDecoder AsciiDecoder = Charset.forName("US-ASCII").newDecoder(); 
	DateTimeConversions DateConvert = new DateTimeConversions(1982,0,0,0,0,0,0);
	/**
	 * The day of year is limited to 000 to 366, the last day of a leap year.
	 */
	private static final Pattern HGA_Time_Regex = Pattern.compile("(\\d{4}):([0-2]\\d{2}|3[0-5]\\d|36[0-6]):([0-1]\\d|2[0-3]):([0-5]\\d):([0-5]\\d)\\.(\\d{3})");
	
	public void setColumnNumber(int inColumnNumber) {ColumnNumber = inColumnNumber-1;}
	public int getColumnNumber() {return ColumnNumber;}	
	public void setOnePacket(ByteBuffer inOnePacket) {OnePacket = inOnePacket;}
	
	public double getColumnValue() throws GSEException{
		Double UR8FromFile = 0.0;
		String LineOfFile = null;
		try {
			// REWIND TO THE START OF THE PACKET BEFORE DECODING
			OnePacket.position(0);
			LineOfFile = AsciiDecoder.decode(OnePacket).toString();
			String ElementsInALine[] = LineOfFile.split(FieldDelimiter);
			// A column past the end of the split line throws ArrayIndexOutOfBoundsException, which
			// this method does not catch.
			String DateAsString = ElementsInALine[ColumnNumber];
			// CREATE THE REGEX PATTERN MATCHER
			Matcher HGAmatcher = HGA_Time_Regex.matcher(DateAsString);
			// LOOK FOR THE COMPLETE TIMESTAMP
			if (HGAmatcher.find()){
				int YYYY = Integer.valueOf(HGAmatcher.group(1),10);
				int DOY  = Integer.valueOf(HGAmatcher.group(2),10); 
				int  HH  = Integer.valueOf(HGAmatcher.group(3),10);
				int  MM  = Integer.valueOf(HGAmatcher.group(4),10); 
				int  SS  = Integer.valueOf(HGAmatcher.group(5),10);
				int TTT = Integer.valueOf(HGAmatcher.group(6),10); 
				DateConvert.set(Calendar.YEAR, YYYY);
				DateConvert.set(Calendar.DAY_OF_YEAR, DOY);
				DateConvert.set(Calendar.HOUR_OF_DAY,HH);
				DateConvert.set(Calendar.MINUTE, MM);
				DateConvert.set(Calendar.SECOND, SS);
				DateConvert.set(Calendar.MILLISECOND, TTT);
				UR8FromFile = DateConvert.getUR8Time();
				
			}else{
		        String ExcepName = ErrPath+"SUB_STRING_NOT_DATEFORMAT";
		        String ErrComment = "In the line   : " + LineOfFile + "\n"
		        		+ "The substring : " + DateAsString + "\n" 
		        		+ "is not a proper date";
		        throw new GSEException(ErrComment,
		                ExcepName);
				
			}
		} catch (CharacterCodingException ee){
			// LineOfFile is still null here, since decoding is the step that failed.
			String ExcepName = ErrPath+"NON_ASCII_CHAR_IN_FILE";
			String ErrComment = "In the line   : " + LineOfFile + "\n" + "Contains a non -ASCII character";
			throw new GSEException(ErrComment,
	                ExcepName);
		}
		return UR8FromFile;
	}

	public boolean isValidColumn(String CanidateTimeStamp) {
		boolean GoodTimeStamp = true;
		try {
			String ElementsInALine[] = CanidateTimeStamp.split(FieldDelimiter);
			String DateAsString = ElementsInALine[ColumnNumber];
			Matcher HGAmatcher = HGA_Time_Regex.matcher(DateAsString);
			// An out-of-range column, a null delimiter or an unmatched field all give false rather
			// than throwing.
			if (!HGAmatcher.find()){
				GoodTimeStamp = false;
			}
		} catch (Exception ee){
			GoodTimeStamp = false;
		}
		return GoodTimeStamp;
	}
	public void setFieldDelimiter(String inFieldDelimiter) {
		FieldDelimiter = inFieldDelimiter;
	}
	
	
}
