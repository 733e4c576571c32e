package edu.alvetec.space.swaves.stereoLib.item;

import edu.alvetec.space.swaves.GSEException.GSEException;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.ParseExpression;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.ParseExpressionChar;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.ParseExpressionR4;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.ParseExpressionR8;

import java.nio.ByteBuffer;

/**
 * This class is the proggramming interface for the rest of the stereo 
 * telemetry library. This class supports both domain and hidden areas. 
 * Data can be inserted into these areas so that database functions can return values to the 
 * user. This is the object that should be directly used by all datamaps 
 * and other objects that need to change the item manager.  
 *
 * The <code>item</code> contains instances of all of the item parsers, 
 * and the item database. Users of the item class 
 * should create a single instance of it, and then insert all 
 * the TM areas the user will use with the 
 * {@link edu.alvetec.space.swaves.stereoLib.item.item#AreaBuffers AreaBuffers} object.
 * The item database is installed with
 * {@link edu.alvetec.space.swaves.stereoLib.item.item#insertRangeForDB(ItemDB) insertRangeForDB}.
 */
public final class item {

    /**
     * Area ids: non-negative ids are all the stream area, and negative ids are the hidden areas.
     */
    public static final int FROM_STREAM_AREA = 0;
    public static final int DOMAIN_AREA = -1;
    public static final int STREAM_META_DATA_AREA = -2;
    public static final int EVENT_BUILD_AREA = -3;
    
    private ParseExpression I4Parse = new ParseExpression();
    private ParseExpressionR4 R4Parse = new ParseExpressionR4();
    private ParseExpressionR8 R8Parse = new ParseExpressionR8();
    private ParseExpressionChar CharParser = new ParseExpressionChar();
    
    private InsertHiddenItems InsertItems;
    
    /**
     * Here is an area buffers object in which users need to place all of the 
     * area buffers (local and telemetry) to have the item class start returning data from 
     * the requested areas. The areas can be marked readable.
     */
    public TMlibAreaDataBuffers AreaBuffers = new TMlibAreaDataBuffers();

    /**
     * The item database shared by all of the item parsers.
     */
    public ItemDB ItemDataBase;
    
    /**
     * The parsers refer to one another, so every cross reference is wired here before any parse
     * call. The item database is supplied later by insertRangeForDB.
     */
    public item() {
        //Set references so that any of the parsing objects can access 
        //any other of the item parsing objects.
        
        I4Parse.setCharParser(CharParser);
        I4Parse.setAreaBuffers(AreaBuffers);
        
        R4Parse.setI4Parser(I4Parse);
        R4Parse.setR8Parse(R8Parse);
        R4Parse.setCharParser(CharParser);
        
        R8Parse.setI4Parser(I4Parse);
        R8Parse.setR4Parser(R4Parse);
        R8Parse.setCharParser(CharParser);
        
        CharParser.setI4Parser(I4Parse);
        CharParser.setR4Parser(R4Parse);
        CharParser.setR8Parser(R8Parse);
        CharParser.setAreaBuffers(AreaBuffers);
    }

    /**
     * Installs the item database and hands it to all of the item parsers.
     * 
     * @param inItemDataBase All of the packet definition information
     * @throws GSEException
     */
    public void insertRangeForDB(ItemDB inItemDataBase) throws GSEException{
        // Must run before any getItem call or createHiddenAreas, because the parsers and the
        // hidden-area inserter read the database set here.
        ItemDataBase = inItemDataBase;
        ItemDataBase.setI4Parse(I4Parse);
        I4Parse.setItemDB(ItemDataBase);
        R4Parse.setItemDB(ItemDataBase);
        R8Parse.setItemDB(ItemDataBase);
        CharParser.setItemDB(ItemDataBase);
    }
    
    /**
     * The item manager will clear out the ByteBuffer that is pass in and then 
     * place the requested item into it as an integer.
     * @param ItemName Any of the items inserted into the item manager's list of available pools.
     * @param ByteBuffShipToClient The ByteBuffer in which to place the data.
     * @throws GSEException
     * @see ParseExpression
     */
    public void getItemI4AsByteBuff(String ItemName, ByteBuffer ByteBuffShipToClient) throws GSEException {
        // Clearing resets position and limit only; the parser then writes from position 0.
        ByteBuffShipToClient.clear();
        I4Parse.ParseDB(ItemName, ByteBuffShipToClient);
    }
    /**
     * 
     * @param ItemName Name of the item to return when converted to a float32.
     * @param ByteBuffShipToClient ByteBuffer to place the data into.
     * This method first clears the ByteBuffer and then inserts the desired item.
     * @throws GSEException
     */
    public void getItemR4AsByteBuff(String ItemName, ByteBuffer ByteBuffShipToClient) throws GSEException {
        ByteBuffShipToClient.clear();
        R4Parse.ParseDB(ItemName,ByteBuffShipToClient);
    }
    /**
     * This is a public routine that allows users of the item manager to 
     * pull doubles out of the item manager. The ByteBuffer is cleared first and 
     * the item is then placed into it.
     * @param ItemName Name of the item to return as a double.
     * @param ByteBuffShipToClient This ByteBuffer is the data repository for the value returned by the 
     * system.
     * @throws GSEException
     */
    public void getItemR8AsByteBuff(String ItemName, ByteBuffer ByteBuffShipToClient) throws GSEException {
        ByteBuffShipToClient.clear();
        R8Parse.ParseDB(ItemName, ByteBuffShipToClient);
    }
    
    /**
     * @param ItemName Name of the item to return as characters.
     * @param ByteBuffShipToClient This ByteBuffer is cleared and then receives the characters of the item.
     * @throws GSEException Passes up any error from
     * {@link edu.alvetec.space.swaves.stereoLib.item.itemparser.ParseExpressionChar#ParseDB(java.lang.String, 
     * java.nio.ByteBuffer) ParseDB(String ItemID, ByteBuffer outBuff)}
     * @see  ParseExpressionChar
     */
    public void getItemCharByteBuff(String ItemName, ByteBuffer ByteBuffShipToClient) throws GSEException{
        ByteBuffShipToClient.clear();
        CharParser.ParseDB(ItemName, ByteBuffShipToClient);
    }

    /**
     * Clears the cache of the integer item parser.
     */
    public void clearCache() {
        // Only the integer parser's cache is cleared here.
        I4Parse.clearCache();
    }
    /**
     * This allows direct access into the item manager using the key name to get the item as an int.
     * @param stringToParse Name of the item or expression to parse.
     * @return The value of the item as an int.
     * @throws GSEException
     * @see ParseExpression
     */
    public int getItemInt(String stringToParse) throws GSEException  {
        return I4Parse.getItemInt(stringToParse);
    }
    
    /**
     * Creates the inserter for the hidden areas, using the current item database.
     */
    public void createHiddenAreas() throws GSEException{
        // Takes whatever ItemDataBase holds at this moment, so insertRangeForDB must come first.
        // Until this runs, the hidden-area methods below throw NullPointerException.
        InsertItems = new InsertHiddenItems(I4Parse,AreaBuffers);
        InsertItems.setItemDB(ItemDataBase);
    }
    
    /**
     * Set the readable state of an area.
     * @param AreaID -1 and it will be a domain, and -2 it will be a metadta
     *               EVENT_BUILD_AREA (-3) is the event build area.
     *               Non-negative IDs all refer to the stream area.
     * @param LockState true if the area can be read.
     */
    public void setAreaReadable(int AreaID, boolean LockState) {
        AreaBuffers.setReadable(AreaID, LockState);
    }
    
    /**
     * Must be called before any stream read; it also resizes the OutBuf of AreaBuffers to 8 times
     * MainAreaLength.
     */
    public void createPrimaryArea(int MainAreaLength){
        AreaBuffers.addArea(item.FROM_STREAM_AREA, MainAreaLength);
    }

    public void insertStringInHiddenArea(String ItemName, String ItemValue) throws GSEException{
        this.InsertItems.insertStringInHiddenArea(ItemName, ItemValue);
    }
    
    public void insertIntIntoHiddenArea(String ItemName, int ItemValue) throws GSEException{
        this.InsertItems.insertIntIntoHiddenArea(ItemName, ItemValue);
    }
    
    public ByteBuffer mapToArea(String ItemName) throws GSEException{
        return this.InsertItems.mapToArea(ItemName);
    }
    
    /**
     * Splits a time value between two items, one for days and one for milliseconds.
     */
    public void insertUR8(String DayItemName, String MilleSecItemName, double UR8) throws GSEException{
        this.InsertItems.insertUR8(DayItemName, MilleSecItemName, UR8);
    }

    
}
