package edu.alvetec.space.swaves.stereoLib.item.itemparser.ReadFile.ColumnConversionRules;

import edu.alvetec.space.swaves.GSEException.GSEException;

/**
 * Maps a rule name to a ColumnPullPlugin instance created by reflection from this package.
 */
public class ColumnConversionSelector {

	private static final String ErrDBPath = "Universe.edu.umn.space.swaves.stereoLib.item.itemparser.";
	private static final String PossibleColumnPullRules[] = {"SAPL_TIMESTAMP2UR8","ASCII_COLUMN2DOUBLE"};
	private static final String ThisPackage = "edu.alvetec.space.swaves.stereoLib.item.itemparser.ReadFile.ColumnConversionRules";
	
	public static ColumnPullPlugin pickRule(String RequestedRule) throws GSEException {
		String MatchedRule = null;
		ColumnPullPlugin OutputCloumnPull = null;
		for (int i=0; i<PossibleColumnPullRules.length;i++){
			// Matching ignores case, but the stored spelling is used for the class name, so
			// "ascii_column2double" still finds ASCII_COLUMN2DOUBLE_ColumnPullPlugin.
			if (RequestedRule.equalsIgnoreCase(PossibleColumnPullRules[i])){
				MatchedRule = PossibleColumnPullRules[i];
				break;
			}
		}
		// Unknown names are rejected here with a numbered list of valid rules, before any
		// reflection is tried.
		if  (MatchedRule == null){
			// THROW AN EXCEPTION WITH THE LIST OF POSSIBLE RULES
			String ErrorMessage = "The user selected an invalid rule to convert a  ";
			ErrorMessage = ErrorMessage + "column or columns in a file to a number\n";
			ErrorMessage = ErrorMessage + "The string: \"" + RequestedRule + "\" is not allowed\n";
			ErrorMessage = ErrorMessage + "Possible valid column conversion rules are: \n";
			for (int i=0; i<PossibleColumnPullRules.length; i++){
				ErrorMessage = ErrorMessage + " " + (i+1) + ")  " + PossibleColumnPullRules[i] + "\n";
			}
			
	        throw new GSEException(ErrorMessage,
	                ErrDBPath + "INVALID_COLUMN_CONVERSION_RULE");	
		}
		
		// HERE THE APPROPRIATE CLASS THAT TELLS HOW THE COLUMN OF AN ANCILLARY FILES IS TO BE CONVERTED
		// TO A DOUBLE IS CREATED, THE CLASS NAMES MUST BE A NAME FROM "PossibleColumnPullRules"
		// FOLLOWED BY "_ColumnPullPlugin". ADDING NEW COLUMN PULL PLUGINS TO THIS PACKAGE REQUIRE THAT
		// THE INTERFACE "ColumnPullPlugin" BE FOLLOWED. 
		String ClassName = MatchedRule+"_ColumnPullPlugin";
		try{	
			// A name added to PossibleColumnPullRules without a matching class in this package
			// fails here at run time.
			Class<?> ModeAsClass = Class.forName(ThisPackage+"."+ ClassName );
			OutputCloumnPull = (ColumnPullPlugin) ModeAsClass.newInstance();
			return OutputCloumnPull;
		} catch (Exception ee){
			String ErrorMessage = "Plugin could not be created. \n";
			ErrorMessage = ErrorMessage + "For the class: \"" + ClassName + "\" \n";
			ErrorMessage = ErrorMessage + "In the package: \"" + ThisPackage + "\" \n";
	        throw new GSEException(ErrorMessage,
	                ErrDBPath + "PLUGIN_CREATION_FAILED");
		}
	}
	
}
