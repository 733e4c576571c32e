package edu.alvetec.space.swaves.stereoLib.Stream.StreamFamily_Plugins;

import edu.alvetec.space.swaves.util.Conversions.DateTimeConversions;

import java.io.File;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Properties for level-zero files named swaves_(ahead|behind)_YYYY_DDD_n; the spacecraft comes
 * from the name given to the last isFamilyMember call.
 */
public class LZ_StreamProperties implements StreamProperties {

    private DateTimeConversions DateConvert = new DateTimeConversions(1982,0,0,0,0,0,0);
    private String StreamName;
    private String SpaceCraftName;
    private String AheadOrBehind;
    private File Dir;


    Pattern StreamNameRegex = Pattern.compile(   ".*swaves_(ahead|behind)_\\d{4}?_\\d{3}?_\\d{1}?.*"  );

    /**
     * Relies on StreamName set by isFamilyMember; the matched side is kept for building file names
     * in getFilePathFromUR8.
     */
    public String getSpacecraftName() {
        Matcher MatchRegex = StreamNameRegex.matcher(StreamName);
        MatchRegex.find();
        AheadOrBehind = MatchRegex.group(1);
        SpaceCraftName = null;
         if(AheadOrBehind.equals("ahead")){
            SpaceCraftName = "stereo_a";
        }
        if (AheadOrBehind.equals("behind")){
            SpaceCraftName = "stereo_b";
        }
        return SpaceCraftName;
    }

    public double getUR8(String Filename) {
        String[] SubFile = Filename.split("_");
        int Year = Integer.valueOf(SubFile[2],10);
        int DOY =  Integer.valueOf(SubFile[3],10);
        DateConvert.setYear(Year);
        DateConvert.setDOY(DOY);
        return DateConvert.getUR8Time();
    }

    public boolean isFamilyMember(String inStreamName) {
        StreamName = inStreamName.toLowerCase();
        Matcher MatchRegex = StreamNameRegex.matcher(StreamName);
        return MatchRegex.find();
    }

    /**
     * Tells if a file is a level-zero file of the side found by getSpacecraftName, leaving the
     * stream name as it is.
     */
    private boolean isFileOfThisSpacecraft(String FileName) {
        Matcher MatchRegex = StreamNameRegex.matcher(FileName.toLowerCase());
        return MatchRegex.find() && MatchRegex.group(1).equals(AheadOrBehind);
    }

       public String getContext() {
            return "spacecraft_l0_ptp";
    }

    /**
     * Among files with the same suffix after the first dot of the file name, the one that sorts
     * later wins; a different suffix wins only if it is "fin". Names without a dot fail on the
     * split.
     */
    public String selectBestFile(String CurrentBestLZName, String CanidateLZName) {

           String CurentAppend = new File(CurrentBestLZName).getName().split("\\.")[1];
           String CanidateAppend = new File(CanidateLZName).getName().split("\\.")[1];
           if( CurentAppend.equals(CanidateAppend)){   //Complete file is just as good
               if( CanidateLZName.compareToIgnoreCase(CurrentBestLZName) > 0){  //Latest time in the fileFile
                    CurrentBestLZName = CanidateLZName;
               }
           }
           else{
               if( CanidateAppend.equals("fin")){
                  CurrentBestLZName = CanidateLZName;
               }
           }
          return CurrentBestLZName;
    }

    public void setFileDirectory(String Directory) {
        Dir = new File(Directory);
    }

    public String getFilePathFromUR8(double inUR8) {
        DateConvert.setUR8Time(inUR8);
        int Year = DateConvert.getYear();
        String DOY = DateConvert.getDOY_3CharString();
        // Uses AheadOrBehind, so getSpacecraftName must run first; e.g. day 5 of 2009 on the ahead
        // side gives prefix swaves_ahead_2009_005.
        String StartOfFile = "swaves_"+AheadOrBehind+"_"+Integer.toString(Year)+"_"+DOY;

        StartsWithStringFileFilter FileFilter = new StartsWithStringFileFilter();
        FileFilter.setStartofFile(StartOfFile);
        File[] FilesWithRightUR8 = Dir.listFiles(FileFilter);

        String FilePath;
        // Returns null when no file in the directory starts with that year and day.
        if(FilesWithRightUR8.length == 0){
            FilePath = null;
        }
        else{
            FilePath = FilesWithRightUR8[0].getPath();
            for(int i=1; i<FilesWithRightUR8.length; i++){
                 FilePath = selectBestFile(FilePath, FilesWithRightUR8[i].getPath());
            }
        }

        return FilePath;
    }

    public double findBOI_UR8() {
        double BOI_UR8 = -1;
        String[] FilesInDir = Dir.list();
        // Sorting puts the earliest year and day first, so the first file of this spacecraft gives
        // the start time.
        Arrays.sort(FilesInDir);       //sorts the list to make sure we apply the correct rules


        for(int i=0; i<FilesInDir.length;i++){
            if( isFileOfThisSpacecraft(FilesInDir[i]) ){
                  BOI_UR8 = getUR8(FilesInDir[i]);
                  break;
            }
        }
        return BOI_UR8;
   }

   public double findEOI_UR8() {
       double EOI_UR8 = -1;
       String[] FilesInDir = Dir.list();
       Arrays.sort(FilesInDir);

       for(int i=FilesInDir.length-1; i>=0;i--){
            if( isFileOfThisSpacecraft(FilesInDir[i]) ){
                  // The end is one day after the start of the last file's day, covering that whole
                  // day.
                  EOI_UR8 = getUR8(FilesInDir[i]) + 1.0;
                  break;
            }
        }
        return EOI_UR8;
   }

}
