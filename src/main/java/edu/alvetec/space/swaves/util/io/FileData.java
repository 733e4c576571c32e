package edu.alvetec.space.swaves.util.io;

import java.util.LinkedList;

class FileData {

	private LinkedList FileList = new LinkedList();
	// This stores the lengths of each line

	// line zero is at element zero which always
	// has the value of zero
	private LinkedList LineLengths = new LinkedList();

	public void addFileString(String Element) {

		FileList.add(Element);

	}

	public String getFileString(int index) {

		// LinkedList.get walks the list, so each lookup costs time proportional to the index.
		return (String)FileList.get(index);

	}

	/**	
		The FileLength is measued in elements that
		are contained.  It does not include the
		newline character.  The line numbering begins
		at zero.  This means line zero is the first line
		in the file.  For example, getLineLength(1) returns
		the element number where line one starts.
		**/

	public void addLineLength(int NumElementsToEndOfLine) {

		// The line table is cumulative, e.g. lines of 3 and 2 tokens store 0, 3, 5.
		LineLengths.add(new Integer(NumElementsToEndOfLine));
	}

	public int getLineLength(int index) {
		return ((Integer)LineLengths.get(index)).intValue();
	}

}
