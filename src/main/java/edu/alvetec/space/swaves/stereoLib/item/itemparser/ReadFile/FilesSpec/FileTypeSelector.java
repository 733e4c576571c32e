/*
 * Turns a file-spec name into a StreamProperties plugin and points it at the directory that holds
 * files of that type. pickFileType matches the name case-insensitively and builds the class by
 * reflection from the package and the matched name plus "_StreamProperties". It then asks
 * makePathToFiles for a base path built from the mission and spacecraft entries read through the
 * parser and a config lookup. Finally it appends the matching subdirectory.
 */
package edu.alvetec.space.swaves.stereoLib.item.itemparser.ReadFile.FilesSpec;

import edu.alvetec.space.swaves.GSEException.GSEException;
import edu.alvetec.space.swaves.stereoLib.Stream.StreamFamily_Plugins.StreamProperties;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.ParseExpressionChar;
import edu.alvetec.space.swaves.util.xml.SearchConfigFileList;

import java.io.File;

public class FileTypeSelector {
	/**
	 * Parallel with PossibleSubDirNames: the same index picks a spec and its subdirectory, so both
	 * arrays must keep the same order and length.
	 */
	private static final String PossibleFileSpecs[] = {"SAPL_Ancillary_Filename_HGA","SAPL_Ancillary_Filename_SC_HK"};
	private static final String PossibleSubDirNames[] = {"HGA","spacecraft_HK"};
	private static final String ErrDBPath = "Universe.edu.umn.space.swaves.stereoLib.item.itemparser.";
	private static final String Sep =File.separator;
	private static final String StreamFamilyFackage = "edu.alvetec.space.swaves.stereoLib.Stream.StreamFamily_Plugins";
	public static StreamProperties pickFileType(String RequestFileSpec, ParseExpressionChar CharParser) throws GSEException{
		int MatchedIndex = -1;
		StreamProperties OutputFileType = null;
		for (int i=0; i<PossibleFileSpecs.length;i++){
			if (RequestFileSpec.equalsIgnoreCase(PossibleFileSpecs[i])){
				MatchedIndex = i;
				break;
			}
		}
		if  (MatchedIndex == -1){
			// THROW AN EXCEPTION WITH THE LIST OF POSSIBLE FILESPECS
			String ErrorMessage = "The user selected an invalid filespec \n";
			ErrorMessage = ErrorMessage + "The string: \"" + RequestFileSpec + "\" is not allowed\n";
			ErrorMessage = ErrorMessage + "Possible valid filespecs are: \n";
			for (int i=0; i<PossibleFileSpecs.length; i++){
				ErrorMessage = ErrorMessage + " " + (i+1) + ")  " + PossibleFileSpecs[i] + "\n";
			}
			
	        throw new GSEException(ErrorMessage,
	                ErrDBPath + "INVALID_FILESPEC");	
		}
		
		// HERE THE APPROPRIATE CLASS THAT LISTS ALL THE FILENAMES FOR A FILETYPE IS CREATED, THE CLASS NAMES
		// MUST BE A NAME FROM "PossibleFileSpecs" FOLLOWED BY "_StreamProperties"
		String ClassName = PossibleFileSpecs[MatchedIndex]+"_StreamProperties";
		try{	
			Class<?> ModeAsClass = Class.forName(StreamFamilyFackage+"."+ ClassName );
			// The class needs an accessible no-argument constructor; otherwise newInstance fails
			// and the generic plugin error below is thrown.
			OutputFileType = (StreamProperties) ModeAsClass.newInstance();
			// SETUP THE DIRECTORY FOR THE FILES OF THIS TYPE
			String PATH = makePathToFiles(CharParser) + Sep + PossibleSubDirNames[MatchedIndex];
			OutputFileType.setFileDirectory(PATH);
			return OutputFileType;
		} catch (GSEException ee){
			// A failed look-up of the path keeps its own error.
			throw ee;
		} catch (Exception ee){
			String ErrorMessage = "Plugin could not be created. \n";
			ErrorMessage = ErrorMessage + "For the class: \"" + ClassName + "\" \n";
			ErrorMessage = ErrorMessage + "In the package: \"" + StreamFamilyFackage + "\" \n";
	        throw new GSEException(ErrorMessage,
	                ErrDBPath + "PLUGIN_CREATION_FAILED");
		}
	}
	private static String makePathToFiles(ParseExpressionChar CharParser) throws GSEException {
		String Domain_Mission = CharParser.ParseDBAsString("Domain_Mission");
		SearchConfigFileList ConfigFiles = new SearchConfigFileList();
		String ROOT_DIR = ConfigFiles.getANCILLARY_ROOT(Domain_Mission);		
		String Domain_Spacecraft = getAheadOrBehind(CharParser);
		return ROOT_DIR + Sep + Domain_Mission + Sep + Domain_Spacecraft;
	}
	private static String getAheadOrBehind(ParseExpressionChar CharParser) throws GSEException {
		String Domain_Spacecraft = CharParser.ParseDBAsString("Domain_Spacecraft");
		// Only stereo_a and stereo_b, in any case, are renamed; any other value passes into the
		// path unchanged.
		if (Domain_Spacecraft.equalsIgnoreCase("stereo_a")){
			Domain_Spacecraft = "ahead";
		}else if  (Domain_Spacecraft.equalsIgnoreCase("stereo_b")){
			Domain_Spacecraft = "behind";
		}
		return Domain_Spacecraft;
	}	
}
