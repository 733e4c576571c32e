/*
 * Turns a user's stream name into a stream object. The name is first resolved to a file path or to
 * the marker "isrealtime"; the marker yields a DaqStream and any path yields a FileStream opened
 * on it. Resolution reads the mission's wildcard and chooser roots from the configuration list. It
 * then tries the forms of the name in a fixed order, so when a name fits several forms, the
 * earlier one wins.
 */
package edu.alvetec.space.swaves.stereoLib.Stream.StreamSource_Plugins;

import edu.alvetec.space.swaves.GSEException.GSEException;
import edu.alvetec.space.swaves.logServer.ClientSide.LogClient;
import edu.alvetec.space.swaves.logServer.ClientSide.TMlibLogLevel;
import edu.alvetec.space.swaves.util.xml.SearchConfigFileList;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TMlibStreamFactory {

    public static TMlibStream pickTMlibStream(
            String StreamName, String MissionName)
            throws GSEException{
        String FileName = deriveFileName(StreamName, MissionName);
        TMlibStream NewStream = null;
        // The marker from deriveFileName's realtime branch selects the live source instead of a
        // file.
        if (FileName.equals("isrealtime")) {
            LogClient.log(TMlibLogLevel.Stream_High,
                    "Resolved StreamName: \n realtime");
            NewStream = new DaqStream();
        } else {
            LogClient.log(TMlibLogLevel.Stream_High,
                    "Resolved StreamName: \n" + FileName);
            NewStream = new FileStream(FileName);
        }
        return NewStream;
    }

    public static String deriveFileName(String StreamName,
                                        String MissionName) throws GSEException {
        SearchConfigFileList GetParameters = new SearchConfigFileList();
        String WildcardRoot = GetParameters.getWILDCARD_ROOT(MissionName);
        String ChooserDir = GetParameters.getCHOOSER_ROOT(MissionName);
        // Matching is done on the lowercased name, so every derived path except chooser and full
        // paths comes out lowercase.
        String inFileName = StreamName.toLowerCase().trim();
        Matcher ChooserMatcher = ChooserPattern.matcher(inFileName);
        Matcher PlusMatcher = PlusStartPattern.matcher(inFileName);
        Matcher FullPathMatcher = FullPathPattern.matcher(inFileName);
        String FileName = "";

        // This is checked first, so any name ending in realtime, in any case and even with a
        // chooser or path prefix in front, means the live source.
        if (inFileName.matches("(?i).*realtime")) {
            FileName = "isrealtime";
        } else if (ChooserMatcher.find()) {
            // The chooser prefix is replaced by the mission's chooser directory plus a separator,
            // taken as it is.
            FileName = inFileName.replaceAll("(?i)tmlib://chooser",
                    Matcher.quoteReplacement(ChooserDir + Sep));
        } else if (PlusMatcher.find()) {
            // A leading plus marks a name relative to the wildcard root: with separator / and root
            // /data, "+Day1.dat" gives /data/day1.dat.
            FileName = WildcardRoot + Sep + PlusMatcher.group(2);
        } else if (FullPathMatcher.find()) {
            // A name starting with the separator is taken as an absolute path, and the trimmed
            // original is used so its case is kept.
            FileName = StreamName.trim();
        } else {
            // Any other name is used, lowercased, as a regular expression searched for under the
            // wildcard root's tree.
            DirTreeSearch DirTreeSearcher = new DirTreeSearch();
            DirTreeSearcher.setRegex(inFileName);
            File MatchFile = DirTreeSearcher.findFileInTree(
                    new File(WildcardRoot));
            if (MatchFile == null) {
                String ErrorMessage =
                        new StringBuilder().
                                append("No file with the pattern: ").
                                append(StreamName).append("\n").
                                append("found in: ").
                                append(WildcardRoot).toString();
                String ErrorCode = ErrPath + "NO_FILE_FOUND_TO_MATCH_PATTERN";
                throw new GSEException(ErrorMessage, ErrorCode);
            }
            FileName = MatchFile.toString();
        }
        return FileName;
    }
    private static final String ErrPath =
            "Universe.edu.umn.space.swaves.stereoLib.stream.";
    private static final String Sep = File.separator;
    /**
     * The leading .* lets the chooser prefix appear anywhere in the name.
     */
    private static final Pattern ChooserPattern = Pattern.compile(
            "(?i).*tmlib://chooser(.*)");
    private static final Pattern PlusStartPattern = Pattern.compile(
            "^(\\+)(.*)");
    private static final Pattern FullPathPattern = Pattern.compile(
            "^" + Pattern.quote(Sep) + "(.*)");
}
