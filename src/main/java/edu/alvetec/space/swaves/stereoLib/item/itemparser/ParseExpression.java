/*
 * Parses integer (I4) item expressions by recursive descent into trees of executable expression
 * objects, then resolves each tree at once and keeps only the resulting constant. ParseDB is the
 * entry point: it normalizes the text, checks I4_Cache, and otherwise tokenizes and descends from
 * expression through logic, relation, shift, sum, term, factor and primary down to element. Item
 * names are looked up in the item database, and their own definition strings are parsed back
 * through ParseDB, so item references nest recursively. The item database, char parser and area
 * buffers must be set before parsing, and clearCache must be called whenever the underlying data
 * changes.
 */
package edu.alvetec.space.swaves.stereoLib.item.itemparser;

import edu.alvetec.space.swaves.GSEException.GSEException;
import edu.alvetec.space.swaves.logServer.ClientSide.LogClient;
import edu.alvetec.space.swaves.logServer.ClientSide.TMlibLogLevel;
import edu.alvetec.space.swaves.stereoLib.item.ItemDB;
import edu.alvetec.space.swaves.stereoLib.item.ItemDefinitionObject;
import edu.alvetec.space.swaves.stereoLib.item.TMlibAreaDataBuffers;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression.SWDSP_UnFloat_Auto_V1_Executable;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression.SWDSP_UnFloat_Cross_V1_Executable;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression.executableExpressionABS;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression.executableExpressionADD;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression.executableExpressionAND;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression.executableExpressionASCII_File2I4;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression.executableExpressionBAND;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression.executableExpressionBIOR;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression.executableExpressionBNOT;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression.executableExpressionBXOR;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression.executableExpressionChecksum;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression.executableExpressionConstant;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression.executableExpressionDIV;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression.executableExpressionEQ;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression.executableExpressionEXP;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression.executableExpressionGE;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression.executableExpressionGT;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression.executableExpressionI4Vector;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression.executableExpressionI4gen;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression.executableExpressionIOR;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression.executableExpressionItemExtract;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression.executableExpressionLE;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression.executableExpressionLEFTSHIFT;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression.executableExpressionLT;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression.executableExpressionMAX;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression.executableExpressionMIN;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression.executableExpressionMOD;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression.executableExpressionMUL;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression.executableExpressionNE;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression.executableExpressionNEG;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression.executableExpressionNOT;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression.executableExpressionPoly;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression.executableExpressionRIGHTSHIFTSIGN;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression.executableExpressionRIGHTSHIFTZERO;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression.executableExpressionSGN;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression.executableExpressionSUB;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression.executableExpressionXOR;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression.executableExpression_SWDSP_UnFloat_Cross_2magnitude_V1;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression.generalExecutableExpression;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.HashMap;

public class ParseExpression {
	/**
	 * Prefix joined to a suffix such as "EXPRESSION_UNEXPECTED_SYMBOL" to form the identifier
	 * passed as the second GSEException argument.
	 */
	String ErrDBPath = "Universe.edu.umn.space.swaves.stereoLib.item.itemparser.";
	/**
	 * Dereferenced by element for every item token and by the ASCII_FILE2I4 case, so setItemDB
	 * must run before any expression that names an item is parsed.
	 */
	ItemDB ItemDataBase;
	private TMlibAreaDataBuffers EventData; // Area buffers handed to item extractors
	/**
	 * Keys are lower-cased, trimmed expression strings; values are constant expressions already
	 * resolved. A cached entry therefore keeps the value computed from the data present when it
	 * was first parsed, until clearCache is called.
	 */
	private HashMap I4_Cache = new HashMap(); // Used to save previous calculated I4 items within the same TM that way no duplicate work is done.
	private ParseExpressionChar CharParser;  // Used to parse expressions containing char items.  Requires access to the item database since char items are always extracted
	private HashMap ItemSeenBefore = new HashMap();

	public void setItemDB(ItemDB inItemDataBase){
		ItemDataBase = inItemDataBase;
	}

	public void setCharParser(ParseExpressionChar inCharParser){
		CharParser = inCharParser;
	}

	/**
	 * Each extractor built by element stores the reference held here at parse time, so the buffers
	 * must be set before ParseDB is called, not afterwards.
	 */
	public void setAreaBuffers(TMlibAreaDataBuffers inEventData){
		EventData = inEventData;
	}

	/**
	 * Without this call, a later ParseDB of the same string returns the value computed from
	 * earlier data; for example, an item resolved to 7 for one data set still yields 7 for the
	 * next.
	 */
	public void clearCache(){
		I4_Cache.clear();
	}
	
	/**
	 * Builds the node for a function call; the current token must be a FUNCTION token. Each
	 * argument is consumed either by a direct expression call or by I4args.createI4args, which
	 * receives this parser so that it can parse argument expressions itself.
	 */
	private generalExecutableExpression parseFunction(LexicalTokenizer tokenizer) throws GSEException {
		generalExecutableExpression left, right;
		generalExecutableExpression result = null;
		//  Assumes that the next token is one of the functions
		int functionCode = tokenizer.CurrentToken.getFunctionCodeInt();
		String name = tokenizer.CurrentToken.stringValue();
		// From here, each expression call starts with primary, which advances once more before
		// reading an operand.
		tokenizer.nextToken();   // Bump token to the list of arrays
		switch ( functionCode ){
		case Token.MAX:
			// Two-argument functions read their arguments as two consecutive expressions, so the
			// first must stop where the second begins.
			left = this.expression(tokenizer);
			right = this.expression(tokenizer);
			result = new executableExpressionMAX(left, right);
			break;
		case Token.MIN:
			left = this.expression(tokenizer);
			right = this.expression(tokenizer);
			result = new executableExpressionMIN(left, right);
			break;
		case Token.ABS:
			result = new executableExpressionABS(this.expression(tokenizer));
			break;
		case Token.SGN:
			result = new executableExpressionSGN(this.expression(tokenizer));
			break;
		case Token.MOD:
			left = this.expression(tokenizer);
			right = this.expression(tokenizer);
			result = new executableExpressionMOD(left, right);
			break;
		case Token.SWDSP_AUTO:{ // SWDSP_UnFloat_Auto_V1
			SWDSP_UnFloat_Auto_V1_Executable SWDSP_AUTO_plugin = new SWDSP_UnFloat_Auto_V1_Executable();
			// Argument parsing for these plugin-style functions is handed over to I4args, and the
			// returned argument object is stored on the executable.
			SWDSP_AUTO_plugin.Args = I4args.createI4args(this, tokenizer);
			result = SWDSP_AUTO_plugin;
			break;
		}
		case Token.SWDSP_CROSS:{ // SWDSP_UnFloat_Cross_V1
			SWDSP_UnFloat_Cross_V1_Executable SWDSP_CROSS_plugin = new SWDSP_UnFloat_Cross_V1_Executable();
			SWDSP_CROSS_plugin.Args = I4args.createI4args(this, tokenizer);

			result = SWDSP_CROSS_plugin;
			break;
		}
		case Token.POLY:{
			executableExpressionPoly Poly = new executableExpressionPoly();
			Poly.ArgsList = I4args.createI4args(this, tokenizer);
			result = Poly;
			break;
		}
		case Token.I4GEN:{
			executableExpressionI4gen I4gen = new executableExpressionI4gen();
			I4gen.ArgsList = I4args.createI4args(this, tokenizer);
			result = I4gen;
			break;
		}
		case Token.I4VECTOR:{
			executableExpressionI4Vector I4vect = new executableExpressionI4Vector();
			I4vect.ArgsList = I4args.createI4args(this, tokenizer);
			result = I4vect;
			break;
		}
		case Token.SWDSP_UNFLOAT_CROSS_2MAGNITUDE_V1:{
			left = this.expression(tokenizer);
			right = this.expression(tokenizer);
			result = new executableExpression_SWDSP_UnFloat_Cross_2magnitude_V1(left, right);
			break;
		}
		case Token.CHECKSUM:{
			executableExpressionChecksum CKsum = new executableExpressionChecksum();
			CKsum.ArgsList = I4args.createI4args(this, tokenizer);
			result = CKsum;
			break;
		}
		case Token.ASCII_FILE2I4:
			String Path;
			String item;
			//
			//  The next tokens could be items like start address is an item etc.  We just need to resolve then and extract
			//
			//  Get the file path
			// 
			tokenizer.getArgs();  // now can get each one in turn
			item = tokenizer.CurrentToken.stringArrayValue(0).trim();
			// at this point item is the file path put together 
			Path = ItemDataBase.getValidItemDefObj(item).getXMLFileCommonPath();
			Path = Path + File.separator + CharParser.ParseDBAsString(item);
			//////// line One after the file name
			generalExecutableExpression skip =  ParseDB(tokenizer.CurrentToken.stringArrayValue(1));
			////////  line two after the file name   item istart = new int
			generalExecutableExpression istart =  ParseDB(tokenizer.CurrentToken.stringArrayValue(2));
			////////  line three after the file name   item istep = new int
			generalExecutableExpression istep =  ParseDB(tokenizer.CurrentToken.stringArrayValue(3));
			////////  line four after the file name  item  NumLoops = new int
			generalExecutableExpression NumLoops =  ParseDB(tokenizer.CurrentToken.stringArrayValue(4));
			////////  line five after the file name Items_Per_Inner_Loop = new int
			generalExecutableExpression NumInner =  ParseDB(tokenizer.CurrentToken.stringArrayValue(5));
			////////  line six after the file name Items_Per_Outer_Loop = new int
			generalExecutableExpression NumOuter =  ParseDB(tokenizer.CurrentToken.stringArrayValue(6));
			
			result = new executableExpressionASCII_File2I4( Path, CharParser, skip, istart, istep, NumLoops, NumInner, NumOuter);
			break;
		default:
			// Any function code not handled above is rejected here, because this parser builds
			// only integer-valued nodes.
			throw new GSEException(name + " is not an Integer function ", ErrDBPath + "FUNCTION_NOT_ALLOWED_FOR_I4" );
		}
		return result;
	}

	/**
	 * Parses one operand: a parenthesised group, a constant, a function call or an item. For
	 * constants and items it does not advance the tokenizer; factor steps past the operand
	 * afterwards.
	 */
	private generalExecutableExpression element(LexicalTokenizer tokenizer) throws GSEException {
		generalExecutableExpression result = null;
		if (tokenizer.CurrentToken.isSymbol('(')) {
			// primary has already moved past the opening parenthesis, so the nested expression
			// starts inside the group. On return the current token must be the closing one, which
			// factor then steps over.
			result = this.expression(tokenizer);
			// The group must end at its closing parenthesis.
			if (!tokenizer.CurrentToken.isSymbol(')')) {
				throw new GSEException(" mismatched parentheses in expression.", ErrDBPath + "EXPRESSION_MISMATCHED_PARENTHESES");

			}
			return result;
		} else if (tokenizer.CurrentToken.typeNum() == Token.CONSTANT) { // Its just a number
			result = new executableExpressionConstant(tokenizer.CurrentToken.numValue());
			return result;

		} else if (tokenizer.CurrentToken.typeNum() == Token.FUNCTION) { // Its a function call
			result = this.parseFunction(tokenizer);
		} else if (tokenizer.CurrentToken.typeNum() == Token.ITEM) { // Its an item that needs to be extracted
			ItemDefinitionObject ItemDefObj;
			// Lookup failures are left to getValidItemDefObj; only the data type and the item type
			// are checked here.
			ItemDefObj = ItemDataBase.getValidItemDefObj(tokenizer.CurrentToken.stringValue().trim()); // Assume that any exception generated because an item was not defined is handled correctly
			// Float, double and char items are rejected because only integer items can feed this
			// parser; char items are handled by ParseExpressionChar.
			if ( ItemDefObj.getDataType() == ItemDefinitionObject.FLOAT_DATA_TYPE ){
				throw new GSEException("The item \"" + tokenizer.CurrentToken.stringValue() + "\" is a float and cannot be converted to an int", ErrDBPath + "FLOAT_CANNOT_BE_CONVERTED_TO_INT");
			} else if ( ItemDefObj.getDataType() == ItemDefinitionObject.DOUBLE_DATA_TYPE ){
				throw new GSEException("The item \"" + tokenizer.CurrentToken.stringValue() + "\" is a double and cannot be converted to an int", ErrDBPath + "DOUBLE_CANNOT_BE_CONVERTED_TO_INT");
			} else if ( ItemDefObj.getDataType() == ItemDefinitionObject.CHAR_DATA_TYPE ){
				throw new GSEException("The item \"" + tokenizer.CurrentToken.stringValue() + "\" is a char and cannot be converted to a int", ErrDBPath + "CHAR_CANNOT_BE_CONVERTED_TO_INT");
			} else if ( ItemDefObj.getItemType() == ItemDefinitionObject.EXTRACT_ITEM ) {
				executableExpressionItemExtract Extractor = new executableExpressionItemExtract();
				Extractor.LengthInBitsExpression = ParseDB(ItemDefObj.getStrLengthInBits());
				Extractor.BitsOffsetToNextElementInDataBlockExpression = ParseDB(ItemDefObj.getStrBitsOffsetToNextElementInDataBlock());
				Extractor.RepetitionsInSingleDataBlockExpression = ParseDB(ItemDefObj.getStrRepetitionsInSingleDataBlock());
				Extractor.BitsOffsetToNextDataBlockExpression = ParseDB(ItemDefObj.getStrBitsOffsetToNextDataBlock());
				Extractor.TotalNumberOfDataBlocksExpression = ParseDB(ItemDefObj.getStrTotalNumberOfDataBlocks());
				Extractor.AreaExpression = ParseDB(ItemDefObj.getStrArea());
				Extractor.BitsOffsetFromStartOfAreaExpression = ParseDB(ItemDefObj.getStrBitsOffsetFromStartOfArea());
				Extractor.SignedPullExpression = ParseDB(ItemDefObj.getStrSigned());
				Extractor.ItemName = ItemDefObj.getNameOfItem();
				// The extractor reads from the buffers set by setAreaBuffers; if none were set, it
				// receives null.
				Extractor.EventData = EventData;
				result = Extractor;
			} else {
				// A derived item is replaced by the resolved value of its own definition
				// expression, so any chain of derived items is flattened through recursive ParseDB
				// calls.
				result = ParseDB(ItemDefObj.getStrNonExtractCase()); // Evaluates to expression for processing derives items.
			}
		} else {
			// Operators or symbols found where an operand is expected, such as a stray closing
			// parenthesis, end the parse with this exception.
			throw new GSEException("In ParseI4 Unexpected symbol: " + tokenizer.CurrentToken.stringValue(), ErrDBPath + "EXPRESSION_UNEXPECTED_SYMBOL");
		}
		return result;
	}

	/**
	 * Always advances first, so the caller leaves the current token on the preceding operator or
	 * opening symbol. Unary operators call primary again and can be stacked, and they bind tighter
	 * than exponentiation: "-2^2" becomes EXP(NEG(2), 2).
	 */
	private generalExecutableExpression primary(LexicalTokenizer tokenizer) throws GSEException{ // handle not and unary minus
		tokenizer.nextToken();
		generalExecutableExpression result;
		if (tokenizer.CurrentToken.isOp(Token.OP_NOT)) {
			result = new executableExpressionNOT(this.primary(tokenizer));
			return result;
		} else if (tokenizer.CurrentToken.isOp(Token.OP_SUB)) {
			result = new executableExpressionNEG(this.primary(tokenizer));
				return result;
			}else if (tokenizer.CurrentToken.isOp(Token.OP_BNOT)) {

				result = new executableExpressionBNOT(this.primary(tokenizer));
				return result;
			}
		return this.element(tokenizer);
	}

	/**
	 * Exponentiation is right-associative because the right side recurses into factor: "2^3^2"
	 * becomes EXP(2, EXP(3, 2)).
	 */
	private generalExecutableExpression factor(LexicalTokenizer tokenizer) throws GSEException { // handle exponentiation
		generalExecutableExpression result = this.primary(tokenizer);
		// After the operand, the parser steps onto the next token so that callers can test it as
		// an operator. If no tokens remain, it stays on the last operand and the callers' loops
		// end.
		if (tokenizer.hasMoreTokens()) {
			tokenizer.nextToken();
			if (tokenizer.CurrentToken.isOp(Token.OP_EXP))
				result = new executableExpressionEXP(result, this.factor(tokenizer));
		}
		return result;
	}

	/**
	 * Left-associative: each loop iteration wraps the tree built so far, so "8/4/2" becomes
	 * DIV(DIV(8, 4), 2).
	 */
	private generalExecutableExpression term(LexicalTokenizer tokenizer) throws GSEException { /// handle mult and div
		generalExecutableExpression result = this.factor(tokenizer);
		while (tokenizer.hasMoreTokens()) {
			if ( tokenizer.CurrentToken.isOp(Token.OP_MUL))
				result = new executableExpressionMUL(result, this.factor(tokenizer));
			else if ( tokenizer.CurrentToken.isOp(Token.OP_DIV))
				result = new executableExpressionDIV(result, this.factor(tokenizer));
			else
				break;
		}
		return result;
	}

	/**
	 * Same left-associative loop one level lower in precedence: "1-2+3" becomes ADD(SUB(1, 2), 3).
	 */
	private generalExecutableExpression sum(LexicalTokenizer tokenizer) throws GSEException { // Handle add and subtract
		generalExecutableExpression result = this.term(tokenizer);
		while (tokenizer.hasMoreTokens()) {
			if ( tokenizer.CurrentToken.isOp(Token.OP_ADD) )
				result = new executableExpressionADD(result, this.term(tokenizer));
			else if ( tokenizer.CurrentToken.isOp(Token.OP_SUB) )
				result = new executableExpressionSUB(result, this.term(tokenizer));
			else
				break;
		}
		return result;
	}
	
	/**
	 * Shifts bind more loosely than addition, so "1 << 2 + 1" becomes LEFTSHIFT(1, ADD(2, 1)).
	 */
	private generalExecutableExpression shift(LexicalTokenizer tokenizer) throws GSEException  { // Bit wise shift
		generalExecutableExpression result = this.sum(tokenizer);
		while (tokenizer.hasMoreTokens()) {
			if ( tokenizer.CurrentToken.isOp(Token.OP_LEFTSHIFT))
				result = new executableExpressionLEFTSHIFT(result, this.sum(tokenizer));
			else if ( tokenizer.CurrentToken.isOp(Token.OP_RIGHTSHIFTZERO))
				result = new executableExpressionRIGHTSHIFTZERO(result, this.sum(tokenizer));
			else if ( tokenizer.CurrentToken.isOp(Token.OP_RIGHTSHIFTSIGN))
				result = new executableExpressionRIGHTSHIFTSIGN(result, this.sum(tokenizer));
			else
				break;
		}
		return result;
	}

	/**
	 * Accepts at most one comparison, with no loop. An operator token that is not a comparison
	 * matches no case, so the result is returned unchanged and the operator is left for logic or
	 * expression to consume.
	 */
	private generalExecutableExpression relation(LexicalTokenizer tokenizer) throws GSEException {
		generalExecutableExpression result = this.shift(tokenizer);
		if (tokenizer.hasMoreTokens() && tokenizer.CurrentToken.typeNum() == Token.OPERATOR) // comparison operator
			switch (tokenizer.CurrentToken.getFunctionCodeInt()) {
			case Token.OP_EQ:
				result = new executableExpressionEQ(result, this.shift(tokenizer));
				break;
			case Token.OP_NE:
				result = new executableExpressionNE(result, this.shift(tokenizer));
				break;
			case Token.OP_LT:
				result = new executableExpressionLT(result, this.shift(tokenizer));
				break;
			case Token.OP_LE:
				result = new executableExpressionLE(result, this.shift(tokenizer));
				break;
			case Token.OP_GT:
				result = new executableExpressionGT(result, this.shift(tokenizer));
				break;
			case Token.OP_GE:
				result = new executableExpressionGE(result, this.shift(tokenizer));
				break;
			}
		return result;
	}

	/**
	 * Folds the logical operators left to right, with each operand being a full comparison.
	 */
	private generalExecutableExpression logic(LexicalTokenizer tokenizer) throws GSEException { // And or xor
		generalExecutableExpression result = this.relation(tokenizer);
		while (tokenizer.hasMoreTokens())
			if ( tokenizer.CurrentToken.isOp(Token.OP_AND))
				result = new executableExpressionAND(result, this.relation(tokenizer));
			else if ( tokenizer.CurrentToken.isOp(Token.OP_XOR))
				result = new executableExpressionXOR(result, this.relation(tokenizer));
			else if ( tokenizer.CurrentToken.isOp(Token.OP_IOR))
				result = new executableExpressionIOR(result, this.relation(tokenizer));
			else
				break;
		return result;
	}
	
	/**
	 * Lowest precedence level: bitwise operators join whole logic results, so a logical operator
	 * groups before any bitwise one. I4args is given this parser so it can call this method for
	 * function arguments.
	 */
	public generalExecutableExpression expression(LexicalTokenizer tokenizer) throws GSEException { // Used for logical bitwise operations on 32 bit words
		generalExecutableExpression result = this.logic(tokenizer);  // flipped so that the logic is executed first.  That is to say highest priority logic
		while (tokenizer.hasMoreTokens()){
			if ( tokenizer.CurrentToken.isOp(Token.OP_BAND))
				result = new executableExpressionBAND(result, this.logic(tokenizer));
			else if ( tokenizer.CurrentToken.isOp(Token.OP_BIOR))
				result = new executableExpressionBIOR(result, this.logic(tokenizer));
			else if ( tokenizer.CurrentToken.isOp(Token.OP_BXOR))
				result = new executableExpressionBXOR(result, this.logic(tokenizer));
			else
				break;
		}	
		return result;
	}

	/**
	 * Returns a constant node, not a live tree. The tree is built, resolved once, and the resolved
	 * array is cached under the normalized string.
	 */
	public generalExecutableExpression ParseDB(String StrToParse) throws GSEException{  // Entry point for I4 itemparse
		LogClient.log(TMlibLogLevel.Item_Low, "Entering I4 parse.  Item name " + StrToParse);
		// Only case and outer whitespace are normalized, so "A+B" and "a+b" share a cache entry
		// but "a+b" and "a + b" do not.
		StrToParse = StrToParse.toLowerCase().trim(); // Reliminate mixed cases
		generalExecutableExpression result;
		if ( I4_Cache.containsKey(StrToParse)){
			result = (generalExecutableExpression)I4_Cache.get(StrToParse);
		}
		else {
			LexicalTokenizer tokenizer = new LexicalTokenizer(StrToParse);
			result = this.expression(tokenizer);   // Pointer to the top level of the execution tree
			// Resolving here means that item data and function results are read during parsing;
			// later resolve calls return this same array.
			result = new executableExpressionConstant(result.resolve()); // Embed in a class that just returns a constant
			I4_Cache.put(StrToParse, result);
		}
		return result;
		
	}
	
	/**
	 * Writes the resolved item into the client buffer as a length word, a type word of 0 and then
	 * one int per element.
	 */
	public void ParseDB(String StrToParse, ByteBuffer ByteBuffForClient) throws GSEException{  // Entry point for I4 itemparse
		StrToParse = StrToParse.toLowerCase().trim(); // Reliminate mixed cases
		generalExecutableExpression result = ParseDB(StrToParse);
		int[] output = result.resolve();
		// The length word counts the bytes that follow it: 3 elements give ItemSiz 4*3+8 = 20, and
		// 16 is written, covering the type word plus 12 data bytes.
		int ItemSiz =  4*output.length + 4 + 4; //item size
		ByteBuffForClient.putInt(ItemSiz - 4);
				ByteBuffForClient.putInt(0);   // Identify this block as an Integer
		for( int i = 0; i < output.length; i++){
			ByteBuffForClient.putInt(output[i]);   // Data block
		}
	}

	/**
	 * Returns only element 0 of the resolved array; any further elements are ignored, and an empty
	 * array would throw ArrayIndexOutOfBoundsException.
	 */
	public int getItemInt(String StrToParse) throws GSEException{  // Entry point for I4 itemparse
		generalExecutableExpression intExecutable = ParseDB(StrToParse);
		return(intExecutable.resolve()[0]);
	}

}
