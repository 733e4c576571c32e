package edu.alvetec.space.swaves.stereoLib.TM_Help;

import edu.alvetec.space.swaves.GSEException.GSEException;
import edu.alvetec.space.swaves.stereoLib.DbFileSearch.SearchList;
import edu.alvetec.space.swaves.stereoLib.Stream.StreamFamily_Plugins.StreamFamilySelector;
import edu.alvetec.space.swaves.stereoLib.Stream.StreamFamily_Plugins.StreamProperties;
import edu.alvetec.space.swaves.stereoLib.Stream.StreamSource_Plugins.DaqStream;
import edu.alvetec.space.swaves.util.xml.SearchConfigFileList;
import edu.alvetec.space.swaves.util.xml.XmlTransform;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** This is the 'top-level' Help module from which client-side chooser requests
 *  will be handled.
 * 
 * <ul>
 *<li>TMlibHelp() - the constructor.
 *<li>void setMission(String Mission)- to associate this Help object with a particular mission.
 *<li>void getHelp(String HelpURL, ByteBuffer ResultOfHelp) - to get help associated with a particular URL.
 *</ul>
 */
public class TMlibHelp {
    /**
     * Stays null when setMission was never called or the logger path could not be found. Log URLs
     * then fail in fileUnder.
     */
    private String         Log_dir      = null;
    private String         ChooserDir   = null;
    
    private SearchList ProbeXMLDB=new SearchList();
    private String XmlBoilerPlate= "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
    /**
     * This list is shared by all searches and cleared before each listing, so one object must not
     * build two listings at the same time.
     */
    private LinkedList     FileList=new LinkedList();
    private Charset        AsciiCharset    = Charset.forName("US-ASCII");
    private CharsetDecoder AsciiDecoder    = AsciiCharset.newDecoder();
    private static String  DeltaIndent     = "  ";  // Need 2 spaces for XML output
    
    private XmlTransform TransXML=null;
    
    // ****** Set up error information
    private static final String ErrPath = "Universe.edu.umn.space.swaves.stereoLib.help.";
    private String ExcepName;
    private String ErrComment;
    
    // ***** Pattern for URL
    private static Pattern UrlRegex  = Pattern.compile("tmlib://(\\w*)(/.*)");
    
    
    // **** Strings associated with the three TMlib paths
    private static final String ItemUrl    = "itemdb";
    private static final String LogUrl     = "log";
    private static final String ChooserUrl = "chooser";
    
    /**
     * Holds the complete reply, header included, for each lower-cased URL. Nothing in this class
     * removes entries, so files added or removed after the first request for a URL are not shown.
     */
    HashMap<String,ByteBuffer> HelpHash= new HashMap<String,ByteBuffer>();
    
    /**
     * Creates the help object.
     * @throws GSEException
     */
    public TMlibHelp()throws GSEException {
    }
    
    /** This set-up method associates this help object with a specified mission.
     *
     * @param Mission The name of the mission this help object will service
     * @throws GSEException
     */
    public void setMission(String Mission)throws GSEException {
        // Call this before any log or chooser request. Until then both directories are null and
        // those requests fail.
        SearchConfigFileList ConfigFiles= new SearchConfigFileList();
        
        // *** Get the log root directory name if it is around
        try {
            Log_dir=ConfigFiles.getLoggerPath();
        }catch(GSEException excep) {
           // A missing logger path is tolerated here so that chooser and itemdb help still work.
           Log_dir=null;
        }
        
        ChooserDir=ConfigFiles.getCHOOSER_ROOT(Mission);
    }
    
    /** This the main method for this class. It will handle a Help request
     *
     * @param HelpURL A string containing a request of one of the forms
     * <br> 'tmlib://chooser/<optional path and filename>'
     * <br> 'tmlib://log/<optional path and filename>'
     * <br> 'tmlib://itemdb/<path to directory, file and/or item name if available locally>'
     * @param ResultOfHelp A buffer the help information will be written into
     *<br> Line delimiters will be '\n'
     * @throws GSEException
     */
    public void getHelp(String HelpURL, ByteBuffer ResultOfHelp)throws GSEException {
        // The cache key ignores case, but the URL is matched and the path used exactly as given.
        // Two URLs that differ only in case get whichever reply was cached first.
        String LowCaseURL=HelpURL.toLowerCase();
        
        if(HelpHash.containsKey(LowCaseURL)) {
           ByteBuffer FromHash=HelpHash.get(LowCaseURL);
           // Position and limit are reset because put consumes the cached buffer. Its capacity is
           // exactly the reply length, so the whole reply is copied.
           FromHash.position(0);
           FromHash.limit(FromHash.capacity());
           ResultOfHelp.clear();
           ResultOfHelp.put(FromHash); // dump the resulting recipe buff into
        }else {
        
        // ******** Check if URL is valid
        ResultOfHelp.clear();
        
        // Header is two ints: the length (filled in at the end) and a zero error word. XML follows
        // from byte 8.
        ResultOfHelp.putInt(0);
        // The amount of data in this buffer
        // We get it flipped and put in element 0 at the end
        
        ResultOfHelp.putInt(0);
        // We also put in zeros for the max-length,since the client
        // net code needs to touch it

        Matcher  URLmatcher=UrlRegex.matcher(HelpURL);
         // A URL that does not match raises no error. The reply is then just the header with
         // length 4, and that reply is cached too.
         if (URLmatcher.find()) {
           String TMlibURLType=URLmatcher.group(1);
           String UrlPath=URLmatcher.group(2);
    
         //****** Check first if the path has the tag given by ItemDB
         if(TMlibURLType.equalsIgnoreCase(ItemUrl) ){
             itemDBSearch(UrlPath, ResultOfHelp);
             
         //******  Check next if the path has the tag given by Log
         }else if(TMlibURLType.equalsIgnoreCase(LogUrl) ){  
             LogSearch(UrlPath, Log_dir, ResultOfHelp);
         
         //*** The last choice must be chooser
         }else if(TMlibURLType.equalsIgnoreCase(ChooserUrl) ){  
             ChooserSearch(UrlPath, ChooserDir, ResultOfHelp);
         }else {
           String ExcepName=ErrPath+"TMHELP_URL_NOT_VALID";
           String ErrComment=TMlibURLType+"is not a valid type of URL for TMlib_Help";
           throw new GSEException(ErrComment, ExcepName);
         }
        
        }// ** if URL search test
        
        
        
        // The length counts the error word and the XML but not the length word. For 100 bytes of
        // XML the position is 108, so the length is 104.
        int NumberOfBytesForBuffer= ResultOfHelp.position()-4;
        // This is the length of the recipe portrayed in the buffer without the
        //   leading length byte
        
        ResultOfHelp.putInt(0, NumberOfBytesForBuffer);//Adds in the first field containing
                                                    //TOTAL_NUM_DATA_BYTES
        ByteBuffer Buff_For_Hash=ByteBuffer.allocate(NumberOfBytesForBuffer+4); // make a
                                                        //buff of just the right size
        ResultOfHelp.flip();
        // flip set the limit to the end of the reply, so exactly length+4 bytes go into the cache
        // buffer.
        Buff_For_Hash.put(ResultOfHelp);
        HelpHash.put(LowCaseURL, Buff_For_Hash);
        // The position goes back to the end of the reply, with the limit left there, as if the
        // reply had just been written.
        ResultOfHelp.position(ResultOfHelp.getInt(0)+4);
        }
  
     }// ** end of getHelp()
    
    /*** Controlling method for the case 'tmlib://itemdb/<path to directory, file and/or item  name if available locally>' 
     * 
     * @param PathFromURL The local path
     * @param HelpBuff  Buffer of help output
     * @throws GSEException
     */
    private void itemDBSearch(String PathFromURL, ByteBuffer HelpBuff)throws GSEException {
        
        // ****** Find the file or directory
        Iterator FileIterate=ProbeXMLDB.getXmlItemDBHelp(PathFromURL);
        
        // For a file request, only the first file the iterator returns is read.
        if(!ProbeXMLDB.isLastFileDir()) {// *** Test if this is a file being requested
           ProbeXMLDB.readXMLandIncludeEntities((File)FileIterate.next(), HelpBuff);
        }else {   //*** This is a dir so generate the listing of the XML dir
              FileList.clear();
              /* Get all of the files in this folder (directory) and all sub-folders*/
              while (FileIterate.hasNext()) {
                  File FileToCheck=(File) FileIterate.next();
                  keepDirAndXMLfiles(FileToCheck, FileList);
              }
             createDir(PathFromURL, FileList,HelpBuff);
        }//**** end check if this is a file at the end of a requested path
    }//itemDBSearch()
        
   
    /** This is the top - level searching method for returning help on and dirs and file that exist in the open log path. The leaf
     * file or dir is expressed in LogURL.
     * 
     * @param PathFromURL The path part of the URL including the directory of any named log file
     * @param TopDbDir The top directory of the log database without any mission directory path
     * @param HelpBuff Buffer of help output
     * @throws GSEException
     */
    private void LogSearch(String PathFromURL, String TopDbDir,ByteBuffer HelpBuff)throws GSEException {
       
       File RequestedFile=fileUnder(TopDbDir, PathFromURL);
       
        // If the path names a file, nothing is written, so the reply carries only the header.
        if(!RequestedFile.isFile() ) {// *** Test if this is a file being requested
           
            FileList.clear();
             File[] FilesInTheDir=RequestedFile.listFiles(); // Files can only be of one time log files
             for(int i=0; i < FilesInTheDir.length;i++) {
                 File FileToCheck=FilesInTheDir[i];
                 keepDirAndXMLfiles(FileToCheck, FileList); //this will add the dir and files to FileList
             }//end of for loop over top-level item and dir chooser displays
             
             createDir(PathFromURL, FileList,HelpBuff);
        }// End of if file
    }//Log search()
    
    /** This is the top - level searching method for returning help on and dirs and file that exits or are requestable under the chooser directory. An
     * example of such a file would be a cdf log file or a display configuration file.
     * 
     * @param PathFromURL The path part of the URL including the directory of any named log file
     * @param ChooserDir The top of the chooser database without any mission directory path
     * @param HelpBuff Buffer of help output
     * @throws GSEException
     */
    private void ChooserSearch(String PathFromURL, String ChooserDir,ByteBuffer HelpBuff)throws GSEException {
       
        FileList.clear();
       File RequestedFile=fileUnder(ChooserDir, PathFromURL);
       
       if (RequestedFile.isFile() ){
           String ExcepName=ErrPath+"FILE_REQUESTED_OF_CHOOSER_HELP";
           String ErrComment=PathFromURL + "points to a file and the chooser does not return files";
           throw new GSEException(ErrComment, ExcepName);
       }// *** Test for a request for a file
        
        FileList.clear();
        
        // A REALTIME entry of type "q" is listed only at the chooser root, and only when a DAQ
        // stream can be opened. Because replies are cached, this is probed once per URL.
        if((PathFromURL.equals("/") || PathFromURL.equals(" ") ) && DaqExists() ) {
           FileList.add( new FileProperties("REALTIME","q",0,0));
        }
        
        File[] FilesInTheDir=RequestedFile.listFiles(); // Files can only be of one time log files
             for(int i=0; i < FilesInTheDir.length;i++) {
                 File FileToCheck=FilesInTheDir[i];
                 String FileName=FileToCheck.getName();
                 if(!FileName.startsWith(".",0)) { // *** Don't want the .* files
                     if(FileToCheck.isFile() ) {
                      // Each data file's ur8 comes from its stream family. Directories list 0 for
                      // both size and ur8.
                      StreamProperties FileProp=StreamFamilySelector.getStreamFamilyFromStreamName(FileName);
                      double UR8=FileProp.getUR8(FileName);
                      FileList.add( new FileProperties(FileName,"f",FileToCheck.length(),UR8)); // ***Add to the list of files to do
                     }else { //*** This is a directory
                          FileList.add( new FileProperties(FileName,"d",0,0));
                     }
                 }// **** Don't need to have .* files
             }// End of for loop            
             createDir(PathFromURL,  FileList,HelpBuff);
    
    }// *** end of ChooserSearch()
    
    /** The file or folder that PathFromURL names under TopDir; it must exist and stay inside TopDir.
     * 
     * @param TopDir The top directory of the log or chooser files
     * @param PathFromURL The path part of the URL
     * @return The requested file or folder
     * @throws GSEException
     */
    private File fileUnder(String TopDir, String PathFromURL)throws GSEException {
        File RequestedFile=new File(TopDir+PathFromURL);
        // The Path prefix test compares whole name elements. For example, "../x" resolving to
        // /data/chooser2 is rejected when TopDir is /data/chooser. TopDir is tested before the
        // file is used, so a null directory always fails here.
        if(TopDir == null || !RequestedFile.exists() || !RequestedFile.toPath().toAbsolutePath().normalize()
                .startsWith(new File(TopDir).toPath().toAbsolutePath().normalize())) {
           String ExcepName=ErrPath+"TMHELP_URL_NOT_VALID";
           String ErrComment=PathFromURL+" names no file or folder under "+TopDir;
           throw new GSEException(ErrComment, ExcepName);
        }
        return RequestedFile;
    }
    
    /**
     * Keeps subdirectories and ".xml" files only, skipping names that start with ".". XML files
     * get their real size and ur8 0.
     */
    private void keepDirAndXMLfiles(File FileToCheck, LinkedList FileList) {
        
                 String FileName=FileToCheck.getName();
                 if(!FileName.startsWith(".",0)) {
                     if(FileToCheck.isFile() ) {
                          if(FileName.endsWith(".xml")) {
                              FileList.add( new FileProperties(FileName,"f",FileToCheck.length(),0));
                          }
                       }//** lf this is a file
                       else { //*** This as a directory so it is a dir and not a file
                          FileList.add( new FileProperties(FileName,"d",0,0));//
                        }
                 }//** Don't include .* files
    }
    
   /**
    * This writes the list of directories and files in the current directory as XML into the ByteBuffer HelpBuff.
    * @param PathFromURL The path part of the URL, written into the header
    * @param FileList The File list parsed and found by the specific file path search
    * @param HelpBuff ByteBuffer for help output
    * @throws GSEException
    */
    private void createDir(String PathFromURL, LinkedList FileList, ByteBuffer HelpBuff)throws GSEException {
       
        // This generates the XML
        
        String StrHelp=XmlBoilerPlate; //To illustrate it I will
        // build it as a string and drop it in
   
        // Open the directory  
        StrHelp=StrHelp+"<DirectorySet>\n";
        
        StrHelp=StrHelp+DeltaIndent+"<header \n"+DeltaIndent+"         fileName = \""+PathFromURL+"\"\n"+
                            DeltaIndent+"         fileType = \"Directory Description XML\"\n"+
                            DeltaIndent+" />\n";
        
      
        for(int i=0;i<FileList.size();i++){
            FileProperties NextFile=(FileProperties)FileList.get(i);
            StrHelp+= DeltaIndent+"<file nm=\"" 
                 +NextFile.getName()+"\""
                 +" ty=\""+NextFile.getType()+"\""
                    +" sz=\""+NextFile.getLength()+"\""
                     +" ur8=\""+NextFile.getUR8()+"\""+"/>\n";
        
            }// *** end of scan though file/dir list
   
        StrHelp+="</DirectorySet>\n";
        
        // Charset.encode replaces characters outside ASCII instead of failing. If the XML is
        // longer than the buffer's remaining space, put throws BufferOverflowException.
        HelpBuff.put(AsciiCharset.encode(StrHelp));
    }
    
    
    /**
     * True when a DaqStream can be constructed. The test stream is closed right away.
     */
    private boolean DaqExists() {
       boolean DaqPresent=true;
       
      try {
           DaqStream TestTheDaq=new DaqStream();
           TestTheDaq.close();
      } catch(GSEException e) {
          DaqPresent = false;
      }
    return DaqPresent;
    }
}// ** end TMlibHelp class
