/*
 * Wraps a regular expression as a FilenameFilter so that File.listFiles keeps only names that the
 * whole pattern matches; setRegexToMatch must be called before any listing.
 */
package edu.alvetec.space.swaves.stereoLib.Stream.StreamFamily_Plugins;

import java.io.File;
import java.io.FilenameFilter;

public class RegexFileFilter implements FilenameFilter
{
	String RegexToMatch;
	/*##############################################################*/
	public boolean accept(File dir, String name)
	{
		return ( name.matches(RegexToMatch) );
	}
	/*##############################################################*/
	public void setRegexToMatch(String inRegexToMatch)
	{
		RegexToMatch = inRegexToMatch;
	}
	/*##############################################################*/
}
