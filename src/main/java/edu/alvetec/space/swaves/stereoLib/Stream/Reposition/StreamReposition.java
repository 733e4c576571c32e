/*
 * Moves a seekable TMlib stream to the record nearest a target time. configure must run first: it
 * reads the first and last record times through the rules plugin and derives an average time per
 * record. TM_Set_Position then reopens the start, opens another source when the target lies
 * outside the loaded range, or guesses an index by interpolation. It refines that guess with
 * binaryHuntForUR8 and a final backward single step. Each time is read through the plugin, which
 * also leaves the stream on the record it read; mark and reset save and restore a record index.
 */
package edu.alvetec.space.swaves.stereoLib.Stream.Reposition;

import edu.alvetec.space.swaves.GSEException.GSEException;
import edu.alvetec.space.swaves.logServer.ClientSide.LogClient;
import edu.alvetec.space.swaves.logServer.ClientSide.TMlibLogLevel;
import edu.alvetec.space.swaves.stereoLib.Stream.StreamSource_Plugins.TMlibStream;

public class StreamReposition {

    /**
     * Prefix joined with a code suffix to form the GSEException error code.
     */
    private static final String ErrPath = "Universe.edu.umn.space.swaves.stereoLib.stream.";

    /**
     * TM_Set_Position compares the target to this value with ==, and on a match reopens from time
     * 0.0 without any search.
     */
    public static final double GOTO_BOR = 0.0;

    public static final String UR8forGetTime = "GetTime_UR8";

    private TMlibStream TMStream;
    private RepositionRules_Plugin UR8Rules_Plugin;

    /**
     * FirstUR8 and LastUR8 stay -1.0 until configure runs on a seekable stream.
     */
    private double FirstUR8 = -1.0;
    private double LastUR8 = -1.0;
    private double DeltaUR8 = 0.0;
    private long NumRecordsInStream;
    /**
     * Set only by configure and binaryHuntForUR8, not by setRecordIndexInStream; mark copies it.
     */
    private long RecordLocationInStream;
    private long MarkRecordLocationInStream;

    public StreamReposition(TMlibStream inTMStream, RepositionRules_Plugin inUR8Rules_Plugin) throws GSEException {
        UR8Rules_Plugin = inUR8Rules_Plugin;
        TMStream = inTMStream;
    }


    public double getFirstTimeStamp(){
        return FirstUR8;
    }

    public double getLastTimeStamp(){
        return LastUR8;
    }

    public void configure() throws GSEException{

        // For a stream that cannot seek nothing is read and every field keeps its value.
        if(TMStream.isPossibleToSetPosition()){
            FirstUR8 = UR8Rules_Plugin.getStreamPosition(0);
            NumRecordsInStream = TMStream.getNumRecordsInStream();            
            LastUR8 = UR8Rules_Plugin.getStreamPosition(NumRecordsInStream-1);
            // Reading the last record left the stream there, so the index goes back to 0.
            TMStream.setRecordIndexInStream(0);
            RecordLocationInStream = 0;
            // Example: FirstUR8 100.0, LastUR8 100.5 and 11 records give 0.05 per record. With one
            // record the divisor is zero, so the double result is NaN or infinite.
            DeltaUR8 = (LastUR8 - FirstUR8)/(NumRecordsInStream-1);
        }
    }

    public void openNextFile() throws GSEException {
        // Asks for the source of the day after the current first time.
        TMStream.openNewDataSource(Math.floor(FirstUR8+1.0));
    }

    public void TM_Set_Position(double TargetUR8) throws GSEException {
        LogClient.log(TMlibLogLevel.Stream_Low,"In TM_Set_Position setting Position to: "+ TargetUR8);
        if( ! TMStream.isPossibleToSetPosition()){
            String ErrorMessage = "The current stream does not support TM_Set_Position";
            String ErrorCode = ErrPath + "STREAM_DOES_NOT_SUPPORT_SET_POSITION";
            throw new GSEException(ErrorMessage,ErrorCode);
        }
        if(TargetUR8 == GOTO_BOR){
            TMStream.openNewDataSource(0.0);
        }
        else{
            // True only when the target is earlier than the loaded range; that source has then
            // already been positioned and the search is skipped.
            boolean HitPointExactly = openNewTMlibStreamIfNeeded(TargetUR8);
            if(  ! HitPointExactly){
                binaryHuntForUR8(TargetUR8);

            } // End of if(!HitPointExactly)
        }  // end else if(TargetUR8 == GOTO_BOR)
    } // end of TM_Set_Position

    private boolean openNewTMlibStreamIfNeeded(double TargetUR8) throws GSEException{
            boolean HitPointExactly = false;
            if( (TargetUR8 < FirstUR8) || (TargetUR8 > LastUR8) ){
                LogClient.log(TMlibLogLevel.Stream_Low,"Open new file from set position \n" +
                    "Because: (TargetUR8 < FirstUR8) || (TargetUR8 > LastUR8) \n" +
                    "FirstUR8 " +FirstUR8+"\n" +
                    "LastUR8 " +LastUR8+"\n" +
                    "TargetUR8 " +TargetUR8+"\n"
                );
                TMStream.openNewDataSource(TargetUR8);

            }
            if( TargetUR8 < FirstUR8 ){
               LogClient.log(TMlibLogLevel.Stream_Low," TargetUR8 < FirstUR8 openNewDataSource\n" +
                    "FirstUR8 " +FirstUR8+"\n" +
                    "LastUR8 " +LastUR8+"\n" +
                    "TargetUR8 " +TargetUR8+"\n"
                );
               // Opens a source starting 25 records' worth of time before the target, then puts
               // the index at its record count when it ends before the target, so the next read
               // rolls into the following source, or else at its first record.
               TMStream.openNewDataSource(TargetUR8 - 25.0*DeltaUR8);
               TMStream.setRecordIndexInStream(LastUR8 < TargetUR8 ? NumRecordsInStream : 0); 
               HitPointExactly = true;
            } // End of if( TargetUR8 < FirstUR8 )
            return HitPointExactly;
    }

    private void binaryHuntForUR8(double TargetUR8) throws GSEException{
        // Linear guess: with FirstUR8 100.0, DeltaUR8 0.05 and target 100.2, round(4.0) gives
        // index 4.
        RecordLocationInStream = (int)Math.round( (TargetUR8-FirstUR8)/DeltaUR8 );
        long MagnitudeStep = 1;
        long Step = 0;
        boolean MaxHit = false;

        LogClient.log(TMlibLogLevel.Stream_Low,"Start of binaryHuntForUR8 \n" +
                "FirstUR8 " +FirstUR8+"\n" +
                  "LastUR8 " +LastUR8+"\n" +
                  "TargetUR8 " +TargetUR8+"\n"
         );

        double CurrentUR8 = UR8Rules_Plugin.getStreamPosition(RecordLocationInStream);
        double ErrorInUR8 = CurrentUR8 - TargetUR8;
        int DirectionToStep;
        int LastDirection = 0;
        // A record exactly at the target counts as not earlier, so ties step backward.
        if( ErrorInUR8 < 0 ){
            DirectionToStep = 1;
        }
        else{
           DirectionToStep = -1;
        }

        // The step doubles after each move while the direction holds. After the first reversal
        // MaxHit stays set and the step halves, so the loop ends when halving turns 1 into 0.
        // Trace: from index 4 with times below the target, steps +1 and +2 reach 7. If 7 is at or
        // past the target the direction flips and the step becomes 1, so the search goes back to 6
        // and the step becomes 0.
        while(MagnitudeStep != 0){
            Step = DirectionToStep*MagnitudeStep;
            LogClient.log(TMlibLogLevel.Stream_Low,"In binaryHuntForUR8 loop \n" +
                     "FirstUR8                "+FirstUR8+"\n" +
                      "LastUR8                 "+LastUR8+"\n" +
                      "CurrentUR8              "+CurrentUR8+"\n" +
                      "RecordLocationInStream  "+RecordLocationInStream+"\n" +
                      "Step                    "+Step+"\n" +
                      "ErrorInUR8              "+ErrorInUR8+"\n" +
                      "TargetUR8               "+TargetUR8

            );
            // When a step would go below index 0, either restart from index 0 with a step
            // large enough to reach the old index or, at step 1, stop there.
            if(RecordLocationInStream+Step < 0){

                // Check for corner case
                if(MagnitudeStep != 1){
                    // Example: index 5 with step -8 would reach -3; the magnitude grows 1, 2, 4, 8
                    // until it is at least 5, and the search restarts forward from 0.
                    MaxHit = true;
                    MagnitudeStep = 1;
                    while(MagnitudeStep < RecordLocationInStream){
                        MagnitudeStep = MagnitudeStep*2;
                    }
                    DirectionToStep = 1;
                    RecordLocationInStream = 0;
                }
                else{
                    CurrentUR8 = UR8Rules_Plugin.getStreamPosition(0);                    
                    RecordLocationInStream = 0;
                    break;
                }
            } // End if(RecordLocationInStream+Step <= 0)

            else if (RecordLocationInStream+Step < NumRecordsInStream){
                RecordLocationInStream += Step;
                CurrentUR8 = UR8Rules_Plugin.getStreamPosition(RecordLocationInStream);
                ErrorInUR8 = CurrentUR8 - TargetUR8;
                LastDirection = DirectionToStep;
                if( ErrorInUR8 < 0 ){
                    DirectionToStep = 1;
                }
                else{
                    DirectionToStep = -1;
                }
                if (LastDirection != DirectionToStep){
                    MaxHit = true;
                }

                if(MaxHit){
                    // floor(1/2) is 0, which ends the loop.
                    MagnitudeStep = (long)(Math.floor( ((double)MagnitudeStep)/2.0  ));
                }
                else{
                   MagnitudeStep = (long)(Math.ceil( ((double)MagnitudeStep)*2.0));
                }
            } // End if (RecordLocationInStream+Step < NumRecordsInStream)
            else{
                // Check for corner case
                if(MagnitudeStep != 1){
                    // Mirror of the lower bound. With 20 records, index 17 and step +4, 3 records
                    // remain, so the magnitude becomes 4 and the search restarts backward from
                    // index 19.
                    MaxHit = true;

                    MagnitudeStep = 1;
                    while(MagnitudeStep < (NumRecordsInStream-RecordLocationInStream)){
                        MagnitudeStep = MagnitudeStep*2;
                    }
                    DirectionToStep = -1;
                    RecordLocationInStream = NumRecordsInStream-1;
                }
                else{
                    // With a step of 1 past the end, the last record is read and the search stops
                    // there.
                    CurrentUR8 = UR8Rules_Plugin.getStreamPosition(NumRecordsInStream-1);
                    break;
                }
            }
        } // End while(MagnitudeStep != 0)
        // The plugin then steps back one record at a time while the error is not negative.
        UR8Rules_Plugin.getStreamPositionBySingleStep(TargetUR8, RecordLocationInStream, ErrorInUR8);

         LogClient.log(TMlibLogLevel.Stream_Low,"End of binaryHuntForUR8 \n" +
                  "FirstUR8                "+FirstUR8+"\n" +
                  "LastUR8                 "+LastUR8+"\n" +
                  "CurrentUR8              "+CurrentUR8+"\n" +
                  "RecordLocationInStream  "+RecordLocationInStream+"\n" +
                  "Step                    "+Step+"\n" +
                  "ErrorInUR8              "+ErrorInUR8+"\n" +
                  "TargetUR8               "+TargetUR8

         );
    }

    /**
     * Returns the time of the record the plugin last read, without seeking.
     */
    public double getStreamPosition() throws GSEException{
        return UR8Rules_Plugin.getStreamPosition();
    }

    /**
     * Reads the time of the record at the given index, leaving the stream at that index.
     */
    public double getStreamPosition(long RecordLocation) throws GSEException{
        return UR8Rules_Plugin.getStreamPosition(RecordLocation);
    }

    public long getRecordIndexInStream() {
    	return TMStream.getRecordIndexInStream();
    }
    public void setRecordIndexInStream(long inRecordIndexNumber) throws GSEException{
    	TMStream.setRecordIndexInStream(inRecordIndexNumber);
    }
    public long getNumRecordsInStream() throws GSEException{
    	return TMStream.getNumRecordsInStream();
    }

    public void mark(){
         MarkRecordLocationInStream = RecordLocationInStream;
    }

    public void reset() throws GSEException{
         // The plugin's read seeks to the marked index and leaves the stream there; the time read
         // is discarded.
         UR8Rules_Plugin.getStreamPosition(MarkRecordLocationInStream);
    }
}
