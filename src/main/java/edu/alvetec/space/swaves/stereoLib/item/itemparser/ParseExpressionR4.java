/*
 * Compiles a text expression into a tree of float-valued executable nodes that can later be
 * resolved to a float array. ParseDB trims the text, wraps it in a LexicalTokenizer and runs a
 * recursive descent from expression through logic, relation, shift, sum, term, factor and primary
 * to element. Each level builds nodes for its own operators and rejects integer-only ones such as
 * shifts and the bitwise forms. All levels share one tokenizer: primary advances before reading,
 * and each level leaves the current token on the first token it did not consume, which callers use
 * as their lookahead. Item names are looked up in the ItemDB, and integer arguments, file names
 * and linked items go to the injected I4 and char parsers or back into ParseDB, so the database
 * and parsers must be set before parsing.
 */
package edu.alvetec.space.swaves.stereoLib.item.itemparser;

import edu.alvetec.space.swaves.GSEException.GSEException;
import edu.alvetec.space.swaves.logServer.ClientSide.LogClient;
import edu.alvetec.space.swaves.logServer.ClientSide.TMlibLogLevel;
import edu.alvetec.space.swaves.stereoLib.item.ItemDB;
import edu.alvetec.space.swaves.stereoLib.item.ItemDefinitionObject;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression.R4executableExpressionABS;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression.R4executableExpressionADD;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression.R4executableExpressionASCII_File2R4;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression.R4executableExpressionATAN;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression.R4executableExpressionCOS;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression.R4executableExpressionConstant;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression.R4executableExpressionDIV;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression.R4executableExpressionEQ;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression.R4executableExpressionEXP;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression.R4executableExpressionGE;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression.R4executableExpressionGT;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression.R4executableExpressionLE;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression.R4executableExpressionLOG;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression.R4executableExpressionLT;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression.R4executableExpressionMAX;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression.R4executableExpressionMIN;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression.R4executableExpressionMUL;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression.R4executableExpressionNE;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression.R4executableExpressionNEG;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression.R4executableExpressionPoly;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression.R4executableExpressionR4Gen;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression.R4executableExpressionR4Vector;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression.R4executableExpressionSGN;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression.R4executableExpressionSIN;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression.R4executableExpressionSQRT;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression.R4executableExpressionSUB;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression.R4executableExpressionSWDSP_AGC_2dBs_V1;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression.R4executableExpressionSWHFR_UnFloat_Auto_2dBs_V1;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression.R4executableExpressionSWLFR_UnFloat_Auto_2dBs_V1;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression.R4executableExpressionTAN;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression.R4executableExpression_Map_Indirect_V1;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression.R4executableExpression_SWDSP_Cal_Cross_Imag_V1;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression.R4executableExpression_SWDSP_Cal_Cross_Real_V1;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression.R4executableExpression_SWDSP_Cal_phase_V1;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression.R4executableExpression_SWDSP_UnFloat_Auto_2Magnitude_V1;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression.R4executableExpression_SWDSP_UnFloat_Auto_2Normal_V1;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression.R4executableExpression_SWDSP_UnFloat_Cross_2Magnitude_Normal_V1;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression.R4executableExpression_SWDSP_UnFloat_Cross_2Normal_V1;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression.R4executableExpression_SWDSP_UnFloat_Cross_2degrees_V1;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression.R4executableExpression_SWDSP_UnFloat_Cross_2magnitude_dBs_V1;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression.R4executableExpression_SWDSP_UnFloat_Cross_2radians_V1;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression.R4executableExpression_SWHFR_Cal_dBs_V1;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression.R4executableExpression_SWHFR_Cal_dBs_V2;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression.R4executableExpression_SWHFR_Cal_phase_V1;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression.R4executableExpression_SWLFR_Cal_dBs_V1;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression.R4executableExpression_SWLFR_Cal_phase_V1;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression.R4executableExpression_Time_Series2Spectrum_V1;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression.R4executableExpression_Time_Series2Spectrum_dBs_V1;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression.R4generalExecutableExpression;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression.SWDSP_UnFloat_Auto_2dBs_v1_Expression;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression.Signed_Int_2dBs_v1;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.ReadFile.ASCII_Reader_Factory;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression.generalExecutableExpression;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.LinkedList;

public class ParseExpressionR4  {
	/**
	 * Prefix put before every error key given to GSEException, so a key such as
	 * FUNCTION_NOT_ALLOWED_FOR_R4 is reported as this prefix followed by that name.
	 */
	String ErrDBPath = "Universe."+"edu.alvetec.space.swaves.stereoLib.item.itemparser.";
	/**
	 * Item definitions looked up by name in element and in the ASCII_FILE2R4 case; it is
	 * dereferenced directly, so setItemDB must have been called before any item name or that
	 * function is parsed.
	 */
	private ItemDB ItemDataBase;
	LinkedList ArgsList = new LinkedList();
	/**
	 * Integer parser; it reads integer arguments of plugin functions from the same tokenizer as
	 * this parser, and parses integer items and the ASCII_FILE2R4 counts from separate strings.
	 */
	private ParseExpression I4Parse;
	/**
	 * Turns an item name into a file name for ASCII_FILE2R4 and is also handed to that node and to
	 * the ASCII reader factory.
	 */
	private ParseExpressionChar CharParser;
	/**
	 * Used in this class only to build the ASCII_Reader_Factory in parseFunctionChildArgs.
	 */
	private ParseExpressionR8 R8Parse;


	public void setItemDB(ItemDB inItemDataBase) {
		this.ItemDataBase = inItemDataBase;
		return;
	}


	public void setI4Parser(ParseExpression inI4Parse) {
		this.I4Parse = inI4Parse;
		return;
	}


	public void setCharParser(ParseExpressionChar inCharParser) {
		this.CharParser = inCharParser;
		return;
	}


	public void setR8Parse(ParseExpressionR8 inR8Parse) {
		this.R8Parse = inR8Parse;
		return;
	}


	/**
	 * Fills theArgs with a comma-separated argument list. It clears the list, parses one
	 * expression, then keeps parsing while the lookahead is a comma; each expression call steps
	 * over the opening parenthesis or the comma itself through primary. It returns with the
	 * lookahead on the token after the last argument, normally the closing parenthesis that factor
	 * later skips, and since the first expression is always parsed an argument list is never
	 * empty.
	 */
	private void getArgs(LinkedList theArgs,LexicalTokenizer lt) throws GSEException {
		theArgs.clear();
		theArgs.add(expression(lt));
		while (lt.CurrentToken.isSymbol(',')) {
			theArgs.add(expression(lt));
		} // end while
		return;
	}
	
	/**
	 * Handles a plugin item whose definition carries child arguments: the function token is read
	 * and skipped, and the arguments come from the ChildArgs map instead of the token stream. Only
	 * ASCII_FIND_DEPENDENT_VALUE_R4 is accepted, and a factory built from the three injected
	 * parsers picks the file-reading node from the map; any other code throws
	 * FUNCTION_NOT_ALLOWED_FOR_R4.
	 */
	private R4generalExecutableExpression parseFunctionChildArgs(LexicalTokenizer lt,HashMap ChildArgs) throws GSEException {
		R4generalExecutableExpression result = null;
		int functionCode = lt.CurrentToken.getFunctionCodeInt();
		String name = lt.CurrentToken.stringValue();
		lt.nextToken();
		switch (functionCode) {
		case Token.ASCII_FIND_DEPENDENT_VALUE_R4: {
			ASCII_Reader_Factory FileSelector = ASCII_Reader_Factory.newASCII_Reader_Factory(this.I4Parse, this.R8Parse, this.CharParser);
			result = FileSelector.pickR4FileItem(ChildArgs);
			break;
		}
		default: {
			throw new GSEException(name + " is not a R4 function ", ErrDBPath + "FUNCTION_NOT_ALLOWED_FOR_R4");
		} // end default
		} // end switch
		
		return result;
	}

	/**
	 * Builds the node for a function token. The function name is skipped first, so each argument's
	 * expression call steps over the opening parenthesis or separator through primary. Arguments
	 * are read strictly in the order each constructor takes them, float ones by this parser and
	 * integer ones by I4Parse on the same tokenizer, so swapping two calls changes which grammar
	 * reads which argument. The lookahead is left on the closing parenthesis for factor to skip.
	 */
	private R4generalExecutableExpression parseFunction(LexicalTokenizer lt) throws GSEException {
		R4generalExecutableExpression result = null;
		int functionCode = lt.CurrentToken.getFunctionCodeInt();
		String name = lt.CurrentToken.stringValue();
		lt.nextToken();
		R4generalExecutableExpression first, second;
		generalExecutableExpression I4expressA, I4expressB;

		switch (functionCode) {
		case Token.SIN: {
			first = expression(lt);
			result = new R4executableExpressionSIN(first);
			break;
		}
		case Token.COS: {
			first = expression(lt);
			result = new R4executableExpressionCOS(first);
			break;
		}
		case Token.TAN: {
			first = expression(lt);
			result = new R4executableExpressionTAN(first);
			break;
		}
		case Token.ATAN: {
			first = expression(lt);
			result = new R4executableExpressionATAN(first);
			break;
		}
		case Token.SQRT: {
			first = expression(lt);
			result = new R4executableExpressionSQRT(first);
			break;
		}
		// Two arguments read in sequence: the second expression call skips whatever single token
		// the first left as lookahead, normally the comma. MIN below works the same way.
		case Token.MAX: {
			first = expression(lt);
			second = expression(lt);
			result = new R4executableExpressionMAX(first, second);
			break;
		}
		case Token.MIN: {
			first = expression(lt);
			second = expression(lt);
			result = new R4executableExpressionMIN(first, second);
			break;
		}
		case Token.ABS: {
			first = expression(lt);
			result = new R4executableExpressionABS(first);
			break;
		}
		case Token.LOG: {
			first = expression(lt);
			result = new R4executableExpressionLOG(first);
			break;
		}
		case Token.SGN: {
			first = expression(lt);
			result = new R4executableExpressionSGN(first);
			break;
		}
		case Token.SWDSP_UNFLOAT_AUTO_2DBS_V1: {
			// The node is created empty and its Args filled by I4args.createI4args, which reads
			// the integer arguments from the shared tokenizer through I4Parse; SIGNED_INT_2DBS_V1
			// below follows the same pattern.
			SWDSP_UnFloat_Auto_2dBs_v1_Expression SWDSP_plugin = new SWDSP_UnFloat_Auto_2dBs_v1_Expression();
			SWDSP_plugin.Args = I4args.createI4args(this.I4Parse,lt);
			result = SWDSP_plugin; 
			break;
		}
		case Token.SIGNED_INT_2DBS_V1: {
			Signed_Int_2dBs_v1 R4Plugin = new Signed_Int_2dBs_v1();
			R4Plugin.Args = I4args.createI4args(this.I4Parse,lt);			 
			result = R4Plugin; 
			break;
		}
		// POLY, R4GEN and R4VECTOR take a variable-length list through getArgs, written straight
		// into the node's own ArgsList, so how many arguments are used is left to each node.
		case Token.POLY: {
			R4executableExpressionPoly Poly = new R4executableExpressionPoly();
			getArgs(Poly.ArgsList,lt);
			result = Poly;
			break;
			
		}
		case Token.R4GEN: {
			R4executableExpressionR4Gen R4gen = new R4executableExpressionR4Gen();
			getArgs(R4gen.ArgsList,lt);						
			result = R4gen; 
			break;
		}
		case Token.R4VECTOR: {
			R4executableExpressionR4Vector R4Vect = new R4executableExpressionR4Vector();
			getArgs(R4Vect.ArgsList,lt);						
			result = R4Vect; 
			break;
		}


		// Both arguments are integer expressions read by I4Parse from the shared tokenizer, one
		// after the other; the cross and AGC cases below use the same pattern with two or one
		// argument.
		case Token.SWHFR_UNFLOAT_AUTO_2DBS_V1: { // SWHFR auto conversion to dBs
			// SWHFR_UnFloat_Auto_2dBs(I4, I4)
			I4expressA = this.I4Parse.expression(lt);
			I4expressB = this.I4Parse.expression(lt);
			result = new R4executableExpressionSWHFR_UnFloat_Auto_2dBs_V1(I4expressA,I4expressB);
			break;
		}
		case Token.SWLFR_UNFLOAT_AUTO_2DBS_V1: { // SWLFR auto conversion to dBs
			// SWLFR_UnFloat_Auto_2dBs(I4, I4)
			I4expressA = this.I4Parse.expression(lt);
			I4expressB = this.I4Parse.expression(lt);
			result = new R4executableExpressionSWLFR_UnFloat_Auto_2dBs_V1(I4expressA,I4expressB);
			break;
		}
		
		case Token.SWDSP_UNFLOAT_CROSS_2DEGREES_V1: // Cross Phase
		{
			// SWDSP_UnFloat_Cross_2Degrees(I4, I4)
			I4expressA = this.I4Parse.expression(lt);
			I4expressB = this.I4Parse.expression(lt);
			result = new R4executableExpression_SWDSP_UnFloat_Cross_2degrees_V1(I4expressA,I4expressB);
			break;
		}

		case Token.SWDSP_UNFLOAT_CROSS_2MAGNITUDE_DBS_V1: // Cross Power
		{
			// SWDSP_UnFloat_Cross_2magnitude_dBs_V1
			// input (I4,I4)  Cros, Auto
			I4expressA = this.I4Parse.expression(lt);
			I4expressB = this.I4Parse.expression(lt);
			result = new R4executableExpression_SWDSP_UnFloat_Cross_2magnitude_dBs_V1(I4expressA,I4expressB);
			break;
		}

		case Token.SWDSP_AGC_2DBS_V1: {  // AGC
			I4expressA = this.I4Parse.expression(lt);
			result = new R4executableExpressionSWDSP_AGC_2dBs_V1(I4expressA);
			break;
		}

		// Unlike the other cases, lt.getArgs gathers the whole argument list as strings on the
		// current token and each string is parsed on its own. Argument 0 is an item name whose
		// definition gives the directory and whose char value gives the file name; arguments 1 to
		// 6 are integer expressions for skip, start, step and the three loop counts, kept as
		// unresolved I4 nodes. Example: common path "data" and char value "cal.txt" give Path
		// "data" + File.separator + "cal.txt".
		case Token.ASCII_FILE2R4: {  // Read an ASCII file into a float array
			lt.getArgs();
			String ItemName = lt.CurrentToken.stringArrayValue(0).trim();
			String Path = this.ItemDataBase.getValidItemDefObj(ItemName).getXMLFileCommonPath();
			Path = Path + File.separator + this.CharParser.ParseDBAsString(ItemName);
			generalExecutableExpression skip = this.I4Parse.ParseDB(lt.CurrentToken.stringArrayValue(1));
			generalExecutableExpression istart = this.I4Parse.ParseDB(lt.CurrentToken.stringArrayValue(2));
			generalExecutableExpression istep = this.I4Parse.ParseDB(lt.CurrentToken.stringArrayValue(3));
			generalExecutableExpression NumLoops = this.I4Parse.ParseDB(lt.CurrentToken.stringArrayValue(4));
			generalExecutableExpression NumInner = this.I4Parse.ParseDB(lt.CurrentToken.stringArrayValue(5));
			generalExecutableExpression NumOuter = this.I4Parse.ParseDB(lt.CurrentToken.stringArrayValue(6));
			
			result = new R4executableExpressionASCII_File2R4(Path,this.CharParser,skip,istart,istep,NumLoops,NumInner,NumOuter);
			break;
		}

		case Token.SWLFR_CAL_DBS_V1: {
			// SWLFR_Cal_dBs_v1(I4 Auto_Raw, I4 AGC_Raw, R4 A, R4 dBcal_lo)
			I4expressA = this.I4Parse.expression(lt);
			I4expressB = this.I4Parse.expression(lt);
			R4generalExecutableExpression R4_A = expression(lt);
			R4generalExecutableExpression R4_dBcal_lo = expression(lt);
			result = new R4executableExpression_SWLFR_Cal_dBs_V1(I4expressA,I4expressB,R4_A,R4_dBcal_lo);
			break;
		}

		case Token.SWHFR_CAL_DBS_V1: {
			// SWHFR_Cal_dBs_v1(I4 AGCs, I4 Ch_Ns, R4 A1, R4 A2, R4 A3, R4 dBcal_hi)
			I4expressA = this.I4Parse.expression(lt);
			I4expressB = this.I4Parse.expression(lt);
			R4generalExecutableExpression R4_A1 = expression(lt);
			R4generalExecutableExpression R4_A2 = expression(lt);
			R4generalExecutableExpression R4_A3 = expression(lt);
			R4generalExecutableExpression R4_dBcal_hi = expression(lt);
			result = new R4executableExpression_SWHFR_Cal_dBs_V1(I4expressA,I4expressB,R4_A1,R4_A2,R4_A3,R4_dBcal_hi);
			break;
		}

		case Token.SWDSP_UNFLOAT_CROSS_2NORMAL_V1: {
			// SWDSP_UnFloat_Cross_2Normal_V1(I4Cross_Raw, I4Auto_1_Raw, I4Auto_2_Raw)
			I4expressA = this.I4Parse.expression(lt);
			I4expressB = this.I4Parse.expression(lt);
			generalExecutableExpression I4_Auto_2_Raw = this.I4Parse.expression(lt);
			result = new R4executableExpression_SWDSP_UnFloat_Cross_2Normal_V1(I4expressA,I4expressB,I4_Auto_2_Raw);
			break;
		}

		case Token.SWDSP_UNFLOAT_AUTO_2MAGNITUDE_V1: {
			// SWDSP_UnFloat_Auto_2Magnitude_V1(I4Auto_1_Raw, I4Auto_2_Raw)
			generalExecutableExpression I4_Auto_1_Raw_SWDSP = this.I4Parse.expression(lt);
			generalExecutableExpression I4_Auto_2_Raw_SWDSP = this.I4Parse.expression(lt);
			result = new R4executableExpression_SWDSP_UnFloat_Auto_2Magnitude_V1(I4_Auto_1_Raw_SWDSP, I4_Auto_2_Raw_SWDSP);
			break;
		}

		case Token.SWDSP_UNFLOAT_CROSS_2MAGNITUDE_NORMAL_V1: {
			//SWDSP_UnFloat_Cross_2Magnitude_Normal_V1(I4Cross_Real, I4Cross_Imag, I4Auto_1, I4Auto_2)
			generalExecutableExpression I4_Cross_Real = this.I4Parse.expression(lt);
			generalExecutableExpression I4_Cross_Imag = this.I4Parse.expression(lt);
			generalExecutableExpression I4_Auto_1 = this.I4Parse.expression(lt);
			generalExecutableExpression I4_Auto_2 = this.I4Parse.expression(lt);
			result = new R4executableExpression_SWDSP_UnFloat_Cross_2Magnitude_Normal_V1(I4_Cross_Real, I4_Cross_Imag, I4_Auto_1, I4_Auto_2);
			break;
		}

		case Token.SWDSP_UNFLOAT_AUTO_2NORMAL_V1: {
			// SWDSP_UnFloat_Auto_2Normal_v1(I4 Auto_Raw, Auto_1_Raw, Auto2_Raw)
			generalExecutableExpression I4_Auto_Raw = this.I4Parse.expression(lt);
			generalExecutableExpression I4_Auto_1_Raw_UnFloat = this.I4Parse.expression(lt);
			generalExecutableExpression I4_Auto_2_Raw_UnFloat = this.I4Parse.expression(lt);
			result = new R4executableExpression_SWDSP_UnFloat_Auto_2Normal_V1(I4_Auto_Raw,I4_Auto_1_Raw_UnFloat,I4_Auto_2_Raw_UnFloat);
			break;
		}
			
		case Token.SWDSP_UNFLOAT_CROSS_2RADIANS_V1: { // SWDSP UnFloat Cross 2radians
			// SWDSP_UnFloat_Cross_2radians(I4, I4)
			I4expressA = this.I4Parse.expression(lt);
			I4expressB = this.I4Parse.expression(lt);
			result = new R4executableExpression_SWDSP_UnFloat_Cross_2radians_V1(I4expressA,I4expressB);
			break;
		}
			
		case Token.SWDSP_CAL_CROSS_IMAG_V1: { // SWDSP_Cal_Cross_Imag
			// SWDSP_Cal_Cross_Imag_V1(R4 CrossRaw, R4 CrossCal)
			R4generalExecutableExpression R4_CrossRaw = expression(lt);
			R4generalExecutableExpression R4_CrossCal = expression(lt);
			result = new R4executableExpression_SWDSP_Cal_Cross_Imag_V1(R4_CrossRaw, R4_CrossCal);
			break;
		}

		case Token.SWDSP_CAL_CROSS_REAL_V1: { // SWDSP_Cal_Cross_Real
			// SWDSP_Cal_Cross_Real_V1(R4 CrossRaw, R4 CrossCal)
			R4generalExecutableExpression R4_CrossRaw = expression(lt);
			R4generalExecutableExpression R4_CrossCal = expression(lt);
			result = new R4executableExpression_SWDSP_Cal_Cross_Real_V1(R4_CrossRaw, R4_CrossCal);
			break;
		}
			
		case Token.SWLFR_CAL_PHASE_V1: {
			// SWLFR_Cal_phase_v1(R4 Cross_Phase_Raw, R4 Cal_Phase_data)
			R4generalExecutableExpression R4_Cross_Phase_Raw = expression(lt);
			R4generalExecutableExpression R4_Cal_Phase_data = expression(lt);
			result = new R4executableExpression_SWLFR_Cal_phase_V1(R4_Cross_Phase_Raw, R4_Cal_Phase_data);
			break;
		}

		// Argument kinds alternate float, integer, float, so the parser used changes for each
		// argument in that order.
		case Token.SWHFR_CAL_PHASE_V1: {
			// SWHFR_Cal_phase_v1(R4 Cross_Phase_RawData, I4 Ch_N, R4 Cal_Phase_data)
			R4generalExecutableExpression R4_Cross_Phase_Raw = expression(lt);
			generalExecutableExpression I4_Ch_N = this.I4Parse.expression(lt);
			R4generalExecutableExpression R4_Cal_Phase_data = expression(lt);
			result = new R4executableExpression_SWHFR_Cal_phase_V1(R4_Cross_Phase_Raw, I4_Ch_N, R4_Cal_Phase_data);
			break;
		}

		case Token.MAP_INDIRECT_V1: {
			// Map_Indirect_V1(I4 IndxData, R4 Data)
			generalExecutableExpression I4_Ch_Ns_Indirect = this.I4Parse.expression(lt);
			R4generalExecutableExpression R4_Offsets = expression(lt);
			result = new R4executableExpression_Map_Indirect_V1(I4_Ch_Ns_Indirect, R4_Offsets);
			break;
		}
		
		case Token.SWDSP_CAL_PHASE_V1: {
			// SWDSP_Cal_phase_V1(R4 Phases_Raw, R4 Offsets_Cal)
			R4generalExecutableExpression R4_Phases_Raw = expression(lt);
			R4generalExecutableExpression R4_Offsets_Cal = expression(lt);
			result = new R4executableExpression_SWDSP_Cal_phase_V1(R4_Phases_Raw, R4_Offsets_Cal);
			break;
		}
		
		case Token.SWHFR_CAL_DBS_V2: {
			// SWHFR_Cal_dBs_v2(I4 AGCs, R4 A1, R4 A2, R4 A3, R4 dBcal_hi)
			generalExecutableExpression I4_AGCs_V2 = this.I4Parse.expression(lt);
			R4generalExecutableExpression R4_A1_V2 = expression(lt);
			R4generalExecutableExpression R4_A2_V2 = expression(lt);
			R4generalExecutableExpression R4_A3_V2 = expression(lt);
			R4generalExecutableExpression R4_dBcal_hi_V2 = expression(lt);
			result = new R4executableExpression_SWHFR_Cal_dBs_V2(I4_AGCs_V2,R4_A1_V2,R4_A2_V2,R4_A3_V2,R4_dBcal_hi_V2);
			break;
		}
		
		// Both time-series cases take a single float expression.
		case Token.TIME_SERIES2SPECTRUM_V1: {
			R4generalExecutableExpression R4_Time_Series_mV = expression(lt);
			result = new R4executableExpression_Time_Series2Spectrum_V1(R4_Time_Series_mV);
			break;
			
		}
		
		case Token.TIME_SERIES2SPECTRUM_DBS_V1: {
			R4generalExecutableExpression R4_Time_Series_mV = expression(lt);
			result = new R4executableExpression_Time_Series2Spectrum_dBs_V1(R4_Time_Series_mV);
			break;			
		}

		// Any function code with no case here, including ASCII_FIND_DEPENDENT_VALUE_R4, which is
		// handled only in parseFunctionChildArgs, throws FUNCTION_NOT_ALLOWED_FOR_R4.
		default: {
			throw new GSEException(name + " is not a R4 function ", ErrDBPath + "FUNCTION_NOT_ALLOWED_FOR_R4");
		} // end default
		} // end switch
		
		return result;
	} // end parseFunction

	/**
	 * Parses one operand at the current token: a parenthesised expression, a numeric constant, a
	 * function call or an item name; any other token throws EXPRESSION_UNEXPECTED_SYMBOL. It does
	 * not step past the operand it read; factor does that.
	 */
	private R4generalExecutableExpression element(LexicalTokenizer lt) throws GSEException {
		R4generalExecutableExpression result = null;
		if (lt.CurrentToken.isSymbol('(')) {
			// The inner expression steps over the '(' itself; afterwards the lookahead must be
			// ')', which is left in place for factor to skip, otherwise
			// EXPRESSION_MISMATCHED_PARENTHESES is thrown.
			result = expression(lt);
			if (!lt.CurrentToken.isSymbol(')')) {
				throw new GSEException(" mismatched parentheses in expression.",
						ErrDBPath + "EXPRESSION_MISMATCHED_PARENTHESES");
			} // end if
		} // end if CurrentToken.isSymbol('(')
		else if (lt.CurrentToken.typeNum() == Token.CONSTANT) { // number
			result = new R4executableExpressionConstant(lt.CurrentToken.R4NumValue());
		} else if (lt.CurrentToken.typeNum() == Token.FUNCTION) {
			result = parseFunction(lt);
		} else if (lt.CurrentToken.typeNum() == Token.ITEM) { // item name
			// The name is trimmed before lookup. The data type is tested before plugin arguments,
			// so the plugin and link branches are reached only for items that are neither integer,
			// double nor char.
			ItemDefinitionObject ItemDefObj = this.ItemDataBase.getValidItemDefObj(lt.CurrentToken.stringValue().trim());
			if (ItemDefObj.getDataType() == ItemDefinitionObject.INTEGER_DATA_TYPE) {
				// Integer items are parsed and resolved now and their values wrapped in a constant
				// node, so later resolves of this tree reuse the values read at parse time. Each
				// int is widened to float, which is exact up to a magnitude of 2^24: [3, -2]
				// becomes [3.0, -2.0], while 16777217 becomes 16777216.0.
				generalExecutableExpression IntExecutableExpression = this.I4Parse.ParseDB(ItemDefObj.getNameOfItem());
				int [] intArr = IntExecutableExpression.resolve();
				float [] constArray = new float [intArr.length];
				for (int i = 0; i < intArr.length; ++i) {
					constArray[i] = intArr[i];
				}
				result = new R4executableExpressionConstant(constArray);
			}
			else if (ItemDefObj.getDataType() == ItemDefinitionObject.DOUBLE_DATA_TYPE){
				// Double and char items are refused with their own error keys instead of being
				// narrowed.
				throw new GSEException(
						"The item \"" + lt.CurrentToken.stringValue() + "\" is a double and cannot be converted to a float",
						ErrDBPath + "DOUBLE_CANNOT_BE_CONVERTED_TO_FLOAT");
			}
			else if (ItemDefObj.getDataType() == ItemDefinitionObject.CHAR_DATA_TYPE){
				throw new GSEException(
						"The item \"" + lt.CurrentToken.stringValue() + "\" is a char and cannot be converted to a float",
						ErrDBPath + "CHAR_CANNOT_BE_CONVERTED_TO_FLOAT");
			}
			else if (ItemDefObj.isPluginArgsPresent()) { // A Plugin with child plugins;
				// The item's stored text gets its own tokenizer, advanced once so the current
				// token is the function name that parseFunctionChildArgs reads; the arguments come
				// from the item's plugin argument map.
				LexicalTokenizer newlt = new LexicalTokenizer(ItemDefObj.getStrNonExtractCase().trim());
				newlt.nextToken();
				result = parseFunctionChildArgs(newlt,ItemDefObj.getPluginArgs());
			}
			else { // Just a link
				// A plain link parses the item's stored text through ParseDB, which builds its own
				// tokenizer, so the caller's tokenizer and lookahead are left untouched.
				result = ParseDB(ItemDefObj.getStrNonExtractCase());
			} // end else just a link
		} else {
			throw new GSEException("In ParseR4 Unexpected symbol " + lt.CurrentToken.stringValue(),
					ErrDBPath + "EXPRESSION_UNEXPECTED_SYMBOL");
		} // end else unexpected token
		return result;
	} // end element

	/**
	 * Always advances first; this is how every level steps over the operator, comma or parenthesis
	 * its caller saw as lookahead. A leading minus recurses here, so "--x" gives NEG(NEG(x)), and
	 * because primary sits below factor, minus two raised to two parses as EXP(NEG(2), 2). The
	 * BNOT operator is refused.
	 */
	private R4generalExecutableExpression primary(LexicalTokenizer lt) throws GSEException {
		R4generalExecutableExpression result;
		lt.nextToken();
		if (lt.CurrentToken.isOp(Token.OP_SUB)) {
			result = new R4executableExpressionNEG(primary(lt));
		} // end if it's NEG
		else if (lt.CurrentToken.isOp(Token.OP_BNOT))
			throw new GSEException("BNOT not allowed for float", ErrDBPath + "FUNCTION_NOT_ALLOWED_FOR_R4");
		else
			result = element(lt);
		return result;
	} // end primary

	/**
	 * After the operand it advances once, if tokens remain, to expose the next operator as
	 * lookahead. The right operand of the exponent operator is parsed by recursing into factor,
	 * making it right-associative: a, b, c chained give EXP(a, EXP(b, c)). If no tokens remain,
	 * the current token is still the operand, and every caller's loop then stops on hasMoreTokens.
	 */
	private R4generalExecutableExpression factor(LexicalTokenizer lt) throws GSEException {
		R4generalExecutableExpression result = primary(lt);
		if (lt.hasMoreTokens()) {
			lt.nextToken();
			if (lt.CurrentToken.isOp(Token.OP_EXP))
				result = new R4executableExpressionEXP(result, factor(lt));
		} // end if there are more
		return result;
	} // end factor

	/**
	 * Left-associative: each pass folds the next factor into the result, so a/b*c gives MUL(DIV(a,
	 * b), c). The first lookahead that is neither multiply nor divide ends the loop and is left
	 * for sum.
	 */
	private R4generalExecutableExpression term(LexicalTokenizer lt) throws GSEException {
		R4generalExecutableExpression result = factor(lt);
		while (lt.hasMoreTokens()) {
			if (lt.CurrentToken.isOp(Token.OP_MUL))
				result = new R4executableExpressionMUL(result, factor(lt));
			else if (lt.CurrentToken.isOp(Token.OP_DIV))
				result = new R4executableExpressionDIV(result, factor(lt));
			else
				break;
		} // end while
		return result;
	} // end term

	/**
	 * Same folding one level up, so a-b+c gives ADD(SUB(a, b), c), and since terms are parsed
	 * first a+b*c gives ADD(a, MUL(b, c)).
	 */
	private R4generalExecutableExpression sum(LexicalTokenizer lt) throws GSEException {
		R4generalExecutableExpression result = term(lt);
		while (lt.hasMoreTokens()) {
			if (lt.CurrentToken.isOp(Token.OP_ADD))
				result = new R4executableExpressionADD(result, term(lt));
			else if (lt.CurrentToken.isOp(Token.OP_SUB))
				result = new R4executableExpressionSUB(result, term(lt));
			else
				break;
		} // end while
		return result;
	} // end sum

	/**
	 * Keeps the shift level of the grammar only to refuse the three shift operators with
	 * FUNCTION_NOT_ALLOWED_FOR_R4; any other lookahead is passed up unchanged.
	 */
	private R4generalExecutableExpression shift(LexicalTokenizer lt) throws GSEException {
		R4generalExecutableExpression result = sum(lt);
		if (lt.hasMoreTokens()) {
			if (lt.CurrentToken.isOp(Token.OP_LEFTSHIFT))
				throw new GSEException(" LEFTSHIFT not allowed for float",
						ErrDBPath + "FUNCTION_NOT_ALLOWED_FOR_R4");
			else if (lt.CurrentToken.isOp(Token.OP_RIGHTSHIFTZERO))
				throw new GSEException(" RIGHTSHIFTZERO not allowed for float",
						ErrDBPath + "FUNCTION_NOT_ALLOWED_FOR_R4");
			else if (lt.CurrentToken.isOp(Token.OP_RIGHTSHIFTSIGN))
				throw new GSEException(" RIGHTSHIFTSIGN not allowed for float",
						ErrDBPath + "FUNCTION_NOT_ALLOWED_FOR_R4");
		} // end if there are more
		return result;
	} // shift

	/**
	 * Builds at most one comparison from two shift operands and only when the lookahead is an
	 * operator token. Operator codes that are not comparisons fall to the default branch and stay
	 * as lookahead, so logic can refuse AND, XOR and IOR.
	 */
	private R4generalExecutableExpression relation(LexicalTokenizer lt) throws GSEException {
		R4generalExecutableExpression result = shift(lt);
		if (lt.hasMoreTokens() && lt.CurrentToken.typeNum() == Token.OPERATOR) { // relation
			switch (lt.CurrentToken.getFunctionCodeInt()) {
			case Token.OP_EQ: {
				result = new R4executableExpressionEQ(result, shift(lt));
				break;
			} // end if EQUAL
			case Token.OP_NE: {
				result = new R4executableExpressionNE(result, shift(lt));
				break;
			} // end if NEQUAL
			case Token.OP_LT: {
				result = new R4executableExpressionLT(result, shift(lt));
				break;
			} // end if LESSTHAN
			case Token.OP_LE: {
				result = new R4executableExpressionLE(result, shift(lt));
				break;
			} // end if LESSEQUAL
			case Token.OP_GT: {
				result = new R4executableExpressionGT(result, shift(lt));
				break;
			} // end if GREATERTHAN
			case Token.OP_GE: {
				result = new R4executableExpressionGE(result, shift(lt));
				break;
			} // end if GREATEREQUAL
			default: {
				break;
			}
			} // end switch
		} // end if something's left
		return result;
	} // end relation

	/**
	 * Refuses AND, XOR and IOR for floats; otherwise it returns the relation with the lookahead
	 * untouched.
	 */
	private R4generalExecutableExpression logic(LexicalTokenizer lt) throws GSEException {
		R4generalExecutableExpression result = relation(lt);
		if (lt.hasMoreTokens()) {
			if (lt.CurrentToken.isOp(Token.OP_AND))
				throw new GSEException("AND not allowed for float",
						ErrDBPath + "FUNCTION_NOT_ALLOWED_FOR_R4");
			else if (lt.CurrentToken.isOp(Token.OP_XOR))
				throw new GSEException("XOR not allowed for float",
						ErrDBPath + "FUNCTION_NOT_ALLOWED_FOR_R4");
			else if (lt.CurrentToken.isOp(Token.OP_IOR))
				throw new GSEException("IOR not allowed for float",
						ErrDBPath + "FUNCTION_NOT_ALLOWED_FOR_R4");
		} // end if there are more tokens
		return result;
	} // end logic

	/**
	 * Grammar entry point, also called by parseFunction, getArgs and element for nested
	 * expressions. It can be called on a freshly built tokenizer because primary does the first
	 * advance, it refuses BAND, BIOR and BXOR, and it returns with the lookahead on the first
	 * unconsumed token, such as ',' or ')'.
	 */
	public R4generalExecutableExpression expression(LexicalTokenizer lt) throws GSEException {
		R4generalExecutableExpression result = logic(lt);
		if (lt.hasMoreTokens()) {
			if (lt.CurrentToken.isOp(Token.OP_BAND))
				throw new GSEException("BAND Forbidden for float",
						ErrDBPath + "FUNCTION_NOT_ALLOWED_FOR_R4");
			else if (lt.CurrentToken.isOp(Token.OP_BIOR))
				throw new GSEException("BIOR Forbidden for float",
						ErrDBPath + "FUNCTION_NOT_ALLOWED_FOR_R4");
			else if (lt.CurrentToken.isOp(Token.OP_BXOR))
				throw new GSEException("BXOR Forbidden for float",
						ErrDBPath + "FUNCTION_NOT_ALLOWED_FOR_R4");
		} // end if there are more tokens

		return result;
	} // end expression

	/**
	 * Returns the tree without resolving it; the only values computed during parsing are those of
	 * integer items in element.
	 */
	public R4generalExecutableExpression ParseDB(String toParse) throws GSEException {
		LogClient.log(TMlibLogLevel.Item_Low, "Entering R4 parse.  Item name " + toParse);
		LexicalTokenizer lt = new LexicalTokenizer(toParse.trim());
		R4generalExecutableExpression result = expression(lt);
		return result;
	} // end ParseDB

	/**
	 * Parses and resolves at once, then writes a record at the buffer's position: an int length of
	 * four bytes per float plus four for the zero int that follows, the int 0, then each float.
	 * Example: three floats write 16, then 0, then twelve bytes, 8 + 4n bytes in all. Values use
	 * the buffer's byte order, and ByteBuffer throws BufferOverflowException if fewer bytes
	 * remain.
	 */
	public void ParseDB(String toParse, ByteBuffer ByteBuffShipToClient) throws GSEException {
		R4generalExecutableExpression result = ParseDB(toParse);
		float[] output = result.resolve();
		ByteBuffShipToClient.putInt((4 * output.length) + 4);
		ByteBuffShipToClient.putInt(0);
		for (int i = 0; i < output.length; i++)
			ByteBuffShipToClient.putFloat(output[i]);
	} // end ParseDB
} // end ParseExpressionR4 class
