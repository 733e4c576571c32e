/*
 * Chooses the StreamProperties implementation for a stream. Each call builds a fresh ordered list
 * of family objects and returns the first whose isFamilyMember accepts the name, so a returned
 * object is never shared between calls. getStreamFamilyFromMSI builds a mission data directory,
 * classifies its files until one family reports a spacecraft, and points the result at that
 * directory. The Mission variant first derives a file name through TMlibStreamFactory.
 */
package edu.alvetec.space.swaves.stereoLib.Stream.StreamFamily_Plugins;

import edu.alvetec.space.swaves.GSEException.GSEException;
import edu.alvetec.space.swaves.stereoLib.Stream.StreamSource_Plugins.TMlibStreamFactory;
import edu.alvetec.space.swaves.util.xml.SearchConfigFileList;

import java.io.File;
import java.util.LinkedList;

public class StreamFamilySelector
{
   private static final String ErrPath = 
                 "Universe." + "edu.alvetec.space." + "swaves." + "." + "stereoLib." + "MSIE" + ".";
   private static final String Sep     = File.separator;
   			 
   public StreamFamilySelector()
   {
   }
   /*##############################################################*/
   public static StreamProperties getStreamFamilyFromMSI(String MissionName, String SpaceCraftName, String InstrumentName) throws GSEException
   {
	   SearchConfigFileList ConfigFiles = new SearchConfigFileList();
	   
	   String LZRoot = ConfigFiles.getLZ_ROOT(MissionName);

	   SpaceCraftName=SpaceCraftName.toLowerCase().trim();
	   String SpaceCraftPath="Ahead";
	   // After lowercasing and trimming, only "stereo_b" selects Behind, so "STEREO_B " does too,
	   // and any other name, including an unknown one, gets Ahead.
	   if ( SpaceCraftName.equals("stereo_b") )
	   {
		   SpaceCraftPath="Behind";
	   }
	   
	   String DataPath = LZRoot + Sep + MissionName + Sep + SpaceCraftPath + Sep + InstrumentName;
	  	   
	   File     PathInFileSystem = new File(DataPath);
	   // list() gives null for a path that is not a directory or cannot be read. Both that case
	   // and an empty listing leave StreamFamily null and lead to the NULL family below.
	   String[] AllTheFiles      = PathInFileSystem.list();

	   StreamProperties StreamFamily = null;
	   
	   if (AllTheFiles != null) 
	   {
		   // If no file's family names a spacecraft, the family of the last listed file is kept.
		   for (int i = 0; i < AllTheFiles.length; i++)
		   {
			   // This never returns null: a name that no other family takes gets the NULL family.
			   StreamFamily = getStreamFamilyFromStreamName(AllTheFiles[i]);
			   if ( StreamFamily.getSpacecraftName() != null )
			   {
				   break;
			   }
		   }
	   }
	   if (StreamFamily == null)
	   {
		   StreamFamily = new NULL_StreamProperties();
	   }
	   // Every returned family, including the NULL fallback, receives DataPath here.
	   StreamFamily.setFileDirectory(DataPath);
	   
	   return(StreamFamily);
   }
   /*##############################################################*/
   public static StreamProperties getStreamFamilyFromStreamNameMission(String StreamName, String MissionName) throws GSEException
   {
	   String FileName             = TMlibStreamFactory.deriveFileName(StreamName, MissionName);
	          
	   return(getStreamFamilyFromStreamName( FileName ));
   }
   /*##############################################################*/
   public static StreamProperties getStreamFamilyFromStreamName(String StreamName) throws GSEException
   {
	   LinkedList PossibleStreamFamily = getListOffamilies();
	   
	   StreamProperties Canidate = null;
	   
	   for (int i = 0; i < PossibleStreamFamily.size(); i++)
	   {
		   Canidate = (StreamProperties) PossibleStreamFamily.get(i);
		   if (Canidate.isFamilyMember(StreamName))
		   {
			   break;
		   }
	   }
	   // The result is the first match in list order; the NULL family, last in the list, accepts
	   // every name.
	   return(Canidate);
   }
   /*##############################################################*/
   private static LinkedList getListOffamilies()
   {
	   LinkedList StreamFamilies = new LinkedList();
	   
	   StreamProperties NullProperties = new NULL_StreamProperties();

	   
	   StreamFamilies.add( new DAQ_StreamProperties() );
	   StreamFamilies.add( new LZ_StreamProperties() );
	   StreamFamilies.add( new PTP_StreamProperties() );
	   StreamFamilies.add( new GGS_KAG_StreamProperties() );
	   // The PTPDAQ family must come before the renamed LZ family, whose pattern also accepts
	   // ".ptpdaq" names.
	   StreamFamilies.add( new Renamed_PTPDAQ_StreamProperties() );
	   StreamFamilies.add( new Renamed_LZ_StreamProperties() );
	   StreamFamilies.add( NullProperties );
	   
	   return(StreamFamilies);
   }
}
