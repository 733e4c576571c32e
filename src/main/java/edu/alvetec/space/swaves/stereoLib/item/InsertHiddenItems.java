package edu.alvetec.space.swaves.stereoLib.item;

import edu.alvetec.space.swaves.GSEException.GSEException;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.ParseExpression;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * This will allow the Stereo Library clients to insert data into the hidden
 * areas defined in the Item 4.
 *
 */
public class InsertHiddenItems {
	private ItemDB ItemDataBase;
	private ParseExpression I4Parse;
	private TMlibAreaDataBuffers AreaBuffers;
	private Charset AsciiCharset = Charset.forName("US-ASCII");

	
	/**
	 * Adds one area buffer for every hidden area set up in the Item 4.
	 * Hidden areas are referenced as areas less than 0.
	 * 
	 * @param inI4Parse
	 * @param inAreaBuffers
	 * @throws GSEException 
	 */
    public InsertHiddenItems
        (ParseExpression inI4Parse, TMlibAreaDataBuffers inAreaBuffers) 
        throws GSEException {
    	
    	I4Parse = inI4Parse;
    	AreaBuffers = inAreaBuffers;
    	int NumHidden = I4Parse.getItemInt("NUMBER_HIDDEN_AREAS");
    	// The hidden areas are numbered from 1 to NumHidden inclusive. A count of zero or less
    	// adds no areas.
    	for(int i =1; i<NumHidden+1; i++) {
    		String LengthAreaItemName = "LENGTH_HIDDEN_AREA_"+i;
    		int LengthArea = I4Parse.getItemInt(LengthAreaItemName);
    		// This uses negative area value to correspond to the hidden areas.
    		// The hidden areas in the Item 4 are index from 1 to N.  These
    		// are converted to -1 to -N.  Positive numbered area
    		// represent the data frame areas.
    		AreaBuffers.addArea((-1* i), LengthArea);
    	}
    }
    
    public void setItemDB(ItemDB inItemDataBase) {
    	ItemDataBase = inItemDataBase;
    }
    
    /**
     * Writes an ASCII string into the hidden area of the named item,
     * shortening it when it is longer than the item and padding it with
     * spaces when it is shorter.
     * @param ItemName
     * @param ItemValue
     * @throws GSEException
     */
    public void insertStringInHiddenArea
        (String ItemName, String ItemValue) throws GSEException {
    	ItemDefinitionObject ItemDefObj 
    	    = ItemDataBase.getValidItemDefObj(ItemName);
    	int Area = I4Parse.getItemInt(ItemDefObj.getStrArea());
    	int BitOffset 
    	    = I4Parse.getItemInt(ItemDefObj.getStrBitsOffsetFromStartOfArea());
    	int LengthBytes = 
    	    I4Parse.getItemInt(ItemDefObj.getStrLengthInBits()) /8;
    	// LengthBytes is the item bit length divided by 8, so leftover bits are dropped. For
    	// example, 20 bits gives 2 bytes.
    	if(ItemValue.length() > LengthBytes) {
    		// too long of a string
    		ItemValue = ItemValue.substring(0, LengthBytes);
    	}
    	// Spaces fill the rest of the item, so a shorter string replaces all of a longer one.
    	ItemValue = String.format("%-" + LengthBytes + "s", ItemValue);
    	AreaBuffers.insertBuffer
    	    (Area, BitOffset, this.AsciiCharset.encode(ItemValue));
    	// Values read before this write must not be served from the I4 cache.
    	I4Parse.clearCache();
    }
   
    public void insertIntIntoHiddenArea(String ItemName, int ItemValue) 
        throws GSEException {
    	ItemDefinitionObject ItemDefObj 
    	    = ItemDataBase.getValidItemDefObj(ItemName);
    	int Area = I4Parse.getItemInt(ItemDefObj.getStrArea());
    	int BitOffset = 
    	    I4Parse.getItemInt(ItemDefObj.getStrBitsOffsetFromStartOfArea());
    	// The offset is in bits from the start of the area, which may be a negative hidden area.
    	AreaBuffers.insertInt(Area, BitOffset, ItemValue);
    	I4Parse.clearCache();
    }
    
    public java.nio.ByteBuffer mapToArea(String ItemName) 
        throws GSEException {
    	
    	ItemDefinitionObject ItemDefObj 
    	    = ItemDataBase.getValidItemDefObj(ItemName);
    	int Area = I4Parse.getItemInt(ItemDefObj.getStrArea());
    	int BitOffset 
    	    = I4Parse.getItemInt(ItemDefObj.getStrBitsOffsetFromStartOfArea());
    	int LengthBits = I4Parse.getItemInt(ItemDefObj.getStrLengthInBits());
    	// Returns a buffer over the item bits in its area, so callers can write in place.
    	return AreaBuffers.makeMap(Area, BitOffset, LengthBits);    	
    }
    
    public void insertUR8(String DayItemName, String MilleSecItemName,
    		double UR8) throws GSEException {
    	// UR8 is split into whole days and milliseconds of the day. For example, 10.5 gives day 10
    	// and 43200000 ms.
    	double Day =Math.floor(UR8);
    	insertIntIntoHiddenArea(MilleSecItemName, millisecOfDay(UR8));
    	insertIntIntoHiddenArea(DayItemName, (int)Day);
    }

    /**
     * The nearest millisecond of the day of a UR8, held below 86400000.
     */
    public static int millisecOfDay(double UR8) {
    	double FractDays = UR8-Math.floor(UR8);
    	return (int) Math.min(Math.round( FractDays*8.64E07), 86399999);
    }
}
