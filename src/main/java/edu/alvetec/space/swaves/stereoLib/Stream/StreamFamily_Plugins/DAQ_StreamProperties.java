/*
 * Stream properties for a live DAQ source. Spacecraft name and context come from codes read off a
 * newly built DaqStream and are mapped to fixed strings. Unknown codes, or a GSEException from
 * DaqStream, give null. Membership is decided by the stream name alone. Every file-related method
 * returns a fixed value: 0.0, null, -1 or its first argument.
 */
package edu.alvetec.space.swaves.stereoLib.Stream.StreamFamily_Plugins;

import edu.alvetec.space.swaves.GSEException.GSEException;
import edu.alvetec.space.swaves.stereoLib.Stream.StreamSource_Plugins.DaqStream;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DAQ_StreamProperties implements StreamProperties {
   private String Directory = null;

    public String getSpacecraftName() {
        String SpaceCraftName = null;
        try{
            // A new DaqStream is built on every call; its failure is swallowed, so callers see
            // only a null name.
            DaqStream TestTheDaq = new DaqStream();
            String SpaceCraftCode = TestTheDaq.getSpacecraftCode();
            if(SpaceCraftCode.equalsIgnoreCase("ea")){
                SpaceCraftName = "stereo_a";
            }
            else if (SpaceCraftCode.equalsIgnoreCase("eb")){
                SpaceCraftName = "stereo_b";
            }
        }
        catch(GSEException e) {
            
        }
        return SpaceCraftName;
    }

    public double getUR8(String Filename) {
        return 0.0;
    }

    public boolean isFamilyMember(String StreamName) {
        // Case-sensitive: the name must contain lowercase "realtime" anywhere.
        Pattern TestRegex = Pattern.compile("(?).*realtime.*");
        Matcher MatchRegex = TestRegex.matcher(StreamName);
        return MatchRegex.find();
    }
    
   public String getContext() {
       String Context = null;
       try{
            DaqStream TestTheDaq = new DaqStream();
            String ContextCode = TestTheDaq.getContextCode();
            // The code is trimmed here, so padded codes still match; the spacecraft code above is
            // not trimmed.
            if(ContextCode.trim().equalsIgnoreCase("emu")){
               Context = "emulator_realtime";
            }
            else if (ContextCode.trim().equalsIgnoreCase("moc")){
                Context = "spacecraft_realtime";
            }
        }
        catch(GSEException e) {
        }
        return Context;
    }

    public String selectBestFile(String Filename1, String Filename2) {
           return Filename1;
    }

    public void setFileDirectory(String inDirectory) {
        Directory = inDirectory;
    }

    public String getFilePathFromUR8(double inUR8) {
        String FileName = null;
        return FileName;
    }

   public double findBOI_UR8() {
         return -1;
    }

    public double findEOI_UR8() {
          return -1;
    }




}
