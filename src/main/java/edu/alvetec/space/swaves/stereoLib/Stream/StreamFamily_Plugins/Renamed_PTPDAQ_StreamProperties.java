/*
 * Classifies stream names containing ".ptpdaq" for StreamFamilySelector and reports the fixed
 * context "emulator_rt_archive". Spacecraft, time and file lookups return the constants null, 0
 * and -1.0, so a caller gets the family and its context but no time range.
 */
package edu.alvetec.space.swaves.stereoLib.Stream.StreamFamily_Plugins;

import edu.alvetec.space.swaves.util.Conversions.DateTimeConversions;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Renamed_PTPDAQ_StreamProperties implements StreamProperties
{
	DateTimeConversions  UR8Finder    = new DateTimeConversions(1982, 0,0,0,0,0,0);
	String    StreamName;

	private String    Directory = null;

	/**
	 * With find(), ".ptpdaq" may appear anywhere, so "a.ptpdaq.bak" matches too. These names also
	 * contain ".ptp", so this family must stay ahead of the renamed LZ family in the selector's
	 * list.
	 */
	Pattern StreamNameRegex = 
		Pattern.compile(".*\\.ptpdaq");
	/*##############################################################*/
	public String getSpacecraftName()
	{      //we don't know what spacecraft the PTPDAQ file is from due to the naming convention
		return(null);
	}
	/*##############################################################*/
	public double getUR8(String Filename)
	{  //the parsing doesn't work because the we don't have the information nessisary
			return( 0 );
	}
	/*##############################################################*/
	public boolean isFamilyMember(String inStreamName)
	{
		StreamName=inStreamName;
		// Lowercasing makes the test case-insensitive, so "RUN.PTPDAQ" matches.
		StreamName = StreamName.toLowerCase();

		Matcher MatchRegex = StreamNameRegex.matcher(StreamName);
		
		return( MatchRegex.find() );
	}
	/*##############################################################*/
	public String getContext()
	{
		return( "emulator_rt_archive" );
	}
	/*##############################################################*/
	public String selectBestFile(String Filename1, String Filename2)
	{
		// With no ordering rule, the first name always wins.
		return(Filename1);
	}
	/*##############################################################*/
	public void setFileDirectory(String inDirectory)
	{
		Directory=inDirectory;
	}
	/*##############################################################*/
	public String getFilePathFromUR8(double inUR8Time)
	{
		String FileName=null;
		
		return(FileName);
	}
	/*##############################################################*/
	public double findBOI_UR8()
	{
		return(-1.0);
	}
	/*##############################################################*/
	public double findEOI_UR8()
	{
		return(-1.0);
	}
}
