/*
 * Contract for a stream family: recognize its names, convert file names to UR8 times and back,
 * choose between competing files, and report a directory's first and last UR8.
 */
package edu.alvetec.space.swaves.stereoLib.Stream.StreamFamily_Plugins;

public interface StreamProperties 
{
   public double  getUR8(String Filename);
   public String  getSpacecraftName();
   public boolean isFamilyMember(String StreamName);
   public String  getContext();
   public String  selectBestFile(String Filename1, String Filename2);
   public void    setFileDirectory(String Directory);
   public String  getFilePathFromUR8(double UR8Time);
   public double  findBOI_UR8();
   public double  findEOI_UR8();
}
