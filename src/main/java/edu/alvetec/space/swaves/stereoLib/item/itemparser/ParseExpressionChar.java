/*
 * Turns a named item definition into ASCII text in a ByteBuffer with an 8-byte header: an int at
 * offset 0 holding the payload length plus 4, an int 0 at offset 4, then the ASCII bytes from
 * offset 8. ParseDB looks the item up and picks one path. Composite items are split on " + " and
 * each part is parsed by a fresh instance and appended. Char items are read from an area buffer or
 * taken from stored text, and numeric items are run through the integer, float or double parser
 * and then translated through an XLATE table or formatted. The database, the three numeric parsers
 * and the area buffers must all be given through the setters before any parse. ParseDBAsString
 * wraps ParseDB with an internal scratch buffer and decodes the payload back to a String.
 */
package edu.alvetec.space.swaves.stereoLib.item.itemparser;

import edu.alvetec.space.swaves.GSEException.GSEException;
import edu.alvetec.space.swaves.stereoLib.item.ItemDB;
import edu.alvetec.space.swaves.stereoLib.item.ItemDefinitionObject;
import edu.alvetec.space.swaves.stereoLib.item.TMlibAreaDataBuffers;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;

/**
 * Each instance holds a stateful ASCII encoder and decoder and a reused scratch buffer, so one
 * instance serves one caller at a time; composite parts are handled by child instances that share
 * the same collaborators.
 */
public class ParseExpressionChar {

//-----------------------------------------------------------------------------------------
// Class Data

private String ErrPath = "Universe.edu.umn.space.swaves.stereoLib.item.itemparser.";

/**
 * Source of item definitions; ParseDB queries it on every call, so it must be set before the first
 * parse.
 */
private ItemDB ItemDataBase;

//-----------------------------------------------------------------------------------------
// private data  

private String ExcepName;
/**
 * This and the error name above are filled in only just before a GSEException is thrown; the
 * format paths use locals of the same names instead.
 */
private String ErrComment;
/**
 * Besides the value for the XLATE and integer format paths, this parser also evaluates area,
 * offset and length of extracted char items.
 */
private ParseExpression I4Parse;
private ParseExpressionR4 R4Parse;
private ParseExpressionR8 R8Parse;

// --------------------------------------------
// Character stuff

private Charset AsciiCharset = Charset.forName("US-ASCII");
/**
 * CharsetEncoder and CharsetDecoder keep state between calls and are not meant for concurrent use.
 * Their default action on bad input is to report it, which shows up here as
 * CharacterCodingException.
 */
private CharsetEncoder AsciiEncoder = AsciiCharset.newEncoder();
private CharsetDecoder AsciiDecoder = AsciiCharset.newDecoder();

// --------------------------------------------
// Area Buffers

private TMlibAreaDataBuffers AreaBuffers;

// --------------------------------------------
// Scratch space

private ByteBuffer CharItem = ByteBuffer.allocate(120);


//=========================================================================================
//
//	Set the various parse class that this parse class uses 
//
//=========================================================================================
public void setItemDB(ItemDB inItemDataBase) {
	this.ItemDataBase = inItemDataBase;
}

/**
 * The setters only store references; nothing is checked here, so a missing collaborator fails on
 * its first use inside a parse.
 */
public void setI4Parser(ParseExpression inI4Parse) {
	this.I4Parse = inI4Parse;
}

public void setR4Parser(ParseExpressionR4 inR4Parse) {
	this.R4Parse = inR4Parse;
}

public void setR8Parser(ParseExpressionR8 inR8Parse) {
	this.R8Parse = inR8Parse;
}

public void setAreaBuffers( TMlibAreaDataBuffers inAreaBuffers) {
	this.AreaBuffers = inAreaBuffers;
}


/**
 * Parses into the 120-byte scratch buffer, so a payload over 112 bytes raises
 * BufferOverflowException. The buffer is reused by the next call, and the returned String is the
 * only lasting copy.
 */
public String ParseDBAsString(String ItemName) throws GSEException {
	String OutString = null;
	
	// The position starts at 0 and the limit at the capacity, as a composite item writes its
	// header from there; the other forms clear the buffer themselves.
	this.CharItem.position(0);
	this.CharItem.limit(this.CharItem.capacity());
	
	ParseDB(ItemName, this.CharItem);
	
	this.CharItem.position(8);
	// The payload runs from offset 8 to getInt(0)+4: for "ABC" the header holds 7, so bytes 8 to
	// 10 are decoded with limit 11.
	this.CharItem.limit(CharItem.getInt(0)+4);
	
	try {
		// Any byte above 127 is malformed in US-ASCII and lands in the catch below.
		OutString = this.AsciiDecoder.decode(this.CharItem).toString();
	} catch (CharacterCodingException e) {
		ExcepName = ErrPath + "NON_ASCII_CHAR_IN_FIXED_STRING";
		ErrComment = "";
        throw new GSEException(ErrComment, ExcepName);		
	}
	
	return OutString;	
}


//=========================================================================================
//
//	Main entry into Character parse
//
//=========================================================================================
public void ParseDB(String ItemName, ByteBuffer ByteBuffShipToClient) throws GSEException {
boolean CompositeFound;	
ItemDefinitionObject CharItem;
	
	// This local shadows the scratch-buffer field of the same name; from here on CharItem means
	// the item definition.
	CharItem = ItemDataBase.getValidItemDefObj(ItemName);
	CompositeFound = processCompositeItem(CharItem, ByteBuffShipToClient);
	// Order matters: a non-composite char item always goes to processAsPureChar even if it has
	// XLATE or a format, and for other types XLATE wins over a format.
	if ( !CompositeFound ) {
		if ( (CharItem.getDataType() == ItemDefinitionObject.CHAR_DATA_TYPE) ) {
			// --------------------------------------------
			// Pure Charater
		    processAsPureChar(CharItem, ByteBuffShipToClient);
		} else if (CharItem.isXLATE_Present()) {
			// --------------------------------------------
			// XLATE - Does it need to be trimmed ???
			processCharAsXlate(ItemName, ByteBuffShipToClient, CharItem);
		} else if (CharItem.isFormat_Present()) {
			// --------------------------------------------
			// Format present
			processCharWithFormat(ItemName, ByteBuffShipToClient, CharItem);
		} else {
			// --------------------------------------------
			// Default way
			processCharWithDefault(ItemName, ByteBuffShipToClient, CharItem);
		}		
	}
}


//=========================================================================================
//
// See if the item is really composite of separate items
//
//=========================================================================================
private boolean processCompositeItem(ItemDefinitionObject CharItem,
		                             ByteBuffer ByteBuffShipToClient) throws GSEException {
boolean ItemIsCompositeChar = false;
String  CompositeItem, BrokenString[];

	// Only non-extracted char items with no literal string value are treated as composites.
	if ( (CharItem.getItemType() == ItemDefinitionObject.NON_EXTRACT_ITEM) && (CharItem.getDataType() == ItemDefinitionObject.CHAR_DATA_TYPE) &&	(CharItem.getStringValue() == null) ) {
		// --------------------------------------------
		// The item is some sort of extractable char
		// Is it COmposete ???		
		CompositeItem = CharItem.getStrNonExtractCase();
		// The plus sign needs whitespace on both sides, so "A + B" gives two parts while "A+B"
		// stays one; with no separator the whole text is one part and is still parsed as an item
		// name.
		BrokenString = CompositeItem.split("\\s+\\+\\s+");
		// --------------------------------------------
		// Initialize sending ByteBuffer
		ByteBuffShipToClient.position(0);
		// A length of 4 means zero payload bytes, so insertOneItem can append each part at
		// getInt(0)+4.
		ByteBuffShipToClient.putInt(4);
		ByteBuffShipToClient.putInt(0);		
		ItemIsCompositeChar = true;		    
		for (int i=0; i < BrokenString.length; i++) {
			insertOneItem(BrokenString[i], ByteBuffShipToClient);
		}
	}
	return ItemIsCompositeChar;
}


// =======================================================================================
//
//	Parse and insert one of the AND'd structure elements into the out ByteBuffer
//
//========================================================================================	
private void insertOneItem(String ItemName, ByteBuffer ByteBuffShipToClient)  throws GSEException {
ByteBuffer Buff1;
int	BuffSz1;
int	oldBufferSize;
int	newBufferSize;
ParseExpressionChar FirstItemParse;

	// A new instance and its own 300-byte buffer keep the part's output, scratch buffer and coder
	// state apart from the composite being built here; a part that is itself composite recurses
	// the same way.
	Buff1 = ByteBuffer.allocate(300);
	FirstItemParse = new ParseExpressionChar();
	FirstItemParse.setItemDB(this.ItemDataBase);
	FirstItemParse.setI4Parser(this.I4Parse);
	FirstItemParse.setR4Parser(this.R4Parse);
	FirstItemParse.setR8Parser(this.R8Parse);
	FirstItemParse.setAreaBuffers(this.AreaBuffers);		    

	// --------------------------------------------
	// Get the character buffer
	FirstItemParse.ParseDB(ItemName, Buff1);
	
	// --------------------------------------------
	// Prepare for insertion
	
	BuffSz1 = Buff1.getInt(0);

	oldBufferSize = ByteBuffShipToClient.getInt(0);
	// Both lengths include the 4, so one 4 is subtracted: from 4 with part "AB" (6) the total
	// becomes 6, then with "C" (5) it becomes 7, three payload bytes.
	newBufferSize = BuffSz1 + oldBufferSize - 4;
	
	ByteBuffShipToClient.position(0);
	ByteBuffShipToClient.putInt(newBufferSize);
	
	// Writing resumes at the end of the current payload, old length plus 4 (8 when empty); the
	// limit goes to capacity so only capacity bounds the put, and a longer total raises
	// BufferOverflowException.
	ByteBuffShipToClient.position(oldBufferSize+4);
	ByteBuffShipToClient.limit(ByteBuffShipToClient.capacity());
	
	// --------------------------------------------
	// Insert the new character buffer
	Buff1.position(8);
	// Only the part's payload, offset 8 up to its length plus 4, is copied; its header is dropped.
	Buff1.limit(BuffSz1 + 4);
	
	ByteBuffShipToClient.put(Buff1);	
} // end insertOneItem

// =======================================================================================
//
//	process as a real item
//
//========================================================================================
private void processAsPureChar(ItemDefinitionObject CharItem, ByteBuffer ByteBuffShipToClient)   throws GSEException {	
int  AreaStart, BytesOffsetAreaStart, LengthInBytes;
int  FirstSlice, SecondSlice;
ByteBuffer AreaToExtract;
ByteBuffer bbuf;
String	ExtractString = null, FixedValue = null, StringValue = null;

	// An extracted item is read directly from an area buffer. Offset and length are given in bits
	// and truncated to whole bytes.
	if ( CharItem.getItemType() == ItemDefinitionObject.EXTRACT_ITEM ) {
		// --------------------------------------------
		// The simple Case
		AreaStart 			 = I4Parse.getItemInt(CharItem.getStrArea());
		// Division by 8 truncates, so 36 bits of length give 4 bytes and 12 bits of offset give
		// byte 1.
		BytesOffsetAreaStart = I4Parse.getItemInt(CharItem.getStrBitsOffsetFromStartOfArea()) / 8;
		LengthInBytes 		 = I4Parse.getItemInt(CharItem.getStrLengthInBits()) / 8;
		
		// --------------------------------------------
		// Extract the correct slice
		// A duplicate keeps the limit of the shared area buffer, which later items still need.
		AreaToExtract = this.AreaBuffers.getAreaBuffer(AreaStart).duplicate();	
		if (AreaStart < 0)
			AreaStart = 0;								// Start pulling at beginning
		// The area value is added to the byte offset: area 2 with an 80-bit offset starts at byte
		// 12, and a 4-byte length ends the slice at 16.
		FirstSlice  = AreaStart + BytesOffsetAreaStart;
		SecondSlice = FirstSlice + LengthInBytes;
		// Limit is set before position so a start past the duplicate's old limit is still
		// accepted; both must stay within the area buffer's capacity or IllegalArgumentException
		// follows.
		AreaToExtract.limit(SecondSlice);
		AreaToExtract.position(FirstSlice);			
					
		// --------------------------------------------
		// Build return
		try {
		    ExtractString = AsciiDecoder.decode(AreaToExtract).toString();
		    // trim drops leading and trailing characters at or below a space, so blank or NUL
		    // padding in the area is not sent; an all-blank field yields an empty payload with
		    // length 4.
		    ExtractString = ExtractString.trim();
		    // encode returns a buffer at position 0 whose limit is the byte count, which is why
		    // bbuf.limit() serves as the payload size.
		    bbuf = AsciiEncoder.encode(CharBuffer.wrap(ExtractString));
			// clear resets position to 0 and limit to capacity so the header lands at offset 0;
			// old bytes are overwritten, not erased.
			ByteBuffShipToClient.clear();							
		    ByteBuffShipToClient.putInt(bbuf.limit()+4);
		    ByteBuffShipToClient.putInt(0);
			ByteBuffShipToClient.put(bbuf);								
		} catch (CharacterCodingException e) {
			ExcepName = ErrPath + "NON_ASCII_CHAR_IN_FIXED_STRING";
			ErrComment = "The XLATE string has a non-asscii char for the item " + ExtractString;
	        throw new GSEException(ErrComment, ExcepName);
		}																						

	} else if (CharItem.getStringValue() != null) {
		// --------------------------------------------
		// What do you know, it really is a string !!
		StringValue = CharItem.getStringValue();																						
		try {
		    // The stored text is sent as is, without trimming.
		    bbuf = AsciiEncoder.encode(CharBuffer.wrap(StringValue));
			ByteBuffShipToClient.clear();							
		    ByteBuffShipToClient.putInt(bbuf.limit()+4);
		    ByteBuffShipToClient.putInt(0);
			ByteBuffShipToClient.put(bbuf);								
		} catch (CharacterCodingException e) {
			ExcepName = ErrPath + "NON_ASCII_CHAR_IN_FIXED_STRING";
			ErrComment = "The  string has a non-asscii char for the item " + StringValue;
	        throw new GSEException(ErrComment, ExcepName);
		}		
	} else {
		// --------------------------------------------
		// The Composite structure item does not have any extractable elements
		// Just shoot back the fixed chars
		FixedValue = CharItem.getStrNonExtractCase();									
		// Reached only when the item type is neither extracted nor non-extracted, since a
		// non-extracted char item without stored text was already taken as composite; the text is
		// sent untrimmed.
		try {
		    bbuf = AsciiEncoder.encode(CharBuffer.wrap(FixedValue));
			ByteBuffShipToClient.clear();							
		    ByteBuffShipToClient.putInt(bbuf.limit()+4);
		    ByteBuffShipToClient.putInt(0);
			ByteBuffShipToClient.put(bbuf);								
		} catch (CharacterCodingException e) {
			ExcepName = ErrPath + "NON_ASCII_CHAR_IN_FIXED_STRING";
			ErrComment = "The XLATE string has a non-asscii char for the item " + FixedValue;
	        throw new GSEException(ErrComment, ExcepName);
		}		
	}		
} // end processAsPureChar


//=========================================================================================
//
//	Do the XlAte transform
//
//=========================================================================================	
private void processCharAsXlate(String ItemName, ByteBuffer ByteBuffShipToClient, ItemDefinitionObject CharItem)  throws GSEException {							
int		XlateValue;
ByteBuffer CharAsByteBuffer;

	// --------------------------------------------
	// Process the Xlate string
	ByteBuffShipToClient.clear();
	// The integer parser writes into the output buffer itself, with the value at offset 8, and
	// that value selects the XLATE entry; the buffer is then cleared and overwritten.
	I4Parse.ParseDB(ItemName, ByteBuffShipToClient);
	XlateValue = ByteBuffShipToClient.getInt(8);
	
	CharAsByteBuffer = CharItem.pullXlate(XlateValue);
	
	// --------------------------------------------
	// Create the correct out buffer
	ByteBuffShipToClient.clear();
	CharAsByteBuffer.position(0);
	// The whole XLATE buffer up to its capacity is sent, whatever position or limit it carried.
	CharAsByteBuffer.limit(CharAsByteBuffer.capacity());
	
	ByteBuffShipToClient.putInt(CharAsByteBuffer.limit() + 4);
	ByteBuffShipToClient.putInt(0); 
	ByteBuffShipToClient.put(CharAsByteBuffer);	
}


//=========================================================================================
//
//	Get the number and format it
//
//=========================================================================================	
private void processCharWithFormat(String ItemName, ByteBuffer ByteBuffShipToClient, ItemDefinitionObject CharItem)  throws GSEException {						
String	PrintfFormat, FormattedOut = null;
int		IntToFormat;
float	floatToFormat;
double	doubleToFormat;
ByteBuffer FormatByteBuff;

	// --------------------------------------------
	// Get the value to format
	PrintfFormat = CharItem.getFormat();
	// Only integer, float and double types produce text; each numeric parser leaves its value at
	// offset 8 of the output buffer.
	switch (CharItem.getDataType()) {
		case ItemDefinitionObject.INTEGER_DATA_TYPE:
			// --------------------------------------------
			// Integer
			I4Parse.ParseDB(ItemName, ByteBuffShipToClient);
			IntToFormat = ByteBuffShipToClient.getInt(8);
			// The item's format is a java.util.Formatter pattern; a conversion that does not fit
			// the argument, such as %d with a float, raises IllegalFormatConversionException.
			FormattedOut = String.format(PrintfFormat, IntToFormat);
			break;
			
		case ItemDefinitionObject.FLOAT_DATA_TYPE:
			// --------------------------------------------
			// FLOAT
			R4Parse.ParseDB(ItemName, ByteBuffShipToClient);
			floatToFormat = ByteBuffShipToClient.getFloat(8);
			FormattedOut = String.format(PrintfFormat, floatToFormat);
			break;
			
		case ItemDefinitionObject.DOUBLE_DATA_TYPE:
			// --------------------------------------------
			// DOUBLE
			R8Parse.ParseDB(ItemName, ByteBuffShipToClient);
			doubleToFormat = ByteBuffShipToClient.getDouble(8);
			FormattedOut = String.format(PrintfFormat, doubleToFormat);
			break;
	}
	
	// --------------------------------------------
	// Create the correct out buffer
	try {
		// The formatted text overwrites the numeric result in the same buffer, so clear must come
		// first to put the header back at offset 0.
		ByteBuffShipToClient.clear();
	    FormatByteBuff = AsciiEncoder.encode(CharBuffer.wrap(FormattedOut));
		
		ByteBuffShipToClient.putInt(FormatByteBuff.limit() + 4);
		ByteBuffShipToClient.putInt(0); 
		ByteBuffShipToClient.put(FormatByteBuff);
	} catch (CharacterCodingException e) { 
		String ExcepName = ErrPath + "NON_ASCII_CHAR_IN_XLATE";
		String ErrComment = "The XLATE string has a non-asscii char for the item " + ItemName;
        throw new GSEException(ErrComment, ExcepName);
	}	
}


//=========================================================================================
//
//	Get the number and format it
//
//=========================================================================================
private void processCharWithDefault(String ItemName, ByteBuffer ByteBuffShipToClient, ItemDefinitionObject CharItem)  throws GSEException {						
String	PrintfFormat, FormattedOut = null;
int		IntToFormat;
float	floatToFormat;
double	doubleToFormat;
ByteBuffer FormatByteBuff;

	// --------------------------------------------
	// Get the value to format
	PrintfFormat = CharItem.getFormat();
	
	// Same as the format path but with fixed patterns: %d for integers and %f, six decimals, for
	// float and double, so 2.5 becomes "2.500000".
	switch (CharItem.getDataType()) {
		case ItemDefinitionObject.INTEGER_DATA_TYPE:
			// --------------------------------------------
			// Integer
			I4Parse.ParseDB(ItemName, ByteBuffShipToClient);
			IntToFormat = ByteBuffShipToClient.getInt(8);
			FormattedOut = String.format("%d", IntToFormat);
			break;
			
		case ItemDefinitionObject.FLOAT_DATA_TYPE:
			// --------------------------------------------
			// FLOAT
			R4Parse.ParseDB(ItemName, ByteBuffShipToClient);
			floatToFormat = ByteBuffShipToClient.getFloat(8);
			FormattedOut = String.format("%f", floatToFormat);
			break;
			
		case ItemDefinitionObject.DOUBLE_DATA_TYPE:
			// --------------------------------------------
			// DOUBLE
			R8Parse.ParseDB(ItemName, ByteBuffShipToClient);
			doubleToFormat = ByteBuffShipToClient.getDouble(8);
			FormattedOut = String.format("%f", doubleToFormat);
			break;
	}

	// --------------------------------------------
	// Create the correct out buffer
	try {
		// String.format uses the default locale, so its digits and decimal separator decide
		// whether the text is ASCII; a non-ASCII result fails in the encoder and reaches the catch
		// below.
		ByteBuffShipToClient.clear();
	    FormatByteBuff = AsciiEncoder.encode(CharBuffer.wrap(FormattedOut));
		
		ByteBuffShipToClient.putInt(FormatByteBuff.limit() + 4);
		ByteBuffShipToClient.putInt(0); 
		ByteBuffShipToClient.put(FormatByteBuff);
	} catch (CharacterCodingException e) { 
		String ExcepName = ErrPath + "NON_ASCII_CHAR_IN_XLATE";
		String ErrComment = "The XLATE string has a non-asscii char for the item " + ItemName;
        throw new GSEException(ErrComment, ExcepName);
	}
}

} // end CLASS
