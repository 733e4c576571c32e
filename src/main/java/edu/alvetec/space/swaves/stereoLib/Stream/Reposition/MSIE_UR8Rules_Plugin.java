/*
 * Reads record times from a TMlib stream for StreamReposition's search. The constructor loads the
 * item database, lays the items out in RecordStep_Item and binds an event reader built over them
 * to the stream. getStreamPosition(long) seeks to a record, reads it through that reader and
 * copies SetTime_UR8 into the shared TempBuff. The single-step search walks backwards by repeating
 * that call.
 */
package edu.alvetec.space.swaves.stereoLib.Stream.Reposition;

import edu.alvetec.space.swaves.GSEException.GSEException;
import edu.alvetec.space.swaves.stereoLib.Stream.StreamSource_Plugins.TMlibStream;
import edu.alvetec.space.swaves.stereoLib.event.EventPluginSelector;
import edu.alvetec.space.swaves.stereoLib.event.TMlibEvent;
import edu.alvetec.space.swaves.stereoLib.item.ItemDB;
import edu.alvetec.space.swaves.stereoLib.item.item;

import java.nio.ByteBuffer;

public class MSIE_UR8Rules_Plugin implements RepositionRules_Plugin {
    private item RecordStep_Item = new item();
    private TMlibEvent RecordStep_Event;
    private TMlibStream MSIE_Stream;
    private String UR8forSetTime = "SetTime_UR8";
    public String UR8forGetTime = "GetTime_UR8";
    /**
     * Both getters read the double at byte offset 8, so the item written here must fill bytes 8 to
     * 15.
     */
    private ByteBuffer TempBuff = ByteBuffer.allocateDirect(20);

    public MSIE_UR8Rules_Plugin(TMlibStream inMSIE_Stream,String[] LevelNames) throws GSEException {
        MSIE_Stream = inMSIE_Stream;

        // Writes into the caller's array, which therefore needs at least five entries.
        LevelNames[4] = "packet";
        ItemDB XmlDb = new ItemDB();
        XmlDb.LoadDB(LevelNames);
        RecordStep_Item.insertRangeForDB(XmlDb); //add items to Item
        RecordStep_Item.createHiddenAreas();
       //push items to item structure
        RecordStep_Event=EventPluginSelector.pickEventBuilder(XmlDb,RecordStep_Item);
        RecordStep_Event.setTMlibStream(MSIE_Stream);
    }

    public double getStreamPosition(long RecordLocationInStream) throws GSEException {
       MSIE_Stream.setRecordIndexInStream(RecordLocationInStream);
       RecordStep_Event.next();
       TempBuff.clear();
       RecordStep_Item.getItemR8AsByteBuff(UR8forSetTime,TempBuff);
       // Setting the index again after the read leaves the stream on the requested record,
       // whatever position the read left it at.
       MSIE_Stream.setRecordIndexInStream(RecordLocationInStream);
       return TempBuff.getDouble(8);
    }

    public double getStreamPosition() throws GSEException {
        // Reads GetTime_UR8 from the record the item last held, without seeking or clearing the
        // buffer.
        RecordStep_Item.getItemR8AsByteBuff(UR8forGetTime,TempBuff);
        return TempBuff.getDouble(8);
    }

    public void getStreamPositionBySingleStep(double TargetUR8, long RecordLocationInStream, double ErrorInUR8) throws GSEException {
         double CurrentUR8;
        // Step back one record at a time until the record time is before the target
        while( (ErrorInUR8 >= 0) && (RecordLocationInStream != 0)){
          RecordLocationInStream--;
          // Each read leaves the stream on that record, so the loop ends on the first record
          // earlier than the target, or on record 0.
          CurrentUR8 = getStreamPosition(RecordLocationInStream);
          ErrorInUR8 = CurrentUR8 - TargetUR8;
        }

    }
}
