/*
 * Wraps a literal prefix as a FilenameFilter so File.listFiles keeps only names starting with it;
 * the test is case-sensitive, and setStartofFile must be called before listing.
 */
package edu.alvetec.space.swaves.stereoLib.Stream.StreamFamily_Plugins;

import java.io.File;
import java.io.FilenameFilter;

public class StartsWithStringFileFilter implements FilenameFilter
{
	String StartofFile;
	/*##############################################################*/
	public boolean accept(File dir, String name)
	{
		return ( name.startsWith(StartofFile) );
	}
	/*##############################################################*/
	public void setStartofFile(String inStartofFile)
	{
		StartofFile = inStartofFile;
	}
	/*##############################################################*/
}
