package edu.alvetec.space.swaves.util.io;

import edu.alvetec.space.swaves.GSEException.GSEException;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
	This class is a utility for reading common asci files.   It works
	by trying may paths to get to a file.  if the file cannot be read
	with the users preference, it will use the next preference.   The
	prefernce list is as follows:

	1)try the user preferance
	2)if the user preferance does not work, try the common computer archive.

**/

public class ASCII_Reader
{
	int offset = 0; // This offset it used with the skipLine method

	private FileData FileInfo = new FileData();

	private String SelectedFile; // This selects the file which actually gets processed


    /**
     * Prefix joined with an error name to form the GSEException identifier.
     */
    private static final String ErrPath = "Universe.edu.umn.space.swaves..util.io.";

	// Pattern matcher for Comments at end of line (.*)\!(.*) 
	private static final Pattern CommentAtEndOfLine = Pattern.compile("(.*)\\!(.*)");

	/**
		This function reads the entire file from one of two possible paths into
		the buffer: the spacecraft specific path if it exists, otherwise the
		common path.
	**/
    public void readFile(String CommonDir, String Specific_SpaceCraft,
			 String Common_Branch) 
	throws GSEException {


		try {

		    	FileInputStream FileStream = null;

			// Get the local spacecraft version
			String SpecificPath = CommonDir.replaceAll(Common_Branch, Specific_SpaceCraft);
			// The specific path is made by replacing every match of Common_Branch, which is a
			// regular expression, in the common path.
			File SpecificFile = new File(SpecificPath);

			if(SpecificFile.exists() ) {
				// go with the specific
				SelectedFile = SpecificPath;
			} else { // no file, go with the common 
			    SelectedFile = CommonDir;

			}

			FileStream = new FileInputStream(SelectedFile);

			BufferedInputStream BufferedInput = new BufferedInputStream(FileStream);


		        // Convert our input stream to a BufferedReader
			BufferedReader ReaderObj = new BufferedReader(new InputStreamReader(BufferedInput));

			// get the first line from the text stream
	    	String line = ReaderObj.readLine();
			int TotalLength = 0; // zero element offset
			// Entry k of the line table is the element index where non-comment line k starts.
			FileInfo.addLineLength(TotalLength); // first line length is always 0;

			// While we haven't reached the end of the input
			while (line != null ) {

		    		// Remove leading and trailing whitespace
		    		line=line.trim();

		    		// Skip blank lines and lines that are entirely comments

		    		if(!line.startsWith("!") && line.length() > 0) {

						// check for ending comments and remove the
						// Comments within a line!
						Matcher CommentMatcher = CommentAtEndOfLine.matcher(line);
						if(CommentMatcher.find() ) {
			    			// Everything from the last '!' on the line is dropped, since group 1
			    			// is greedy.
			    			line = CommentMatcher.group(1);
						}

		    			// Tokenize the line with whitespace delimiters
		    			String[] ElementsInALine = line.split("\\s+");

						// add the pieces for this line
		  		  		for (int i=0; i<ElementsInALine.length ; i++) {
		    	    		// Add the element to the file info object
		    	    		FileInfo.addFileString(ElementsInALine[i]);
						}

						TotalLength += ElementsInALine.length;
						// totalLength is zero element offset to the first element on the next line
						FileInfo.addLineLength(TotalLength);

		    		} // end do this is a valid line not a line commented

					line = ReaderObj.readLine();
				}
				ReaderObj.close();
		}
		catch(Exception e) {
		    // Any failure, including a missing common file, is reported as this one error.
		    String ExcepName = ErrPath + "ERROR_READING_ASCII_FILE";
		    String ErrComment = "The file named " + SelectedFile
				+ " could not be read on either the specific or the common branch";

		    throw  new GSEException(ErrComment, ExcepName);
		}
		
    } // end read file

	public void skipLines(int NumLines)
	{
		// Later index lookups become relative to the start of line NumLines, not added to a
		// previous offset.
		offset = FileInfo.getLineLength(NumLines);

	}


	public String getString(int UserIndex) {

		// An index past the stored elements throws IndexOutOfBoundsException, not GSEException.
		return FileInfo.getFileString(UserIndex + offset);

	}

	public int getInt(int UserIndex)
	    throws GSEException {

		String StrEntry = FileInfo.getFileString(UserIndex + offset);
		int Value = 0;

		try {
			Value = Integer.parseInt(StrEntry);
		}
		catch (NumberFormatException excep) {

			String ExcepName = ErrPath + "STRING_FROM_ASCII_NOT_INTEGER";
			String ErrComment = "The string " + StrEntry + " from the file " + SelectedFile
				+ " is not an integer";

			throw  new GSEException(ErrComment, ExcepName);

		}

		return Value;

	}

	public float getFloat(int UserIndex)
	    throws GSEException {

		String StrEntry = FileInfo.getFileString(UserIndex + offset);
		float Value = 0;


		try {
		    // Parsing accepts surrounding whitespace and suffixes such as f or d.
		    Value = new Float(StrEntry).floatValue();
		}
		catch (NumberFormatException excep) {

			String ExcepName = ErrPath + "STRING_FROM_ASCII_NOT_FLOAT";
			String ErrComment = "The string " + StrEntry + " from the file " + SelectedFile
				+ " is not an float";

			throw  new GSEException(ErrComment, ExcepName);

		}

		return Value;

	}

	public double getDouble(int UserIndex)
	    throws GSEException {

		String StrEntry = FileInfo.getFileString(UserIndex + offset);
		double Value = 0;


		try {
		    Value = new Double(StrEntry).doubleValue();
		}
		catch (NumberFormatException excep) {

			String ExcepName = ErrPath + "STRING_FROM_ASCII_NOT_DOUBLE";
			String ErrComment = "The string " + StrEntry + " from the file " + SelectedFile
				+ " is not an double";

			throw  new GSEException(ErrComment, ExcepName);

		}

		return Value;

	}

}
