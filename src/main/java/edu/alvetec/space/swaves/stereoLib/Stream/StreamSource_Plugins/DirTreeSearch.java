package edu.alvetec.space.swaves.stereoLib.Stream.StreamSource_Plugins;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/* This class searches through a directory tree for a file whose path
 * matches a wildcard pattern.
 */

public class DirTreeSearch {

	Pattern MatchPattern;
	/**
	 * Paths that contain ".svn" anywhere are skipped during directory traversal.
	 */
	Pattern RejectPattern= Pattern.compile(".*\\.svn.*");
	
	
	public void setRegex(String MatchString){

		// convert from Wildcard Stars to regular expressions
		// replace * with .*
		// add ante/postfix expression for the special cases
		MatchString = MatchString.replaceAll("\\*","\\.\\*");
		// Case-insensitive and unanchored, so the pattern can match anywhere in the full path
		// string.
		MatchPattern = Pattern.compile("(?i)" + ".*" + MatchString + ".*");		
		
	}
	
	public File findFileInTree(File WildcardRoot){
		File OutFile = null;
		
		// WildcardRoot is a file ? stop
		if (WildcardRoot.isDirectory() == false){				
			Matcher FileMatch = MatchPattern.matcher(WildcardRoot.toString());
			if (FileMatch.find()){
				// and if it matches then return it
				OutFile = WildcardRoot;
			}
		}else {		// wildcardRoot is a Dir
			// listFiles returns null for unreadable directories, which are passed over.
			File[] ListOfFilesInDir = WildcardRoot.listFiles();						
			for (int i=0;ListOfFilesInDir != null && i<ListOfFilesInDir.length;i++){
				File NextFileToCheck = ListOfFilesInDir[i];
				Matcher RejectMatcher = 
					RejectPattern.matcher(NextFileToCheck.toString());
				if (!RejectMatcher.find()){
					OutFile = targetFileCheck(NextFileToCheck);															
					if ( OutFile != null ){
						// Depth-first search: the first match in listing order wins, and that
						// order is not defined.
						return( OutFile );
					}	
				}												
			}
		}
		return(OutFile);
	}

	private File targetFileCheck(File FileToCheck){
		File OutFile = null;
		
		// It should be checked as a match and reject prior to this recursive call
		// if this is used elsewhere then checking the reject patterns should be done
		if (FileToCheck.isDirectory() == false){					
			Matcher FileMatch = MatchPattern.matcher(FileToCheck.toString());
			if (FileMatch.find()){
				OutFile = FileToCheck;
			}
		}else {		// nope its a dir, dig deeper
			OutFile = findFileInTree(FileToCheck);																			
		}				
		return(OutFile);
	}			
	
}
