/*
 * Stream properties for files named like swaves_sca_2009_076_072400.ptp. isFamilyMember or getUR8
 * stores the lowercased name, and getSpacecraftName and getContext then match that stored name. If
 * the stored name does not fit the pattern, group throws IllegalStateException. getUR8 takes year
 * and day from the third and fourth underscore fields. The remaining file methods return fixed
 * values.
 */
package edu.alvetec.space.swaves.stereoLib.Stream.StreamFamily_Plugins;

import edu.alvetec.space.swaves.util.Conversions.DateTimeConversions;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PTP_StreamProperties implements StreamProperties {

    DateTimeConversions UR8Finder = new DateTimeConversions(1982,0,0,0,0,0,0);
    String StreamName;
    private String Directory = null;
    Pattern StreamNameRegex = Pattern.compile(   ".*swaves_(ema|emb|sca|scb)_\\d{4}?_\\d{3}?_\\d{6}?\\.(\\w*)"  );


    public String getSpacecraftName() {
        Matcher MatchRegex = StreamNameRegex.matcher(StreamName);
        MatchRegex.find();
        String AheadOrBehind = MatchRegex.group(1);
        String SpaceCraftName = null;
         // The third letter of the tag picks the side: "sca" and "ema" give stereo_a, "scb" and
         // "emb" give stereo_b.
         if(AheadOrBehind.charAt(2) == 'a'){
            SpaceCraftName = "stereo_a";
        }
        if (AheadOrBehind.charAt(2) == 'b'){
            SpaceCraftName = "stereo_b";
        }
        return SpaceCraftName;
    }

    public double getUR8(String inStreamName) {
        StreamName = inStreamName.toLowerCase();
        String[] SubFile = StreamName.split("_");
        int Year = Integer.valueOf(SubFile[2],10);
        // For swaves_sca_2009_076_072400.ptp the fields "2009" and "076" give year 2009 and day
        // 76.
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
        Matcher MatchRegex = StreamNameRegex.matcher(StreamName);
        MatchRegex.find();
        String AheadOrBehind = MatchRegex.group(1);
        String FileType = MatchRegex.group(2);

        String Context = null;
        // The extension decides first: "ptp" gives the l0 context whatever the tag. Otherwise the
        // tag's first letter chooses: "ema" gives emulator_rt_archive, and "sca" with any other
        // extension gives spacecraft_rt_archive.
        if( FileType.equals("ptp"))
            Context = "spacecraft_l0_ptp";
        else{
            if(AheadOrBehind.charAt(0) == 'e')
                Context = "emulator_rt_archive";
            if(AheadOrBehind.charAt(0) == 's')
                Context = "spacecraft_rt_archive";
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
