/*
 * Stream properties for WIND packet files. Names are lowercased and matched against the
 * waves_..._.pkt pattern. getUR8 reads year and day of year from the name and converts them with
 * the shared UR8Finder, whose state each call overwrites. The other file methods return fixed
 * values.
 */
package edu.alvetec.space.swaves.stereoLib.Stream.StreamFamily_Plugins;

import edu.alvetec.space.swaves.util.Conversions.DateTimeConversions;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GGS_KAG_StreamProperties implements StreamProperties {

    DateTimeConversions UR8Finder = new DateTimeConversions(1982,0,0,0,0,0,0);
    String StreamName;
    private String Directory = null;
    Pattern StreamNameRegex = Pattern.compile(   ".*waves_\\w{4}?_\\d{4}?_\\d{3}?_\\d{6}?.*\\.pkt"  );


    public String getSpacecraftName() {
        return "WIND";
    }

    public double getUR8(String Filename) {
        // For SWAVES-GGS_SECM_2009_076_072400_001.pkt the fields at 2 and 3 are "2009" and "076",
        // giving year 2009 and day 76.
        String[] SubFile = Filename.split("_");  //SWAVES-GGS_SECM_2009_076_072400_001.pkt
        int Year = Integer.valueOf(SubFile[2],10);
        int DOY =  Integer.valueOf(SubFile[3],10);
        UR8Finder.setYear(Year);
        UR8Finder.setDOY(DOY);
        return UR8Finder.getUR8Time();
    }

    public boolean isFamilyMember(String inStreamName) {
         StreamName = inStreamName.toLowerCase();
         Matcher MatchRegex = StreamNameRegex.matcher(StreamName);
         return MatchRegex.find();
    }

    public String getContext() {
            return "PKT";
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
