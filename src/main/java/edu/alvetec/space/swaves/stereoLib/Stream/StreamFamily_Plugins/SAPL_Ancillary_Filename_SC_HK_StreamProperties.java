/*
 * Maps daily .csh ancillary files to UR8 times and back within one directory. Call
 * setFileDirectory before the lookups, because it fixes Dir and the ahead/behind prefix. getUR8
 * parses names, getFilePathFromUR8 rebuilds a name pattern from a UR8 and keeps the greatest
 * matching path, and the two find methods scan the sorted listing from either end; both
 * conversions reuse one DateConvert object.
 */
package edu.alvetec.space.swaves.stereoLib.Stream.StreamFamily_Plugins;

import edu.alvetec.space.swaves.util.Conversions.DateTimeConversions;

import java.io.File;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SAPL_Ancillary_Filename_SC_HK_StreamProperties implements StreamProperties
{
	//converts between calendar dates and UR8 times
	private DateTimeConversions DateConvert    = new DateTimeConversions(1982, 0, 0, 0, 0, 0, 0);
	
	private String StreamName;
	private String SpaceCraftName;
	private String AheadOrBehind;
	private File Dir;
	
	//Example filename: behind_2008_043_07.csh
	Pattern StreamNameRegex =  Pattern.compile(".*(ahead|behind)_(\\d{4})_(\\d{3})_(\\d{2})\\.csh");
	Pattern AheadBehindRegex = Pattern.compile(".*(ahead|behind).*");
	/*##############################################################*/
	public void setFileDirectory(String inDirectory)
	{
		Pattern AheadBehindRegex = Pattern.compile(".*(ahead|behind).*");
		Matcher MatchRegex = AheadBehindRegex.matcher(inDirectory);
		// The group comes from the last "ahead" or "behind" in the path because ".*" is greedy. A
		// path with neither, such as one spelled "Ahead", leaves the prefix unchanged.
		if (MatchRegex.find()) { AheadOrBehind = MatchRegex.group(1);}
		Dir = new File(inDirectory);
	}
	/*##############################################################*/
	public String getSpacecraftName()
	{
		return(null);
	}
	/*##############################################################*/
	public String getContext()
	{
	     return(null);
	}
	/*##############################################################*/
	public double getUR8(String Filename)
	{
		double Output = -1.0;
		Matcher MatchRegex = StreamNameRegex.matcher(Filename);
		if (MatchRegex.find() )
		{
			// For behind_2008_043_07.csh, group 2 is "2008" and group 3 is "043", which is read in
			// base 10 as day 43; the hour group is not used.
			String StrYear   = MatchRegex.group(2);
			String StrDOY    = MatchRegex.group(3);

			int Year = Integer.valueOf(StrYear, 10).intValue();
	        int DOY  = Integer.valueOf(StrDOY,  10).intValue();

	        DateConvert.setYear(Year);
			DateConvert.setDOY (DOY);

			Output = DateConvert.getUR8Time();
		}

	
		return(Output);
	}
	/*##############################################################*/
	public boolean isFamilyMember(String StreamName)
	{
		// Lowercasing and trimming accept "Behind_2008_043_07.CSH ", but getUR8 matches
		// case-sensitively and would return -1.0 for that name.
		StreamName = StreamName.toLowerCase().trim();
		Matcher MatchRegex = StreamNameRegex.matcher(StreamName);
		boolean InFamily = MatchRegex.find();
		
		return( InFamily );
	}
	/*##############################################################*/
	public String selectBestFile(String CurrentBestLZName, String CanidateLZName)
	{
		// Returns the candidate only when it sorts strictly after the current name, ignoring case;
		// equal names keep the current one.
		if ( CanidateLZName.compareToIgnoreCase(CurrentBestLZName) > 0 )
		{
			CurrentBestLZName = CanidateLZName;
		}			
		return(CurrentBestLZName );
	}		
	/*##############################################################*/
	public String getFilePathFromUR8(double UR8Time)
	{
		
		DateConvert.setUR8Time(UR8Time);
		
		int    Year     = DateConvert.getYear();
		String DOY      = DateConvert.getDOY_3CharString();
		
		// The pattern is matched against the whole file name, so a file must begin with the
		// prefix, the year and the three-character day, then end in ".csh".
		String UR8Regex = AheadOrBehind + "_" + Integer.toString(Year) + "_" + DOY + ".*" + "\\.csh";
		
		RegexFileFilter FileFilter = new RegexFileFilter();
		FileFilter.setRegexToMatch(UR8Regex);

		File[] FilesWithRightUR8 = Dir.listFiles(FileFilter);

		String FilePath;
		if      (FilesWithRightUR8.length == 0) 
		{
			FilePath = null;
		}
		else if (FilesWithRightUR8.length == 1) 
		{
			FilePath = FilesWithRightUR8[0].toString();
		}
		else 
		{
			FilePath = FilesWithRightUR8[0].getPath();

			for (int i = 1; i < FilesWithRightUR8.length; i++)
			{
				FilePath = selectBestFile(FilePath, FilesWithRightUR8[i].getPath());
			}
		}		
		return(FilePath);
	}
	/*##############################################################*/
	public double findBOI_UR8()
	{
		double BOI_UR8 = -1;
		String[] FilesInDir = Dir.list();
		// Sorting uses case-sensitive string order, so "ahead_" names come before "behind_" names
		// and, within a prefix, the padded dates put files in time order.
		Arrays.sort(FilesInDir);
		for(int i = 0; i < FilesInDir.length; i++)
		{
			if (this.isFamilyMember(FilesInDir[i]))
			{
				BOI_UR8 = this.getUR8(FilesInDir[i]);
				break;
			}
		}
		return(BOI_UR8);
	}
	/*##############################################################*/
	public double findEOI_UR8()
	{
		double EOI_UR8 = -1;
		String[] FilesInDir = Dir.list();
		Arrays.sort(FilesInDir);
		for(int i = FilesInDir.length - 1; i >= 0; i--)
		{
			if (this.isFamilyMember(FilesInDir[i]))
			{
				// The last member's UR8 plus 1 is returned as the end; with no member the result
				// stays -1.
				EOI_UR8 = this.getUR8(FilesInDir[i]) + 1;
				break;
			}
		}
		return(EOI_UR8);		
	}
	/*##############################################################*/
}
