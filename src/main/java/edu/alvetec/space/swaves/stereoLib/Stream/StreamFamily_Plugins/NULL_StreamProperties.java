/*
 * Fallback properties that accept every stream name and return null, 0.0, -1 or the first file
 * name for everything else.
 */
package edu.alvetec.space.swaves.stereoLib.Stream.StreamFamily_Plugins;

public class NULL_StreamProperties implements StreamProperties {

    private String Directory = null;

    public double getUR8(String Filename) {
        return 0.0;
    }

   public boolean isFamilyMember(String StreamName) {
         // Matches any name, so this family catches streams that no other family accepts.
         return true;
    }

    public String getSpacecraftName() {
        return null;
    }

    public String getContext() {
        return null;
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
