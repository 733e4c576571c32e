/*
 * Builds the file-reading expressions that pull numbers out of ASCII files, and caches them. Each
 * puller is assembled from a string argument map: column plugins, a variable- or fixed-length
 * record stream, a reposition object tied to that stream, a return mode, and a pull expression
 * that finds the requested independent value and returns a dependent value. One shared instance
 * holds the three parsers given on the first call. R8 and R4 requests both build through
 * createR8DependColumnPuller, and the R4 result wraps an R8 puller. Results are cached statically,
 * so equal argument maps get back the same object, with the same stream and buffer state.
 */
package edu.alvetec.space.swaves.stereoLib.item.itemparser.ReadFile;

import edu.alvetec.space.swaves.GSEException.GSEException;
import edu.alvetec.space.swaves.stereoLib.Stream.Reposition.StreamReposition;
import edu.alvetec.space.swaves.stereoLib.Stream.StreamFamily_Plugins.StreamProperties;
import edu.alvetec.space.swaves.stereoLib.Stream.StreamSource_Plugins.FixedLengthTextStream;
import edu.alvetec.space.swaves.stereoLib.Stream.StreamSource_Plugins.TMlibStream;
import edu.alvetec.space.swaves.stereoLib.Stream.StreamSource_Plugins.VariableLengthRecordStream;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.ParseExpression;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.ParseExpressionChar;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.ParseExpressionR8;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression.R4executableExpressionWrapR8;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression.R4generalExecutableExpression;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.R8executableExpression.R8generalExecutableExpression;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.ReadFile.ColumnConversionRules.ColumnConversionSelector;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.ReadFile.ColumnConversionRules.ColumnPullPlugin;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.ReadFile.FilesSpec.FileTypeSelector;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.ReadFile.ReturnMode.ReturnModePlugin;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.ReadFile.ReturnMode.ReturnModeSelector;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * This creates R8 executable expressions for use on fields in an ASCII file.
 * A single shared instance is handed out by newASCII_Reader_Factory.
 */
public class ASCII_Reader_Factory {

	/**
	 * Null until the first call to newASCII_Reader_Factory, then reused for the life of the class.
	 */
	private static ASCII_Reader_Factory ThisASCII_Reader_Factory = null;
	private  R4generalExecutableExpression ThePuller = null;
	private  ParseExpressionChar CharParser;
	private  ParseExpressionR8 R8Parse;
	/**
	 * Converts integer-valued argument strings: column numbers, the maximum record length and the
	 * search depth.
	 */
	private  ParseExpression I4Parse;
	
	/**
	 * Returns the shared instance, creating it on the first call.
	 *
	 */
	public static ASCII_Reader_Factory newASCII_Reader_Factory(  ParseExpression inI4Parse, ParseExpressionR8 inR8Parse, ParseExpressionChar inCharParser  ){
		// Only the first call stores its parsers; later calls return the existing instance and
		// ignore their arguments.
		if(ThisASCII_Reader_Factory == null){
			ThisASCII_Reader_Factory = new ASCII_Reader_Factory();
			ThisASCII_Reader_Factory.setI4Parse(inI4Parse);
			ThisASCII_Reader_Factory.setR8Parse(inR8Parse);
			ThisASCII_Reader_Factory.setCharParser(inCharParser);
		}
		return ThisASCII_Reader_Factory;
	}//end of newASCII_Reader_Factory method
	/**
	 * Both caches are static and keyed by a copy of the argument map, so only equal arguments
	 * share one puller.
	 */
	private static Hashtable<HashMap,R8generalExecutableExpression> R8FileHash = new Hashtable<HashMap,R8generalExecutableExpression>();
	/**
	 * The R4 cache is separate from the R8 cache, so the same arguments requested through both
	 * methods build two independent pullers, each with its own stream.
	 */
	private static Hashtable<HashMap,R4generalExecutableExpression> R4FileHash = new Hashtable<HashMap,R4generalExecutableExpression>();
	
	private void setR8Parse(ParseExpressionR8 inR8Parse) {
		R8Parse = inR8Parse;	
	}

	private void setI4Parse(ParseExpression inI4Parse) {
		I4Parse = inI4Parse;
	}

	private void setCharParser(ParseExpressionChar inCharParser) {
		CharParser = inCharParser;
	}
		
	public R8generalExecutableExpression pickR8FileItem(HashMap PluginArgs) throws GSEException{
		// The key is a copy, so later changes to the caller's map do not alter a stored key;
		// lookups go by map equality, so two distinct maps both holding {a=1, b=2} find the same
		// entry.
		HashMap Key = new HashMap(PluginArgs);
		R8generalExecutableExpression out = null;
		if(R8FileHash.containsKey(Key)){
		    out = R8FileHash.get(Key);
		}else{
			out = createR8DependColumnPuller(PluginArgs);
			R8FileHash.put(Key,out);
		}					
		return out;		
	}//end of pickR8FileItem method
	
	public R4generalExecutableExpression pickR4FileItem(HashMap PluginArgs)throws GSEException{
		HashMap Key = new HashMap(PluginArgs);
		R4generalExecutableExpression out = null;
		if(R4FileHash.containsKey(Key)){
		    out = R4FileHash.get(Key);
		}else{
			// A fresh R8 puller is built here rather than taken from R8FileHash, then adapted
			// through the wrapper.
			R8generalExecutableExpression R8FilePull = createR8DependColumnPuller(PluginArgs);
			R4executableExpressionWrapR8 Wrap = new R4executableExpressionWrapR8();
			Wrap.setExpressionR8(R8FilePull);
			out = Wrap;
			R4FileHash.put(Key,out);
		}
		return out;	
	}
	/**
	 * Every argument is read with get, so a key absent from the map yields null for that setting.
	 */
	private R8generalExecutableExpression createR8DependColumnPuller(HashMap<String, String> PluginArgs) throws GSEException{

		String FileSpec = PluginArgs.get("file_select_file_select_rule");
		String RecordDelimiter = PluginArgs.get("file_select_record_delimiter");
		String FieldDelimiter = PluginArgs.get("file_select_field_delimiter");
		String MaxRecordStr = PluginArgs.get("file_select_max_record_length");
		String RecordTypeStr = PluginArgs.get("file_select_record_type");
		// This length sets both the stream's LINE_MAX and the capacity of the shared record
		// buffer.
		int MaxInRecord = I4Parse.getItemInt(MaxRecordStr); 
		String IndepColNumber = PluginArgs.get("independent_variable_field_number");
		String IndepRule = PluginArgs.get("independent_variable_conversion_rule");
		String Indep_item_to_match = PluginArgs.get("independent_variable_item_to_match");
		String SearchDepth = PluginArgs.get("dependent_variable_search_depth");
		
		String DepColNumber = PluginArgs.get("dependent_variable_search_field_number");
		String DepRule = PluginArgs.get("dependent_variable_search_conversion_rule");
		String DepColRedirectNumber = PluginArgs.get("dependent_variable_return_field_number");
		String DepColRedirectRule = PluginArgs.get("dependent_variable_return_conversion_rule");
		String ReturnModeStr = PluginArgs.get("dependent_variable_return_mode");

		// All three column plugins split fields on the same delimiter. This one is attached to the
		// puller only when the return field differs from the search field.
		ColumnPullPlugin RedirectDepColPlugin =  ColumnConversionSelector.pickRule(DepColRedirectRule);
		RedirectDepColPlugin.setColumnNumber(I4Parse.getItemInt(DepColRedirectNumber));
		RedirectDepColPlugin.setFieldDelimiter(FieldDelimiter);
		

		ColumnPullPlugin IndepColPlugin =  ColumnConversionSelector.pickRule(IndepRule);
		IndepColPlugin.setColumnNumber(I4Parse.getItemInt(IndepColNumber));		
		IndepColPlugin.setFieldDelimiter(FieldDelimiter);

		ColumnPullPlugin DepColPlugin =  ColumnConversionSelector.pickRule(DepRule);
		DepColPlugin.setColumnNumber(I4Parse.getItemInt(DepColNumber));		
		DepColPlugin.setFieldDelimiter(FieldDelimiter);
		
		
		// These rules read the independent column, which is how the reposition object turns a
		// record into a position value when seeking.
		VariableRecordLength_UR8Rules_Plugin UR8Properties = new VariableRecordLength_UR8Rules_Plugin();
		UR8Properties.setColumnPullPlugin(IndepColPlugin);
		
		StreamProperties FileType = FileTypeSelector.pickFileType(FileSpec, CharParser);
		StreamReposition JumpInStream = null;
		TMlibStream ASCII_Source = null; 
		
		// Record type is matched ignoring case. Both branches wire the stream the same way: the
		// stream is configured first, then given a reposition object that itself holds the stream
		// and the rules.
		if(RecordTypeStr.equalsIgnoreCase("variable_length")){
			VariableLengthRecordStream VarLenStream = new VariableLengthRecordStream();
			VarLenStream.setLINE_MAX(MaxInRecord);
			VarLenStream.setRecordDelimiter(RecordDelimiter);
			VarLenStream.setStreamFamily(FileType);
			VarLenStream.setUR8Properties(UR8Properties);
			JumpInStream = new StreamReposition(VarLenStream,UR8Properties);
			VarLenStream.setJumpInStream(JumpInStream);
			ASCII_Source = VarLenStream; 
		}else if(RecordTypeStr.equalsIgnoreCase("fixed_length")){
			FixedLengthTextStream FixLenStream = new FixedLengthTextStream();
			FixLenStream.setLINE_MAX(MaxInRecord);
			FixLenStream.setRecordDelimiter(RecordDelimiter);
			FixLenStream.setStreamFamily(FileType);
			FixLenStream.setUR8Properties(UR8Properties);
			JumpInStream = new StreamReposition(FixLenStream,UR8Properties);
			FixLenStream.setJumpInStream(JumpInStream);
			ASCII_Source = FixLenStream; 
		}
				
		R8Parse.getItemDouble(Indep_item_to_match);
		// One buffer is shared by the column plugins, the rules and the puller. Each record the
		// stream reads lands here, and every plugin parses whatever record was read last.
		ByteBuffer OnePacket = ByteBuffer.allocate(MaxInRecord);
		DepColPlugin.setOnePacket(OnePacket);
		IndepColPlugin.setOnePacket(OnePacket);
		UR8Properties.setOnePacket(OnePacket);
		
		// The rules need the stream to jump to a record index and read it into the shared buffer.
		UR8Properties.setStreamObj(ASCII_Source);
		ReturnModePlugin ReturnModPlugin = ReturnModeSelector.pickMode(ReturnModeStr);
		
		R8executableExpression_ASCII_PULL PullDepend  = null;

		// This compares the raw strings, not the parsed numbers, so "3" and "03" take the redirect
		// path even though both name column 3.
		if(DepColNumber.equals(DepColRedirectNumber)){
			PullDepend = new R8executableExpression_ASCII_PULL();
		}else{
			R8executableExpression_ASCII_PULL_REDIRECT_DEP_VAR PullDependRedirect = 
				new R8executableExpression_ASCII_PULL_REDIRECT_DEP_VAR();			
			RedirectDepColPlugin.setOnePacket(OnePacket);
			PullDependRedirect.setRedirectDepColPlugin(RedirectDepColPlugin);
			PullDepend = PullDependRedirect;
		}
		
		// The puller steps over at most this many records looking for a non-NaN dependent value
		// before it throws.
		PullDepend.setSearchDepth(I4Parse.getItemInt(SearchDepth));
		PullDepend.setDepColPlugin(DepColPlugin);
		PullDepend.setStreamReposition(JumpInStream);
		PullDepend.setReturnMode(ReturnModPlugin);
		PullDepend.setIndep_item_to_match(Indep_item_to_match);
		PullDepend.setR8Parse(R8Parse);
		PullDepend.setOnePacket(OnePacket);
		PullDepend.setStreamObj(ASCII_Source);
			
		// The puller holds no position yet; the file is searched only when resolve is called.
		return PullDepend; 
	}

}//end of ASCII_Reader_Factory class
