package edu.alvetec.space.swaves.stereoLib.item.itemparser.ReadFile.ReturnMode;

import edu.alvetec.space.swaves.GSEException.GSEException;

/**
 *  This class will be called in the ItemParser and return the correct
 *    search mode for the ASCII file creation.
 */	
public class ReturnModeSelector
{
 ///Base path to the error database
  private static final String ErrDBPath = "Universe."+
    "edu.alvetec.space.swaves.stereoLib.item.itemparser.";
  // Must add the search mode to this list if it is a valid rule
  private static final String [] PossibleModes = 
    {"Floor","Ceiling","Nearest","Linear"};
  // Package for the classes created for each search mode
  private static final String ThisPackage =
    "edu.alvetec.space.swaves.stereoLib.item.itemparser.ReadFile.ReturnMode";
  
  /**
   *  Meant to return the correct subclass of ReturnModePlugin
   */
  public static ReturnModePlugin pickMode(String RequestedRule)
    throws GSEException
  {
    String MatchedRule = null;
    ReturnModePlugin OutputMode = null;
    int i;
    // Determine if the input string matches one of the valid strings
    for (i=0; i<PossibleModes.length; i++)
      {
        // Matching ignores case, so "floor" or "LINEAR" pick the same plugin. A null rule throws
        // NullPointerException here, not GSEException.
        if (RequestedRule.equalsIgnoreCase(PossibleModes[i]))
        {
          // The canonical spelling from PossibleModes is kept, because it becomes the class-name
          // prefix and class lookup is case sensitive.
          MatchedRule = PossibleModes[i];
          break;
        }
      }
    // If invalid search mode, fail
    if (MatchedRule == null)
      {
        // The message lists every allowed mode numbered from 1, so the list stays in step with
        // PossibleModes.
        String ErrorMessage = "The user selected an invalid search mode \n";
        ErrorMessage += "The string: \"" + RequestedRule + "\""
          + " is not allowed\n";
        ErrorMessage += "Possible valid search modes are: \n";
        for (i=0; i < PossibleModes.length; i++)
          {
            ErrorMessage += " " + (i+1) + ")  " + PossibleModes[i] + "\n";
          }
        throw new GSEException(ErrorMessage,
                               ErrDBPath + "INVALID_SEARCHMODE");
      }

    // Else continue to create valid subclass of ReturnModePlugin
    String ClassName = MatchedRule+"_ReturnModePlugin";
    try
      {
        // The class is found by name as "<Mode>_ReturnModePlugin" in this package. Renaming a
        // plugin class without changing PossibleModes makes the lookup fail at run time.
        Class ModeAsClass =
          Class.forName(ThisPackage+"."+ClassName);
        // A fresh instance is made on each call and needs a public no-argument constructor. Any
        // reflection or cast failure is reported as PLUGIN_CREATION_FAILED.
        OutputMode = (ReturnModePlugin)ModeAsClass.newInstance();
      }
    catch (Exception ee)
      {
        String ErrorMessage = "Plugin could not be created. \n";
        ErrorMessage += "For the class: \"" + ClassName + "\" \n";
        ErrorMessage += "In the package: \"" + ThisPackage + 
          "\" \n";
        throw new GSEException(ErrorMessage,
                               ErrDBPath + "PLUGIN_CREATION_FAILED");
      }
    return OutputMode;
  }
}
