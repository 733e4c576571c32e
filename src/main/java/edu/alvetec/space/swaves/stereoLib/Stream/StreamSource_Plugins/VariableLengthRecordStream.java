/*
 * Reads variable-length records from a file channel shared with AbstractTextStream, keeping the
 * byte offset of the next read in IndexInStream. A forward read finds the terminator before the
 * current offset and copies the bytes up to the next terminator into the caller's buffer. Reading
 * back walks the offset backward over two terminators and then reuses the forward read. Both
 * directions cross into the neighbouring day's file through openNewDataSource when the current
 * file runs out.
 */
package edu.alvetec.space.swaves.stereoLib.Stream.StreamSource_Plugins;

import edu.alvetec.space.swaves.GSEException.GSEException;
import edu.alvetec.space.swaves.logServer.ClientSide.LogClient;
import edu.alvetec.space.swaves.logServer.ClientSide.TMlibLogLevel;

import java.nio.ByteBuffer;

public class VariableLengthRecordStream extends AbstractTextStream {
    public VariableLengthRecordStream() throws GSEException {
    }
    @Override
    public void getNextRecord(ByteBuffer RecordToFill)
            throws GSEException {
        try {
            // At or past the end, the next day's file is opened and the read retried there, so one
            // call can span files.
            if (IndexInStream >= ChannelFromFile.size()) {
                LogClient.log(TMlibLogLevel.Stream_High,
                        "In VariableLengthRecordStream hit EOF");
                openNewDataSource(
                        Math.floor(CurrentFileUR8 + 1.));
                getNextRecord(RecordToFill);
            } else {
                ChannelFromFile.position(IndexInStream);
                // Clearing the test buffer keeps bytes from an earlier test from ending the loop
                // before any read.
                zerosInBuffer(super.RecordDelimiterTest);
                // Each pass reads the test buffer and then moves back LengthOfLineTerminator + 1
                // bytes from where the read stopped, leaving the position where the terminator
                // test first passes.
                while (!super.testForRecordTerminator(
                        super.RecordDelimiterTest)) {
                    RecordDelimiterTest.clear();
                    ChannelFromFile.read(RecordDelimiterTest);
                    ChannelFromFile.position(
                            ChannelFromFile.position() -
                                    (LengthOfLineTerminator + 1));
                }
                // Skips past that terminator so the record begins on the byte after it.
                ChannelFromFile.position(
                        ChannelFromFile.position() +(LengthOfLineTerminator + 1));
                long BeginningOfRecord = ChannelFromFile.position();
                long Spot = ChannelFromFile.position();
                zerosInBuffer(super.RecordDelimiterTest);
                while (!super.testForRecordTerminator(
                        super.RecordDelimiterTest)) {
                    RecordDelimiterTest.clear();
                    ChannelFromFile.position(Spot);
                    // The end of the file ends the last record, which may lack a terminator.
                    if (ChannelFromFile.read(RecordDelimiterTest) < 0) {
                        break;
                    }
                    // Spot ends one past the offset whose read passed the test, or at the end of
                    // the file, and that bounds the copy below.
                    Spot++;
                }
                ChannelFromFile.position(BeginningOfRecord);
                RecordToFill.position(0);
                // The record length must fit in RecordToFill, or limit() throws and the catch
                // below reports it.
                RecordToFill.limit((int) (Spot - BeginningOfRecord));
                ChannelFromFile.read(RecordToFill);
                RecordToFill.position(0);
                IndexInStream = ChannelFromFile.position();
            }
        } catch (GSEException excep) {
            throw excep;
        } catch (Exception excep) {
            throw new GSEException("Error reading a record of: " + FilePath, ReadErrPath);
        }
    }
    @Override
    public void getLastRecord(ByteBuffer RecordToFill) throws GSEException {
        try {
            // The first loop steps back one byte per pass from the channel's current position
            // until the test passes, moving to the end of the previous day's file when the offset
            // reaches StartReadbytes.
            zerosInBuffer(super.RecordDelimiterTest);
            while (!super.testForRecordTerminator(
                    super.RecordDelimiterTest)) {
                RecordDelimiterTest.clear();
                // The end of the file stands for the terminator of a last record that lacks one.
                boolean AtEndOfFile = ChannelFromFile.read(RecordDelimiterTest) < 0;
                IndexInStream--;
                if (IndexInStream <= StartReadbytes) {
                    openNewDataSource(Math.floor(CurrentFileUR8 - 1.));
                    IndexInStream = ChannelFromFile.size();
                }
                ChannelFromFile.position(IndexInStream);
                if (AtEndOfFile) {
                    break;
                }
            }
            // The second loop goes back to the terminator before the last record, so the forward
            // read below starts there.
            zerosInBuffer(super.RecordDelimiterTest);
            while (!super.testForRecordTerminator(
                    super.RecordDelimiterTest)) {
                RecordDelimiterTest.clear();
                ChannelFromFile.read(RecordDelimiterTest);
                IndexInStream--;
                if (IndexInStream <= StartReadbytes) {
                    openNewDataSource(Math.floor(
                            CurrentFileUR8 - 1.));
                    IndexInStream =
                            ChannelFromFile.size() -
                                    (LengthOfLineTerminator + 1);
                }
                ChannelFromFile.position(IndexInStream);
            }

            getNextRecord(RecordToFill);
        } catch (GSEException excep) {
            throw excep;
        } catch (Exception excep) {
            throw new GSEException("Error reading back from: " + FilePath, ReadErrPath);
        }
    }
}
