/*
 * Holds the definition of one telemetry item as a parser fills it in: its name, data type and item
 * type codes, bit-layout fields kept as text, validity, printf format, plugin arguments and an
 * XLATE table that maps integer codes to ASCII bytes. Most setters only store their value, but
 * setFormat and putInXlateHash also raise presence flags, so readers should check isFormat_Present
 * or isXLATE_Present before using those values.
 */
package edu.alvetec.space.swaves.stereoLib.item;

import edu.alvetec.space.swaves.GSEException.GSEException;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.HashMap;

public class ItemDefinitionObject{

    /**
     * Prefix joined with the error name to form the exception name thrown by putInXlateHash.
     */
    private String ErrPath = "Universe.edu.umn.space.swaves.stereoLib.item.itemparser.";

    private Charset AsciiCharset = Charset.forName("US-ASCII");
    /**
     * Each object keeps its own encoder, reused by every putInXlateHash call;
     * CharsetEncoder.encode(CharBuffer) resets it before each use.
     */
    private CharsetEncoder AsciiEncoder = AsciiCharset.newEncoder();
    
    private String nameOfItem;
    
    /**
     * Meant to hold one of the four DATA_TYPE constants below; the setter does not check the
     * value.
     */
    private int Datatype;
    public static final int INTEGER_DATA_TYPE = 1;
    public static final int FLOAT_DATA_TYPE = 2;
    public static final int DOUBLE_DATA_TYPE = 3;
    public static final int CHAR_DATA_TYPE = 4;
    
    /**
     * Meant to hold EXTRACT_ITEM or NON_EXTRACT_ITEM; the setter does not check it either.
     */
    private int ItemType;
    public static final int EXTRACT_ITEM = 1;
    public static final int NON_EXTRACT_ITEM = 2;
    
    private String strNonExtractCase;
    
    //String value held by the item, if any.
    private String StringValue = null;
    
    /**
     * Stays "1" unless setStrValidity replaces it.
     */
    private String strValidity = "1";
    
    private String PrintfFormat;
    /**
     * Becomes true only through setFormat, even if that call passes null.
     */
    private boolean Format_Present = false;
    
    /**
     * The layout fields are stored as the given strings; nothing in this class parses or checks
     * them as numbers.
     */
    private String strBitsOffsetFromStartOfArea;
    private String strLengthInBits;
    
    private String strBitsOffsetToNextElementInDataBlock;
    
    private String strRepetitionsInSingleDataBlock;
    
    private String strBitsOffsetToNextDataBlock;
    
    private String strTotalNumberOfDataBlocks;
    
    private String strSigned;
    
    private String strArea;

    private String XMLFileCommonPath = null;
    
    /**
     * Raw map from Integer keys to ByteBuffer values; pullXlate casts each value back to
     * ByteBuffer.
     */
    private HashMap XlateHash = new HashMap();
    
    private HashMap<String,String> PluginArgs;
    
    /**
     * Set only through setPluginArgsPresent; setPluginArgs leaves it unchanged.
     */
    private boolean PluginArgsPresent = false;
    
    //This is the status of the XLATE configuration.
    private boolean XLATE_Present = false;
    
    /**
     * Sets the common path of the xml file this item was defined in.
     * 
     * @param inXMLFileCommonPath 
     */
    public void setXMLFileCommonPath(String inXMLFileCommonPath) {
        this.XMLFileCommonPath = inXMLFileCommonPath;
    }

    public void setPluginArgsPresent(boolean inPluginArgsPresent) {
        this.PluginArgsPresent = inPluginArgsPresent;
    }
    
    public boolean isPluginArgsPresent(){
        return PluginArgsPresent;
    }
    
    

    public String getXMLFileCommonPath() {
        return XMLFileCommonPath;
    }

    public void setPluginArgs(HashMap<String, String> inPluginArgs) {
        this.PluginArgs = inPluginArgs;
    }

    public HashMap<String, String> getPluginArgs() {
        return PluginArgs;
    }

    public void setDataType(int inputDatatype) {
        this.Datatype = inputDatatype;
    }
    
    public int getDataType(){
        return Datatype;
    }

    public void setStringValue(String inStringValue) {
        this.StringValue = inStringValue;
    }

    public String getStringValue() {
        return StringValue;
    }


    public void setNameOfItem(String inNameOfItem) {
        this.nameOfItem = inNameOfItem;
    }

    public String getNameOfItem() {
        return nameOfItem;
    }
    
    public void setItemType(int inputItemType) {
        this.ItemType = inputItemType;
    }
    
    public int getItemType(){
        return ItemType;
    }

    public void setStrNonExtractCase(String inputStrNonExtractCase) {
        // Stored lower-cased, so "Zero" and "ZERO" are kept as "zero"; a null argument throws
        // NullPointerException.
        this.strNonExtractCase = inputStrNonExtractCase.toLowerCase();
    }
    
    public String getStrNonExtractCase(){
        return strNonExtractCase;
    }

    public void setStrBitsOffsetFromStartOfArea(String inputStrBitsOffsetFromStartOfArea) {
        this.strBitsOffsetFromStartOfArea = inputStrBitsOffsetFromStartOfArea;
    }
    
    public String getStrBitsOffsetFromStartOfArea(){
        return strBitsOffsetFromStartOfArea;
    }

    public void setStrLengthInBits(String inputStrLengthInBits) {
        this.strLengthInBits = inputStrLengthInBits;
    }
    
    public String getStrLengthInBits(){
        return strLengthInBits;
    }

    public void setStrBitsOffsetToNextElementInDataBlock(String inStrBitsOffsetToNextElementInDataBlock) {
        this.strBitsOffsetToNextElementInDataBlock = inStrBitsOffsetToNextElementInDataBlock;
    }
    
    public String getStrBitsOffsetToNextElementInDataBlock(){
        return strBitsOffsetToNextElementInDataBlock;
    }

    public void setStrRepetitionsInSingleDataBlock(String inputStrRepetitionsInSingleDataBlock) {
        this.strRepetitionsInSingleDataBlock = inputStrRepetitionsInSingleDataBlock;
    }
    
    public String getStrRepetitionsInSingleDataBlock(){
        return strRepetitionsInSingleDataBlock;
    }

    public void setStrBitsOffsetToNextDataBlock(String inputStrBitsOffsetToNextDataBlock) {
        this.strBitsOffsetToNextDataBlock = inputStrBitsOffsetToNextDataBlock;
    }
    
    public String getStrBitsOffsetToNextDataBlock(){
        return strBitsOffsetToNextDataBlock;
    }

    public void setStrTotalNumberOfDataBlocks(String inputStrTotalNumberOfDataBlocks) {
        this.strTotalNumberOfDataBlocks = inputStrTotalNumberOfDataBlocks;
    }
    
    public String getStrTotalNumberOfDataBlocks(){
        return strTotalNumberOfDataBlocks;
    }

    public void setStrArea(String inputStrArea) {
        this.strArea = inputStrArea;
    }
    
    public String getStrArea(){
        return strArea;
    }
    
    public void setStrValidity(String inStrValidity){
        this.strValidity = inStrValidity;
    }
    
    public String getStrValidity() {
        return strValidity;
    }

    public void setStrSigned(String inputstrSigned) {
        this.strSigned = inputstrSigned;
    }
    
    public String getStrSigned(){
        return strSigned;
    }
    
    public void putInXlateHash(int key, String value) throws GSEException{

        // Raised before encoding, so a string that fails to encode still marks XLATE as present.
        XLATE_Present = true;
        
        try {
            // The convenience encode reports malformed and unmappable input as a
            // CharacterCodingException, so "é" fails while "ON" gives a new buffer with position 0
            // and limit 2.
            ByteBuffer bbuf = AsciiEncoder.encode(CharBuffer.wrap(value));
            // A repeated key replaces the bytes stored earlier for it.
            XlateHash.put(new Integer(key), bbuf);
        } catch (CharacterCodingException e) {
            String ExcepName = ErrPath+"NON_ASCII_CHAR_IN_XLATE";
            String ErrComment = "The XLATE string has a non-asscii char for the item "+nameOfItem;
            throw new GSEException(ErrComment, ExcepName);
        }
    }
    
    public ByteBuffer pullXlate(int XlateValue){
        // Returns null for a code that was never put; otherwise each call returns the same buffer,
        // so a caller that moves its position changes it for the next call.
        return (ByteBuffer)XlateHash.get(new Integer(XlateValue));
    }
    
    public boolean isXLATE_Present(){
        return XLATE_Present;
    }

    public void setFormat(String inPrintfFormat) {
        // Once set, the flag is never cleared by anything in this class.
        this.Format_Present = true;
        this.PrintfFormat = inPrintfFormat;
    }
    
    public String getFormat() {
        return PrintfFormat;
    }
    
    public boolean isFormat_Present(){
        return Format_Present;
    }

    
}
