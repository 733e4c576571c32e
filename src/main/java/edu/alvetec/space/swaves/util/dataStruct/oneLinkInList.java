package edu.alvetec.space.swaves.util.dataStruct;

/**
 *
 * This class is used by the class linkedList.
 *
 * A linked list isxs composed of linking objects, each hold some abstract
 * pointer to something.
 * The linked list stores links to these structures.
 */

public class oneLinkInList 
{
	
	/* The abeastract pointer that represents this link's contents */
  Object dataInLink;
	/* The link that follows this link in a linked list */
  oneLinkInList nextLinkInList;
  
  /* The default c'tor */
  public oneLinkInList() {}

	/**
	 * Constructor that sets the data and the next link in the list
	 * 
	 * @param inputData object 
	 * @param nextLink oneLinkInList
	 */
  public oneLinkInList(Object inputData, oneLinkInList nextLink) 
	{ dataInLink = inputData; nextLinkInList = nextLink; }

	/**
	 * Sets links to other links
	 * 
	 * @param inputNextLinkInList oneLinkInList
	 */
  public void setNextLinkInList(oneLinkInList inputNextLinkInList) { 
		// Setting a link's next to an earlier link forms a cycle; makeRing uses this.
		nextLinkInList = inputNextLinkInList; }
  
	/**
	 * Retrieves the next link in the linked list
	 * 
	 * @return nextLinkInList oneLinkInLink 
	 */
  public oneLinkInList getNextLinkInList() { return nextLinkInList; }

	/**
	 * Get the data object in the link 
	 * 
	 * @return dataInLink object
	 */
  public Object getDataInLink() {  return dataInLink; }

	/**
	 * Sets the data object in the link
	 * 
	 * @param inputDataInLink 
	 */
  public void setDataInLink(Object inputDataInLink) {
    // Null here makes the link look empty to linkedList when it is the first link.
    dataInLink = inputDataInLink;
  }
}
