package edu.alvetec.space.swaves.stereoLib.event;

import edu.alvetec.space.swaves.GSEException.GSEException;
import edu.alvetec.space.swaves.GSEException.TMlibErrorStack;
import edu.alvetec.space.swaves.logServer.ClientSide.LogClient;
import edu.alvetec.space.swaves.logServer.ClientSide.TMlibLogLevel;
import edu.alvetec.space.swaves.stereoLib.Stream.StreamSource_Plugins.TMlibStream;
import edu.alvetec.space.swaves.stereoLib.item.InsertHiddenItems;
import edu.alvetec.space.swaves.stereoLib.item.ItemDB;
import edu.alvetec.space.swaves.stereoLib.item.TMlibAreaDataBuffers;
import edu.alvetec.space.swaves.stereoLib.item.item;

import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;

/**This class performs necessary tasks for an event builder to create an
 * event and issue a new record request. It is called by the
 * EventBuilder object to do filtering and stream specific tasks.
 * The event building methods in this class are called one at a time in the order below
 * <br> getNextRecord()        Gets the next packet into a internal buffer
 * <br> MatchOrSkip()          This True if the record should be inserted
 * <br> MatchOrAbort()         This is TRUE if a required value in the packet is found
 * <br> filter()               If this is TRUE the packet if kept
 * <br> validate()             If this is TRUE the packet is part of the event
 * <br> isLastRecord()         If this is TRUE a event has been created
 * <br> insertFirstRecordIntoBuffer() / insertAdditionalRecordIntoBuffer()  Copies the record into the Event Buffer
 * <br> next()                 Advance the pointer or search the stream until the next record
 *
 *<br> <b>Hidden Items Created by the Event Builder:</b>
 *<ul>
 *<li> 'EVENT_SAUSAGE_LENGTH'
 *<li> 'EVENT_NUM_BUILD_FAILURES'
 *<li> 'EVENT_NUM_BUILD_PACKETS'
 *<li> 'Time_BOE_days'
 *<li> 'Time_BOE_mSec_in_day'
 *<li> 'Time_EOE_days'
 *<li> 'Time_EOE_mSec_in_day'
 *</ul>
 */

public abstract class EventFilters {
    
    /**
     * Item read by the time helpers below for the begin and end of event times.
     */
    private String UR8_ItemName = "GetTime_UR8";
    
    private ByteBuffer    TempBuffer;
    private TMlibStream   StreamObj;
    private item          ItemObj;
    private ItemDB        XmlDB; // Object managing the item class's XML file
    private TMlibAreaDataBuffers Areas;
    
    /**
     * Area 0 holds each raw record as it is read and, after completeEventBuild, the finished
     * event.
     */
    private final int     EVENT_AREA_NUMBER=0; // Always goes in Area 0
    private int           FirstUR8_days;
    private int           FirstUR8_millesec;
    private int           LastUR8_days;
    private int           LastUR8_millesec;
    private int           meatLength;
    private int           PacketsFound;
    private int           NumEventBuildFails;
    
    private ByteBuffer    StreamBufferArea;// The area managed by this class buffer that will hold filtered data
                          // as it is read in
    private ByteBuffer    EventBeingBuiltBuffer; // The buffer that will hold the event sausage
    
    // ***** The next fields are the strings obtained from the item.XML need
    //       for the various filters associated with event building
    // The last packet indicator string
    private String LastPacketIndicator = null;
    
    // The first packet indicator string
    private String FirstPacketIndicator = null;
    
        // The string can be null; the boolean is set when the string was found in the item XML
    private String   VadidateStr=null;
    private boolean  UseVadidate = false;
    
    private String   FilterStr=null;
    private boolean  UseFilterStr = false;
    
    private String   CounterStr=null;
    private boolean  UseCounter=false;
    
    // The string can be null; the boolean is set when the string was found in the item XML
    private String   MatchAbortStr=null;
    private boolean  UseMatchAbort=false;
    
     // The string can be null; the boolean is set when the string was found in the item XML
    private String   MatchSkipStr=null;
    private boolean  UseMatchSkip=false;
    
    // The string indicating which of the bytes in hte original packet are to be kept
    // This can be a keyword itsm or a string 
    private String LastByteToKeepStr = null;
    private boolean UseLastByteToKeepStr = false;

    private String FirstByteToSlice=null;
    
    /**
     * Holds the boolean strings loaded in setItemObj and evaluates them; the validate string is
     * not loaded here and is read through ItemObj instead.
     */
    private EventCache BooleanTests;
    private int RecordLength;
    
    private TMlibErrorStack ErrorStack=new TMlibErrorStack();
    
    /* Error propagation set-up*/
    private static final String ErrPath = "Universe.edu.umn.space.swaves..stereoLib.event.";
    
    public void setXmlDB(ItemDB inXmlDB) {
        XmlDB=inXmlDB;
    }
    
    /**
     * setXmlDB must be called first, because the event attributes are read from XmlDB here.
     * setTMlibStream must come after, since it passes on the RecordLength set here.
     */
    public void setItemObj(item inItemObj)throws GSEException {
        ItemObj=inItemObj;
        
       RecordLength=ItemObj.getItemInt(EventPluginSelector.RECORD_LENGTH_STRING);
        
       Areas=ItemObj.AreaBuffers;
        
       // ***** Get the buffer area to get filtered data into
       StreamBufferArea=Areas.getAreaBuffer(EVENT_AREA_NUMBER);
       // The build buffer gets the same capacity as area 0, so the finished event always fits back
       // into area 0 in completeEventBuild.
       int MaxLengthStreamArea=StreamBufferArea.capacity();

       // ***** Now create an internally managed butter that will hold as much
       // sausage in raw bytes as the area buffer created for this stream
       EventBeingBuiltBuffer=ByteBuffer.allocateDirect(MaxLengthStreamArea);
        
       // Created before the attribute strings below, which are loaded into it.
       BooleanTests=new EventCache(ItemObj);
      
      
       // The time helpers read a double at absolute index 8, so this buffer needs at least 16
       // bytes.
       TempBuffer=ByteBuffer.allocateDirect(25);//At least ga double for floating point testing
       
    // Now load any strings needed to test booleans and flag if they could be used   
       if(XmlDB.hasAttribute("filter","event") ){
           FilterStr=XmlDB.getStrAttrLowCase("filter", "event");
           BooleanTests.loadItemString(FilterStr);
           UseFilterStr=true;
       }
      
        // The validate string is not loaded into BooleanTests; validate() reads it with
        // getItemInt.
        if(XmlDB.hasAttribute("validate","event") ){
            VadidateStr=XmlDB.getStrAttrLowCase("validate", "event");
            UseVadidate=true;
        }    
    
        if(XmlDB.hasAttribute("match_or_abort","event") ){
            MatchAbortStr=XmlDB.getStrAttrLowCase("match_or_abort", "event");
            BooleanTests.loadItemString(MatchAbortStr);
            UseMatchAbort=true;   
        }
    
        if( XmlDB.hasAttribute("match_or_skip","event") ){
            MatchSkipStr=XmlDB.getStrAttrLowCase("match_or_skip", "event");
            BooleanTests.loadItemString(MatchSkipStr);
            UseMatchSkip=true; 
        }
    
        if( XmlDB.hasAttribute("counter","event") ){
            CounterStr=XmlDB.getStrAttrLowCase("counter", "event");
            BooleanTests.loadItemString(CounterStr);
            UseCounter=true; 
        }
        
       // ***** Locate an item or keyword name string to hold the
       // last packet indicator
       
        if(XmlDB.hasAttribute("lastpacket","event") ){
            // Lastpacket and firstpacket have no Use flag. isLastRecord and isFirstRecord use the
            // string as stored, so the attribute must exist before they are called.
            LastPacketIndicator = XmlDB.getStrAttrLowCase("lastpacket","event");
            BooleanTests.loadItemString(LastPacketIndicator);
        }
       
       if(XmlDB.hasAttribute("firstpacket","event") ) {
           FirstPacketIndicator=XmlDB.getStrAttrLowCase("firstpacket","event");
           BooleanTests.loadItemString(FirstPacketIndicator);
       }

       // **** The first byte in a packet where the later packet requested will
       // be inserted
       FirstByteToSlice= XmlDB.getStrAttrLowCase("firstByteToSlice","event");
       
       // **** The last byte of the packet that will be included into the event
       // This defaults to the length of the packet
       if( XmlDB.hasAttribute("lastByteToSlice","event") ){
           // Without this attribute the copy ends at RecordLength.
           LastByteToKeepStr=XmlDB.getStrAttrLowCase("lastByteToSlice","event");
           UseLastByteToKeepStr=true;
       }
      
    }
    
    /**
     * Only the failure count is reset here; the buffers and packet counters are reset by
     * insertFirstRecordIntoBuffer.
     */
    public void NewEvent() {
        NumEventBuildFails=0;
    }
    
    public void setTMlibStream(TMlibStream inStreamObj) {
        StreamObj=inStreamObj;
        // RecordLength is set in setItemObj, so that call must come first.
        StreamObj.setRecordLength(RecordLength);
    }
    
    // ***** This clears out the various buffers associated with ne event build start
    private void clearBuilder() {
        // Called only when the first record of an event is inserted, so every event starts at byte
        // 0 of the build buffer.
        EventBeingBuiltBuffer.clear();
        StreamBufferArea.clear();
        meatLength=0;
        PacketsFound=0;
    }
    
    // ***** This method updates the last event values for this stream.
    public void cacheItemsForNextRecordTests()throws GSEException{
        BooleanTests.updateCache(); //This re-finds out the items value on the last event that the current new packet is requesting 
        
    }
    
    // ******* Return true if the last packet indicator is
    // equal to 1. The user must make sure that LastPacketIndicator contains the string
    // name of the last packet indicator.
    public boolean isLastRecord()throws GSEException{
         boolean LastRecord;
        // Only a value of exactly 1 marks the last record; 0, 2 or any other value does not.
        LastRecord=(ItemObj.getItemInt(LastPacketIndicator) == 1);
        return LastRecord;
    }
    
    // ******* Return true if the first packet indicator is
    // equal to 1. The user must make sure that FirstPacketIndicator contains the string
    // name of the first packet indicator.
    public boolean isFirstRecord()throws GSEException{
         boolean FirstRecord;
        FirstRecord=(ItemObj.getItemInt(FirstPacketIndicator) == 1);
        return FirstRecord;
    }
    
    /*
     * This method calculates the string kept in MatchSkipStr, if it exists.
     * If the string's calculation gives 1 the method returns TRUE; if the
     * string is not used, the method defaults to TRUE.
     */
    public boolean MatchOrSkip()throws GSEException {
        // A failed skip test is logged but not counted in NumEventBuildFails, unlike the abort,
        // validate and counter tests.
        boolean MachSkipBool=true;

        if (UseMatchSkip) {
            MachSkipBool=BooleanTests.evaluateString(MatchSkipStr);
            if(!MachSkipBool){
                LogClient.log(TMlibLogLevel.Event_Low, "Packet failed match or skip test");
            }
        }
        return MachSkipBool;
    }
    
    /*
     * This method calculates the string kept in MatchAbortStr, if it exists.
     * If the string's calculation gives 1 the method returns TRUE; if the
     * string is not used, the method defaults to TRUE.
     * If the string evaluates to anything else the number of build failures
     * is incremented and FALSE is returned.
     */
    public boolean MatchOrAbort()throws GSEException {
        
         boolean MachAbortBool=true;
         
       if (UseMatchAbort) {
            MachAbortBool=BooleanTests.evaluateString(MatchAbortStr);
            if(!MachAbortBool){
                NumEventBuildFails++;
                LogClient.log(TMlibLogLevel.Event_Low, "Packet failed match or abort test");
                
            }
        } // item abort string evaluation block
        return MachAbortBool;
    }

    
    // ****** This returns a true or false if the packets is of a type that will be
    // included in the event
    public boolean filter()throws GSEException {
        boolean FilterBool=true;
        
        if (UseFilterStr) {
            FilterBool=BooleanTests.evaluateString(FilterStr);
            if( !FilterBool) {
                LogClient.log(TMlibLogLevel.Event_Low, "Packet failed filter test");
            }
        }
        
    return FilterBool;
    }
    
    // ****** There is an item containing a boolean string that can be set to force an invalid record
    // no matter what the any of the other tests say
    public boolean validate()throws GSEException {
        
        boolean ValidateBool=true;
        
          if (UseVadidate) {
                // Only an item value of exactly 1 passes. A failure is counted even when the other
                // tests passed.
                ValidateBool=(ItemObj.getItemInt(VadidateStr) == 1);
                if( !ValidateBool) {
                      NumEventBuildFails++;
                      LogClient.log(TMlibLogLevel.Event_Low, "Packet failed validate test");
                }
            } // item validate string evaluation block
    
        return ValidateBool;
    }// end validate
    
    /* This test will check the numeric value of a counter and check it
     * with the expected value of this or the previous counter.
     */
    public boolean checkCounter()throws GSEException {
        boolean CounterGood=true;
        
        if (UseCounter) {
            CounterGood=BooleanTests.evaluateString(CounterStr);
            if( !CounterGood) {
                // A failed counter test is counted but not logged.
                NumEventBuildFails++;
            }
        }
        
        return CounterGood;
    }
    
    // Called by the first event build record found by the master stream
    // It is always inserted in full by grabbing <RecordLength> bytes and dropping
    // them into the event buffer at byte zero
    public void insertFirstRecordIntoBuffer()throws GSEException {
       LogClient.log(TMlibLogLevel.Event_Low, "First packet packet put in event buffer");
       // The builder is cleared before the copy so the event starts at byte 0, and the begin of
       // event time comes from this first record.
       clearBuilder();
       findFirstUR8();
       
       // The first record is copied whole from byte 0, header included.
       StreamBufferArea.position(0);
       
       // ** Set the limit for loading into the event
       int LastByte=RecordLength;
       if(UseLastByteToKeepStr) {
           LastByte=ItemObj.getItemInt(LastByteToKeepStr);
       }
       // LastByte is an exclusive end index: with 200, bytes 0 to 199 are copied. Buffer.limit
       // throws IllegalArgumentException if it is negative or above the area capacity.
       StreamBufferArea.limit(LastByte);
       
       try {
                // When the build buffer has too little room, put copies no bytes before throwing,
                // so the buffer keeps its earlier contents.
                EventBeingBuiltBuffer.put(StreamBufferArea);
         }catch (BufferOverflowException execp) {
                   // **** This exception means we found an event that is so long it will not fin in this packet system
                   // * to do this we need a larger area to put the event buffer into
                      String ExcepName=ErrPath+"EVENT_LENGTH_EXCEEDS_MAX";
                       String ErrComment="Error on first packet loaded into event";
                     throw new GSEException(ErrComment, ExcepName);
         }
         // The copy began at byte 0, so its length equals LastByte.
         meatLength+=LastByte; // **** increment the length of the event sausage
         PacketsFound++;
       }

    // Called by all ADDITIONAL event build records found by the master stream
    // Only the bytes from FirstByteToSlice up to the last byte to keep are copied.
    public void insertAdditionalRecordIntoBuffer()throws GSEException {
       LogClient.log(TMlibLogLevel.Event_Low, "Additional packet packet put in event buffer");
       
       int FirstByte=ItemObj.getItemInt(FirstByteToSlice);
       // The position is set before the limit, so the copy starts at FirstByte and the bytes
       // before it are left out.
       StreamBufferArea.position(FirstByte);
       
       // ** Set the number of bytes that will get into the event buffer
       int LastByte=RecordLength;
       if(UseLastByteToKeepStr) {
           LastByte=ItemObj.getItemInt(LastByteToKeepStr);
       }
       StreamBufferArea.limit(LastByte);
       
       // ***** Attempt to copy the rest of the packet into the event buffer
          try{
                EventBeingBuiltBuffer.put(StreamBufferArea);
                }catch (BufferOverflowException execp) {
                       // **** This exception means we found an event that is so long it will not fin in this packet system
                       // * to do this we need a larger area to put the event buffer into
                  String ExcepName=ErrPath+"EVENT_LENGTH_EXCEEDS_MAX";
                  String ErrComment="Error on first packet loaded into event";
                  throw new GSEException(ErrComment, ExcepName);
                }// *** End exception catch for buffer limit exceeded
      
                // For example, FirstByte 12 and LastByte 200 append 188 bytes, the same count that
                // put copied.
                meatLength+=LastByte-FirstByte; // **** increment the length of the event sausage
                PacketsFound++;
    }// ** end of insertAditionalRecordIntoBuffer()
    
    private void findFirstUR8()throws GSEException {
        // Both values come from the time item of the record currently in area 0.
        FirstUR8_days=GRT_UR8_Day();
        FirstUR8_millesec=GRT_UR8_millisec();
                }
    
    private int GRT_UR8_Day()throws GSEException {
        ItemObj.getItemR8AsByteBuff(UR8_ItemName,TempBuffer);
         double UR8=TempBuffer.getDouble(8);  
         // floor keeps the day at or below the value for negative times too, so -0.25 gives day -1
         // and, from millisecOfDay, 64800000 ms.
         int Day=(int)java.lang.Math.floor(UR8);
        return Day;
    }
 
    private int GRT_UR8_millisec()throws GSEException {
       ItemObj.getItemR8AsByteBuff(UR8_ItemName,TempBuffer);
         return InsertHiddenItems.millisecOfDay(TempBuffer.getDouble(8));
         }
    
   /* Reads the next record from the stream into the stream area buffer.
    */
    public void getNextRecord()throws GSEException {
       // Cleared first so no item value from the previous record is reused for the new one.
       ItemObj.clearCache();
        
        // *** Prepare to get the next packet out of the event buffer
    // *** Get next raw packet
       StreamBufferArea.clear();
       // The limit stops the stream from writing more than one record into the area.
       StreamBufferArea.limit(RecordLength);
       StreamObj.getNextRecord(StreamBufferArea);
       // flip sets the limit to where the stream stopped writing and the position to 0, so the
       // record is read from its first byte.
       StreamBufferArea.flip();
    }
    
    /* This method closes up the even
     * sausage and makes sure the hidden item values are set.
     */
    public void completeEventBuild() throws GSEException {
        // The end of event time is read from the last record while it is still in area 0, before
        // the event is copied over it below.
        LastUR8_days=GRT_UR8_Day();
        LastUR8_millesec=GRT_UR8_millisec();
        
        // The hidden items are written before the event is copied into area 0.
        ItemObj.insertIntIntoHiddenArea("EVENT_SAUSAGE_LENGTH",meatLength);
        ItemObj.insertIntIntoHiddenArea("EVENT_NUM_BUILD_FAILURES",NumEventBuildFails); 
        ItemObj.insertIntIntoHiddenArea("EVENT_NUM_BUILD_PACKETS",PacketsFound); 
                    
        ItemObj.insertIntIntoHiddenArea("Time_BOE_days",FirstUR8_days); 
        ItemObj.insertIntIntoHiddenArea("Time_BOE_mSec_in_day",FirstUR8_millesec);
        ItemObj.insertIntIntoHiddenArea("Time_EOE_days",LastUR8_days); 
        ItemObj.insertIntIntoHiddenArea("Time_EOE_mSec_in_day",LastUR8_millesec);
        NumEventBuildFails=0; // Reset for the next build
    
        // flip limits the copy to the bytes put so far, which is meatLength when every put
        // succeeded.
        EventBeingBuiltBuffer.flip();
        StreamBufferArea.clear();
        // Area 0 has the same capacity as the build buffer and was just cleared, so this put
        // cannot overflow.
        StreamBufferArea.put(EventBeingBuiltBuffer);
        StreamBufferArea.flip();
        
         // Items read after this are evaluated on the built event, not on the last raw record.
         ItemObj.clearCache();// **** Force the items to re-evaluate with the event that was just created
    }// ** end of completeEventBuild()

    // *** Update a packets event row of values before it's newRequest next() button can be pushed at the end of that packets processing.
   public abstract void next()throws GSEException;
}
