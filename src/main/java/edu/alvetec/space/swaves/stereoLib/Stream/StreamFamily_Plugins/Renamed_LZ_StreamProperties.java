/*
 * Classifies stream names that contain ".ptp" or ".fin" for StreamFamilySelector and reports the
 * fixed context "spacecraft_l0_ptp". It derives no spacecraft, time or file lookup: those methods
 * return the constants null, 0 or -1.0. Only isFamilyMember and getContext carry information.
 */
package edu.alvetec.space.swaves.stereoLib.Stream.StreamFamily_Plugins;

import edu.alvetec.space.swaves.util.Conversions.DateTimeConversions;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Renamed_LZ_StreamProperties implements StreamProperties
{
	DateTimeConversions  UR8Finder    = new DateTimeConversions(1982, 0,0,0,0,0,0);
	String    StreamName;

	private String    Directory = null;

	/**
	 * Used with find(), so the extension may sit anywhere in the name: "run.ptpdaq" and "x.final"
	 * also match, which is why the selector tries the PTPDAQ family before this one.
	 */
	Pattern StreamNameRegex = 
		Pattern.compile(".*\\.(ptp|fin)");
	/*##############################################################*/
	public String getSpacecraftName()
	{      //we don't know what spacecraft the LZ file is from due to the naming convention
		// A null here makes StreamFamilySelector.getStreamFamilyFromMSI keep scanning further
		// files.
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
		// Lowercasing lets "DATA.PTP" match the lowercase pattern; the lowered name is kept in
		// StreamName.
		StreamName = StreamName.toLowerCase();

		Matcher MatchRegex = StreamNameRegex.matcher(StreamName);
		
		return( MatchRegex.find() );
	}
	/*##############################################################*/
	public String getContext()
	{
		return( "spacecraft_l0_ptp" );
	}
	/*##############################################################*/
	public String selectBestFile(String Filename1, String Filename2)
	{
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
