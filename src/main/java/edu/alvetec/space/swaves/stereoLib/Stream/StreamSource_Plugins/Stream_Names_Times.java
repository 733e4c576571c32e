package edu.alvetec.space.swaves.stereoLib.Stream.StreamSource_Plugins;

import edu.alvetec.space.swaves.GSEException.GSEException;
import edu.alvetec.space.swaves.logServer.ClientSide.LogClient;
import edu.alvetec.space.swaves.logServer.ClientSide.TMlibLogLevel;
import edu.alvetec.space.swaves.stereoLib.Stream.Reposition.StreamReposition;
import edu.alvetec.space.swaves.stereoLib.Stream.StreamFamily_Plugins.StreamProperties;
import edu.alvetec.space.swaves.stereoLib.item.item;

import java.io.File;
import java.nio.charset.Charset;
import java.util.regex.Pattern;

/**
 * Tracks the time bounds (information, range, selection, file) and record bounds of the one stream
 * file open at a time, mirroring each into MSIE_Item as it is set. The setters below must be
 * called before the find and resolve methods, which dereference these collaborators.
 */
public class Stream_Names_Times {
    public void setMSIE_Item(item inMSIE_Item) {
        MSIE_Item = inMSIE_Item;
    }

    public void setStreamFamily(StreamProperties inStreamFamily) {
        StreamFamily = inStreamFamily;
    }

    public void setJumpInStream(StreamReposition inJumpInStream) {
        JumpInStream = inJumpInStream;
    }
/*
 The following sets of BOI/EOI (Beginning/End of Information), BOR/EOR
 (Beginning of Range /End of Range) attributes/methods are to keep track
 of an absolute maximum time range.

 Importantly, only one file (and its time range) is contained at a time. */

/*
 The following BOI/EOI sets/gets are for the absolute maximum time range.
 */

    public void findBOI_EOI()
            throws GSEException {
        BOI_UR8 = StreamFamily.findBOI_UR8();
        EOI_UR8 = StreamFamily.findEOI_UR8();
        MSIE_Item.insertUR8("TIME_BOI_DAYS","TIME_BOI_MSEC_IN_DAY",BOI_UR8);
        MSIE_Item.insertUR8("TIME_EOI_DAYS","TIME_EOI_MSEC_IN_DAY",EOI_UR8);
    }
/*
 The following methods are for dealing with the Range of an overall
 tmlib call. Range is for the range as requested by a user without
 regard to what any one file currently being read may indicate.
 Recall the correspondence between a file and a Stream
 is 1-1. */

    public final double getBOR_UR8() {
        return BOR_UR8;
    }
    public final double getEOR_UR8() {
        return EOR_UR8;
    }

    public void resolveBeginEndTimeRange(double UserLowUR8, double InputHiUR8)
        throws GSEException {
        // A low bound of 0 or -1 both mean start at the Beginning Of Information.
        boolean StartATBOI = ((UserLowUR8 == START_AT_BEGINNING_OF_INFORMATION) ||
                (UserLowUR8 == START_AT_BEGINNING_OF_INFORMATION_2));
        // High bound 0 means end of the start day and -1 means End Of Information. Since both
        // share values with the start sentinels, a request of (0, 0) is the whole first day.
        boolean StopAtEOD  = (InputHiUR8 == END_AT_END_OF_DAY);
        boolean StopAtEOI  = (InputHiUR8 == END_AT_END_OF_INFORMATION);

        BOR_UR8 = UserLowUR8;
        EOR_UR8 = InputHiUR8;
        LogClient.log(TMlibLogLevel.Domain_High,
                "Requested BOR/EOR " + BOR_UR8 + " " + EOR_UR8);

        // Both sentinels: the range is one day from BOI, e.g. BOI 100.25 gives 100.25 to just
        // short of 101.25, like the end of day below.
        if (StartATBOI && StopAtEOD) {
            BOR_UR8 = BOI_UR8;
            EOR_UR8 = BOI_UR8 + 1. - 1.e-10;
        } else {
            if (StopAtEOD) {
                // End just short of the next midnight, e.g. a start of 100.6 gives 100.9999999999,
                // so records at 101.0 belong to the next day.
                EOR_UR8 = Math.floor(UserLowUR8) + 1. - 1.e-10;
            } else if (StopAtEOI) {
                // Pulled back by 1e-10 so the end stays strictly inside EOI.
                EOR_UR8 = EOI_UR8 - 1.e-10;
            } else if (EOR_UR8 == Math.floor(EOR_UR8)){
                // A whole-day end such as 101.0 becomes 100.9999999999, making the upper bound
                // exclusive of that midnight.
                EOR_UR8 -= 1.e-10;
            }
            // The range never begins before the available information.
            if (BOI_UR8 > BOR_UR8) {
                BOR_UR8 = BOI_UR8;
            }
            if (StartATBOI) {
                BOR_UR8 = BOI_UR8;
            }
        }

        // Compares the raw user start, not the clamped BOR, so a sentinel start of 0 or -1 can
        // never trip this check.
        if (UserLowUR8 >EOR_UR8 ) {
            String ErrorMessage = "For Requested Time Range in UR8: "
                    + UserLowUR8 + " " + InputHiUR8 +
                    " the starting time is after the end time.";
            String ErrorCode =  ErrPath +
                    "STARTING_TIME_AFTER_END_TIME";
            throw new GSEException(ErrorMessage, ErrorCode);
        }

        // These checks need findBOI_EOI to have run first, otherwise BOI and EOI are still 0.
        if (BOI_UR8 > EOR_UR8) {
            String ErrorMessage = "For Requested Time Range(UR8): "
                    +UserLowUR8+ " " + InputHiUR8 +
                    " the requested ending time is before the " +
                    "Beginning Of Information: " + BOI_UR8;
            String ErrorCode =  ErrPath +
                    "ENDING_TIME_BEFORE_BOI";
            throw new GSEException(ErrorMessage, ErrorCode);
        }

        if (BOR_UR8 > EOI_UR8) {
            String ErrorMessage = "For Requested Time Range(UR8): "
                    +UserLowUR8+ " " + InputHiUR8 +
                    " the requested beginning time is after " +
                    "the End Of Information: " + EOI_UR8;
            String ErrorCode =  ErrPath +
                    "BEGINNING_TIME_AFTER_EOI";
            throw new GSEException(ErrorMessage, ErrorCode);
        }
        // Re-set through the setters so the final values also reach MSIE_Item.
        setBOR_UR8(BOR_UR8);
        setEOR_UR8(EOR_UR8);
    }

    public void setBOR_UR8(double inBOR_UR8) throws GSEException {
        BOR_UR8 = inBOR_UR8;
        MSIE_Item.insertUR8("TIME_BOR_DAYS",
                "TIME_BOR_MSEC_IN_DAY", BOR_UR8);
    }
    public void setEOR_UR8(double inEOR_UR8) throws GSEException {
        EOR_UR8 = inEOR_UR8;
        MSIE_Item.insertUR8("TIME_EOR_DAYS", "TIME_EOR_MSEC_IN_DAY", EOR_UR8);
    }
/*
 The following sets/gets are for BOS/EOS (Beginning/End of Selection).
 */
    public void setBOS_UR8(double inBOS_UR8)
            throws GSEException {
        BOS_UR8 = inBOS_UR8;
        MSIE_Item.insertUR8("TIME_BOS_DAYS", "TIME_BOS_MSEC_IN_DAY", BOS_UR8);
    }
    public void setEOS_UR8(double inEOS_UR8)
            throws GSEException {
        EOS_UR8 = inEOS_UR8;
        MSIE_Item.insertUR8("TIME_EOS_DAYS", "TIME_EOS_MSEC_IN_DAY", EOS_UR8);
    }
/*
 The following sets/gets are for BOF/EOF (Beginning/End of File).
 */
    public void setBOF_UR8(double inBOF_UR8) throws GSEException{
        BOF_UR8 = inBOF_UR8;
        MSIE_Item.insertUR8("TIME_BOF_DAYS",
                "TIME_BOF_MSEC_IN_DAY", BOF_UR8);
    }
    public void setEOF_UR8(double inEOF_UR8) throws GSEException {
        EOF_UR8 = inEOF_UR8;
        MSIE_Item.insertUR8("TIME_EOF_DAYS", "TIME_EOF_MSEC_IN_DAY", EOF_UR8);
    }

    public void setBOA_Record(long inBOA_Record) throws GSEException {
        BOA_Record = inBOA_Record;
        // Narrowed to int for the item's hidden area; counts above Integer.MAX_VALUE wrap.
        MSIE_Item.insertIntIntoHiddenArea(
                "Time_BOA_Record",(int)BOA_Record);
    }

    public void setEOA_Record(long inEOA_Record) throws GSEException {
        EOA_Record = inEOA_Record;
        MSIE_Item.insertIntIntoHiddenArea(
                "Time_EOA_Record",(int)EOA_Record);
    }

/*
  Records the stream path and its bare file name in the item's
  hidden area.
 */
    public void setStreamName(String inStreamName) throws GSEException {
        FilePath = inStreamName;
        MSIE_Item.insertStringInHiddenArea("FILEPATH", inStreamName);
        // Quoted because the separator is a regex metacharacter on some platforms. A path with no
        // separator yields itself as the name, and a trailing separator leaves the last non-empty
        // segment.
        String[] SplitPath = inStreamName.split(Pattern.quote(File.separator));
        MSIE_Item.insertStringInHiddenArea("FILENAME",
                SplitPath[SplitPath.length-1]);
    }

    public void setNumPackets(long NumPackets) throws GSEException {
        // Narrowed to int like the record bounds.
        MSIE_Item.insertIntIntoHiddenArea(
                "Number_Of_Packets_In_File",(int)NumPackets);
    }
    /*
    The next method depends on BOR_UR8 and EOR_UR8 being accurately set.
     */
    public String getStreamNameFromUR8(double newUR8)
            throws GSEException {
        LogClient.log(TMlibLogLevel.Stream_High,
                "In Rollover Stream Searching for file" +
                        " corresponding to UR8: " + newUR8);

        // Bounds are inclusive: a value equal to BOR or EOR is accepted.
        if (newUR8 > EOR_UR8) {
            String ErrorMessage = "Requested UR8: " +newUR8 +
                    " past EOR: " + EOR_UR8;
            String ErrorCode = ErrPath +
                    "PAST_EOR_FROM_OPEN_NEW_DATA_SOURCE_CALL";
            throw new GSEException(ErrorMessage, ErrorCode);
        }

        if (newUR8 < BOR_UR8) {
            String ErrorMessage = "Requested UR8: " +newUR8 +
                    " before BOR: " + BOR_UR8;
            String ErrorCode = ErrPath +
                    "BEFORE_BOR_FROM_OPEN_NEW_DATA_SOURCE_CALL";
            throw new GSEException(ErrorMessage, ErrorCode);
        }

        // This local shadows the field FilePath, so a successful lookup does not update the field
        // used in later error messages.
        String FilePath = StreamFamily.getFilePathFromUR8(newUR8);
        if (FilePath == null) {
            String ErrorMessage = "File not found containing the " +
                    "UR8 " + newUR8;
            String ErrorCode = ErrPath + "FILE_NOT_FOUND_FOR_TIME_VALUE";
            throw new GSEException(ErrorMessage, ErrorCode);
        }

        File FileToOpen = new File(FilePath);

        if ( ! FileToOpen.exists()) {
            String ErrorMessage = FilePath + " Not in file system";
            String ErrorCode = ErrPath + "FILE_NOT_FOUND";
            throw new GSEException(ErrorMessage, ErrorCode);
        }

        // An existing but empty file is rejected here rather than when reading records.
        if (FileToOpen.length() ==0) {
            String ErrorMessage = FilePath + " Has length zero";
            String ErrorCode = ErrPath + "ZERO_LENGTH_FILE";
            throw new GSEException(ErrorMessage, ErrorCode);
        }
        return FilePath;
    }
    /*
     Configures the current stream, reads the time stamps of its first
     and last records as BOF_UR8 and EOF_UR8, and stores them.
     */

    public void findBOF_EOF() throws GSEException {
        JumpInStream.configure();
        // Configure must run first so the repositioner has the current file's records to read.
        BOF_UR8 = JumpInStream.getFirstTimeStamp();
        EOF_UR8 = JumpInStream.getLastTimeStamp();
        setBOF_UR8(BOF_UR8);
        setEOF_UR8(EOF_UR8);

        LogClient.log(TMlibLogLevel.Stream_Low,
                "BOF_UR8:  " + BOF_UR8);
        LogClient.log(TMlibLogLevel.Stream_Low,
                "EOF_UR8:  " + EOF_UR8);
        LogClient.log(TMlibLogLevel.Stream_Low,
                "BOR_UR8:  " + BOR_UR8);
        LogClient.log(TMlibLogLevel.Stream_Low,
                "EOR_UR8:  " + EOR_UR8);
    }
    /*
     If the range begins after the end of the current file, opens the
     next file and returns true; throws if the following day lies past
     EOR. Returns false when no gap is found.
     */

    public boolean findGaps(double newUR8) throws GSEException{
        boolean RecursionHappened = false;

        // A gap means the whole file ends before the range starts.
        if ((BOR_UR8 > EOF_UR8) ) {
            // If the next day is already past EOR there is no further file to try, so the stream
            // is parked at EOF before throwing.
            if (Math.floor(newUR8 + 1.) >  EOR_UR8) {
                JumpInStream.setRecordIndexInStream(JumpInStream.getNumRecordsInStream());
                String ErrorMessage = new StringBuilder().
                        append("Within in the file: ").append(FilePath).append(" \n").
                        append("For the time range: ").
                        append("BOR ").append(BOR_UR8).
                        append(" EOR ").append(EOR_UR8).append("\n").
                        append("No records are present.").toString();
                String ErrorCode = ErrPath +
                        "NO_RECORDS_FOUND_BETWEEN_BEGINNING_AND_END_OF_RANGE";
                throw new GSEException(ErrorMessage, ErrorCode);
            }
            // OpenUR8 is computed but not passed on; openNextFile chooses the next file itself.
            double OpenUR8 = newUR8 + 1.;
            LogClient.log(TMlibLogLevel.Stream_Low, "Gap at end of File." +
                    "  openNextFile: ");
            JumpInStream.openNextFile();
            RecursionHappened = true;
        }
        return RecursionHappened;
    }
    /*
     Finds the first and last record indexes of the current file that lie
     within the range, and throws if no record lies within it.
     */

    public void findBOA_EOA(double newUR8) throws GSEException {
        //The initial value, in case of a big Gap:
        long BOA_Record = 0;
        //In the case of a normal BOA_Record:
        if (    ((Math.floor(BOR_UR8) + 1.)  >   newUR8) &&
                (newUR8 >= Math.floor(BOR_UR8))          &&
                (BOF_UR8 < BOR_UR8)        ) {
            // Positions at BOR only when newUR8 lies in BOR's day and the file starts before BOR;
            // otherwise record 0 is the start.
            JumpInStream.TM_Set_Position(BOR_UR8);
            // The hunt stops on the last record before BOR; the range starts at the next one.
            BOA_Record = JumpInStream.getRecordIndexInStream() + 1;
            setBOS_UR8(JumpInStream.getStreamPosition(BOA_Record));
        }
        setBOA_Record(BOA_Record);
        // Defaults to the record count, meaning the range runs to the end of this file.
        long EOA_Record = JumpInStream.getNumRecordsInStream();
        // A file that begins after EOR has none of its records in the range.
        if (BOF_UR8 > EOR_UR8) {
            EOA_Record = BOA_Record;
        //In the case of a normal EOA_Record:
        } else if (    (Math.floor(EOR_UR8) + 1.  > newUR8)      &&
                (newUR8>= Math.floor(EOR_UR8))            &&
                (EOF_UR8 > EOR_UR8)                          ) {
            // Trims the end only when newUR8 lies in EOR's day and the file runs past EOR.
            JumpInStream.TM_Set_Position(EOR_UR8);
            setEOS_UR8(JumpInStream.getStreamPosition());
            // The hunt stops on the last record before EOR, the last one in the range.
            EOA_Record =  JumpInStream.getRecordIndexInStream() + 1;
        }
        //If the values are equal, no records lie in the range: move to
        //the end of the file and fail.
        if (BOA_Record == EOA_Record) {
            JumpInStream.setRecordIndexInStream(JumpInStream.getNumRecordsInStream());
            String ErrorMessage = new StringBuilder().
                    append("Within the time range: ").append("\n").
                    append(BOR_UR8).append(" to ").append(EOR_UR8)
                    .append("\n").
                    append("Which resolves to the file ").append("\n").
                    append(FilePath)
                    .append("\n").append("No records were found").toString();
            String ErrorCode = ErrPath +
                    "NO_RECORDS_FOUND_BETWEEN_BEGINNING_AND_END_OF_RANGE";
            throw new GSEException(ErrorMessage, ErrorCode);
        }
        setEOA_Record(EOA_Record);
    }
    private item MSIE_Item;
    private StreamReposition JumpInStream;
    private Charset AsciiCharset =  Charset.forName("US-ASCII");
    public StreamProperties StreamFamily;
    private double BOI_UR8;
    private double EOI_UR8;
    public double BOR_UR8;
    public double EOR_UR8;
    public double BOS_UR8;
    public double EOS_UR8;
    public double BOF_UR8;
    public double EOF_UR8;
    public long BOA_Record;
    public long EOA_Record;
    private String FilePath;
    //constants
    private static final String ErrPath =
            "Universe.edu.umn.space.swaves.stereoLib.stream.";
    /**
     * The start and end sentinels reuse the same values 0 and -1 with different meanings.
     */
    private static final double START_AT_BEGINNING_OF_INFORMATION = 0.;
    private static final double START_AT_BEGINNING_OF_INFORMATION_2 = -1.;
    private static final double END_AT_END_OF_DAY = 0.;
    private static final double END_AT_END_OF_INFORMATION = -1.;
}
