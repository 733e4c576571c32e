package edu.alvetec.space.swaves.util.dataStruct;

/**
 * This class provides linked list capabilities. 
 * 
 */

public class linkedList {

	private oneLinkInList firstLink; // This sets the first link in the chain
							  
	protected oneLinkInList currentLink; // the link used for the main iteration over the list.
	// Since some data objects require two passes (for example one to compute
	// statistics and one to process the data), a separate reader link is kept
	// that can be moved through the list independently of currentLink.

	private oneLinkInList lastLink; // For faster access and adding the last link put the
							  // link pointer to it in the constructore
	
	private oneLinkInList ReaderLink;
	
	/* CONSTRUCTOR */
	public linkedList() {
		firstLink = new oneLinkInList(null, null); 
		currentLink = firstLink; // set the current Link to the first link
		ReaderLink = firstLink; // gets the reader one too
		lastLink = firstLink; // gets the last link one too
	}
	
	/* CONSTRUCTOR */
	public linkedList(Object inputData) {
		firstLink = new oneLinkInList(inputData, null); 
		currentLink = firstLink;
		ReaderLink = firstLink;
		lastLink = firstLink;
	}
	
	/* 
	 * Adds another link to a list or starts a new one if there is not one
	 * 
	 * @param dataElementForTheLink
	 */
	public void addElementToLinkedList(Object dataElementForTheLink) {

	
		 
		// An empty first link takes the first element; a list with null stored first reuses that
		// slot on the next add.
		if (firstLink.getDataInLink() == null) {
			// fill the first slot of the chain
			firstLink.setDataInLink(dataElementForTheLink);
		}
		else {
			oneLinkInList newLink =  
				new oneLinkInList(dataElementForTheLink, null);

			// append the new link after the current last link
			lastLink.setNextLinkInList(newLink);
			// lastLink always points at the tail, so adding is constant time.
			lastLink = newLink;
		}
		
		return;
	}
	
	/*
	 * Get the data stored at the currentLink location
	 * 
	 * @return Object the object that is at the datInLink 
	 */
	public Object getDataInLink() {  		
		
	    return currentLink.getDataInLink();
	    
	}	

	/** getting the first link so one can walk the chain directly **/

	public oneLinkInList getFirstLink()
	{
	    return firstLink;
	}	

	/*
	 * Get the data stored at the ReaderLink location
	 * 
	 * @return Object the object that is at the datInLink 
	 */
	 public Object getDataInReaderLink() {  		
		return ReaderLink.getDataInLink();
	}
	
	/*
	 * Set the data stored at the currentLink location
	 */
	public void setDataInLink(Object inputLinkData) {      
	    
	    currentLink.setDataInLink(inputLinkData);
	    return;
	}	
	
	/*
	 * Check if there is more data on the link
	 * 
	 * @return boolean true if the link has data
	 */
	public boolean hasData() {
		boolean DataFound = true; // assume success
		
		// After makeRing the next link is never null, so this stays true and a loop over it never
		// ends on its own.
		if (currentLink==null) DataFound=false; // no data at null
		
		return DataFound;
		
	}
	
	/*
	 * Move to the next link in the link list
	 * 
	 */
	public void advanceToNextLink() {

		// Throws NullPointerException when called after the last link has already been passed.
		currentLink = currentLink.getNextLinkInList();
		
	}

	/*
	 * Move to the next link in the reader link list
	 */
	public void advanceToNextReaderLink() {

    	ReaderLink =  ReaderLink.getNextLinkInList();
		
	}


	/*
	 * Returns object to the first chain so it can be iterated from the beginning again, very quickly
	 * 
	 */
	public void setToFirstLink() {
		
    	// returns the current link to the top of the chain
    	currentLink = firstLink;
	}
	
	public void setReaderToFirstLink() {
		
    	// returns the reader link to the top of the chain
    	ReaderLink = firstLink;
	}


	/*
	 * Generates a chain where the last link loops back to the begining link
	 * 
	 */
	public void makeRing() {

		// a ring is formed by pointing the last link at the first
		lastLink.setNextLinkInList(firstLink);
		// Also, the current record pointer must be set to the first
		// link to prepare now for a linear data scan
		currentLink = firstLink;
		
	}
}
