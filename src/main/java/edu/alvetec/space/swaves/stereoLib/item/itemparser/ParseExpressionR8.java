package edu.alvetec.space.swaves.stereoLib.item.itemparser;

import edu.alvetec.space.swaves.GSEException.GSEException;
import edu.alvetec.space.swaves.logServer.ClientSide.LogClient;
import edu.alvetec.space.swaves.logServer.ClientSide.TMlibLogLevel;
import edu.alvetec.space.swaves.stereoLib.item.ItemDB;
import edu.alvetec.space.swaves.stereoLib.item.ItemDefinitionObject;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression.R4generalExecutableExpression;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.R8executableExpression.R8executableExpressionABS;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.R8executableExpression.R8executableExpressionADD;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.R8executableExpression.R8executableExpressionASCII_File2R8;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.R8executableExpression.R8executableExpressionATAN;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.R8executableExpression.R8executableExpressionBAND;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.R8executableExpression.R8executableExpressionBIOR;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.R8executableExpression.R8executableExpressionBXOR;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.R8executableExpression.R8executableExpressionCOS;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.R8executableExpression.R8executableExpressionConstant;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.R8executableExpression.R8executableExpressionDIV;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.R8executableExpression.R8executableExpressionEQ;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.R8executableExpression.R8executableExpressionEXP;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.R8executableExpression.R8executableExpressionGE;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.R8executableExpression.R8executableExpressionGT;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.R8executableExpression.R8executableExpressionLE;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.R8executableExpression.R8executableExpressionLOG;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.R8executableExpression.R8executableExpressionLT;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.R8executableExpression.R8executableExpressionMAX;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.R8executableExpression.R8executableExpressionMIN;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.R8executableExpression.R8executableExpressionSGN;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.R8executableExpression.R8executableExpressionMUL;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.R8executableExpression.R8executableExpressionNE;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.R8executableExpression.R8executableExpressionNEG;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.R8executableExpression.R8executableExpressionPoly;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.R8executableExpression.R8executableExpressionR8Gen;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.R8executableExpression.R8executableExpressionR8Vector;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.R8executableExpression.R8executableExpressionSIN;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.R8executableExpression.R8executableExpressionSQRT;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.R8executableExpression.R8executableExpressionSUB;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.R8executableExpression.R8executableExpressionTAN;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.R8executableExpression.R8executableExpressionUR8fromCCSDStime;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.R8executableExpression.R8executableExpressionUR8fromDAQtime;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.R8executableExpression.R8executableExpressionUR8fromPTPtime;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.R8executableExpression.R8executableExpressionUR8fromSWDPUHKtime;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.R8executableExpression.R8generalExecutableExpression;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.ReadFile.ASCII_Reader_Factory;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression.executableExpressionChecksum;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression.generalExecutableExpression;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.LinkedList;

/****************************************************************************
 * ParseExpressionR8.java 
 * 
 * Name: STEREO CDT format parser
 *  
 ***************************************************************************/

public class ParseExpressionR8 {
	/**
	 * error data base path prefix used for the exceptions
	 */
	String ErrDBPath = "Universe.edu.umn.space.swaves.stereoLib.item.itemparser.";

	/** 
	 * here is the database of items.
	 */
	ItemDB ItemDataBase;

	/**
	 * here is the parser for floats
	 */
	ParseExpressionR4 R4Parse;

	/**
	 * here is the parser for integers
	 */
	ParseExpression I4Parse;
	
	/** 
	 * here is an args list
	 */
	private LinkedList ArgsList = new LinkedList();

	/**
	 * used for reading and parsing the ASCII text files 
	 */
	private ParseExpressionChar CharParser;
	
	/**
	 * sets the item data base for this class
	 * @param inItemDataBase the input item data base
	 */
	public void setItemDB(ItemDB inItemDataBase) {
		ItemDataBase = inItemDataBase;
	}

	/**
	 * sets the integer parser 
	 * @param inI4Parse the integer parser to set
	 */
	public void setI4Parser(ParseExpression inI4Parse) {
		I4Parse = inI4Parse;
	}

	/**
	 * sets the parser for floats
	 * @param inR4Parse the float parser to set
	 */
	public void setR4Parser(ParseExpressionR4 inR4Parse) {
		R4Parse = inR4Parse;
	}
	
	/**
	 * sets the character parser 
	 * @param inCharParser the character parser to set
	 */
	public void setCharParser(ParseExpressionChar inCharParser) {
		CharParser = inCharParser;
	}
	
	/**
	 * This is the main parse routine is used by the postfix operations
	 * in this context extract all the arguments for an arbitrarily long argument
	 * list.  For these routines there are always at least one argument.  Then 
	 * as long as the current token is a comma non destructively extract another 
	 * argument.
	 * @param theArgs the Linked list where the argument is placed
	 * @throws GSEException
	 * @ cdt parser  
	 */
	private void getArgs(LinkedList theArgs,LexicalTokenizer lt) throws GSEException {
		// The list is cleared first so reusing it never mixes in arguments from an earlier call;
		// at least one argument is always taken, so an empty argument list still parses one
		// expression.
		theArgs.clear();
		theArgs.add(expression(lt));
		// The loop relies on expression leaving CurrentToken on the separator after each argument;
		// a token other than ',' ends the list.
		while(lt.CurrentToken.isSymbol(',')) {
			theArgs.add(expression(lt));
		}
	}

	/**
	 * This routine is used for function plugins such as the file readers; the plugin
	 * is built from the collection of plugin arguments.
	 * @param lt The lexical tokenizer
	 * @param PluginArgs collection of all information to create the plugin
	 * @return returns the execution expression for this node
	 * @throws GSEException 
	 */
	private R8generalExecutableExpression parseFunctionPluginArgs( LexicalTokenizer lt
				                                                  ,HashMap PluginArgs
				                                                  ) throws GSEException{
		R8generalExecutableExpression result=null;
		// The function code and name are read before advancing, since nextToken replaces
		// CurrentToken; the name is kept only for the error message.
		int ty=lt.CurrentToken.getFunctionCodeInt();
		String name=lt.CurrentToken.stringValue();
		lt.nextToken();// move past the function

		switch(ty) {
		case Token.ASCII_FIND_DEPENDENT_VALUE_R8: // read from a ASCII file
			// figure out which type of ASCII file
			ASCII_Reader_Factory FileSelector = ASCII_Reader_Factory.newASCII_Reader_Factory(I4Parse,this,CharParser);
			// The factory picks the reader from the plugin argument map; only function code 36 is
			// accepted here, all other codes fail.
			result = FileSelector.pickR8FileItem(PluginArgs);
			break;
		default:
			throw new GSEException(name+" is not a R8 function "
					,ErrDBPath+"FUNCTION_NOT_ALLOWED_FOR_R8");
		}

		return result;
	}
	
	/**
	 * parse and return an executable expression node for the
	 * current function.
	 * functions take the form of <Token>(<expression1>,<expression2>..,<Expression N>)
	 * there will be a unique case for each function,  Each with unique rules for number 
	 * and types of arguments
	 * @return the execution expression for this node  
	 * @throws GSEException 
	 * @ cdt parser 
	 */
	private R8generalExecutableExpression parseFunction(LexicalTokenizer lt) throws GSEException{
		R8generalExecutableExpression a;
		R8generalExecutableExpression b;
		R8generalExecutableExpression result=null;
		// Same order as in parseFunction's sibling: capture code and name, then step past the
		// function token so the first argument parse starts at the opening symbol.
		int ty=lt.CurrentToken.getFunctionCodeInt();
		String name=lt.CurrentToken.stringValue();
		lt.nextToken();// move past the function

		switch(ty) {
		case Token.SIN: // sine
			a=expression(lt);
			result=new R8executableExpressionSIN(a);
			break;
		case Token.COS: // cosine
			a=expression(lt);
			result=new R8executableExpressionCOS(a);
			break;
		case Token.TAN: // tangent
			a=expression(lt);
			result=new R8executableExpressionTAN(a);
			break;
		case Token.ATAN: // arc tangent
			a=expression(lt);
			result=new R8executableExpressionATAN(a);
			break;
		case Token.SQRT: // square root
			a=expression(lt);
			result=new R8executableExpressionSQRT(a);
			break;	
		case Token.MAX:
			a=expression(lt);
			// Two-argument functions call expression twice in a row, each call consuming up to the
			// following separator.
			b=expression(lt);
			result=new R8executableExpressionMAX(a,b);
			break;
		case Token.MIN:
			a=expression(lt);
			b=expression(lt);
			result=new R8executableExpressionMIN(a,b);
			break;
		case Token.ABS: // absolute value
			a=expression(lt);
			result=new R8executableExpressionABS(a);
			break;
		case Token.LOG: // logarithm
			a=expression(lt);
			result=new R8executableExpressionLOG(a);
			break;
		case Token.SGN: // sign
			a=expression(lt);
			result=new R8executableExpressionSGN(a);
			break;
		case Token.UR8FROMDAQTIME: // time from DAQ time
			a=expression(lt);
			b=expression(lt);
			result=new R8executableExpressionUR8fromDAQtime(a,b);
			break;
		case Token.UR8FROMCCSDSTIME:{ // time from CCSDS time, both arguments are integer expressions
			// These arguments go through the integer parser, so they must be integer expressions,
			// not doubles.
			generalExecutableExpression SecSinc1958=I4Parse.expression(lt);
			generalExecutableExpression FractSec=I4Parse.expression(lt);
			result=new R8executableExpressionUR8fromCCSDStime(SecSinc1958,FractSec);}
			break;
		case Token.POLY: // create a polynomial
			{ // todo make sure this works properly 
				R8executableExpressionPoly Poly=new R8executableExpressionPoly();
				getArgs(Poly.ArgsList,lt);
				result=Poly;
				break;
			}
		case Token.R8GEN:
			{// todo make sure this works properly 
			 R8executableExpressionR8Gen R8gen = new R8executableExpressionR8Gen();
			 getArgs(R8gen.ArgsList,lt);
			 result=R8gen;
			 break;}
		case Token.R8VECTOR:
		{
			// todo make sure this works properly 
			R8executableExpressionR8Vector R8Vect = new R8executableExpressionR8Vector();
			getArgs(R8Vect.ArgsList,lt);
			result=R8Vect;
			break;}
		case Token.CHECKSUM:
			{
				// create a executable checksum expression and give it an integer expression list
				executableExpressionChecksum CKsum = new executableExpressionChecksum();
				// The checksum is computed at parse time from integer arguments and stored as a
				// constant array of widened ints.
				CKsum.ArgsList=I4args.createI4args(I4Parse,lt);
				int intArr[];
				intArr=CKsum.resolve();
				double constArray[] = new double[intArr.length];
				for( int i=0;i<intArr.length;i++) {
					constArray[i]=intArr[i];
				}
				result = new R8executableExpressionConstant(constArray);
			break;}
		case Token.UR8FROMPTPTIME:{ // time from PTP time
			a=expression(lt);
			b=expression(lt);
			R8generalExecutableExpression c=expression(lt);
			result=new R8executableExpressionUR8fromPTPtime(a,b,c);}
			break;
		case Token.UR8FROMSWDPUHKTIME:{ // time from SWDPU HK time, both arguments are integer expressions
			generalExecutableExpression SecSinc1958=I4Parse.expression(lt);
			generalExecutableExpression FractSec=I4Parse.expression(lt);
			result=new R8executableExpressionUR8fromSWDPUHKtime(SecSinc1958,FractSec);}
			break;
		case Token.ASCII_FILE2R8: // read from a ASCII file
			// This function takes its arguments as raw strings from the tokenizer rather than as
			// parsed expressions; index 0 names the item holding the file name and 1 to 6 are
			// integer item expressions.
			lt.getArgs(); 					// scan forward and read the argument list
			String ItemName = lt.CurrentToken.stringArrayValue(0).trim(); // get the string item that contains the XML files location
			ItemDefinitionObject ItemDefObj = ItemDataBase.getValidItemDefObj(ItemName);
			String Path = ItemDefObj.getXMLFileCommonPath();
			// The file path is the item's common XML directory joined with the file name obtained
			// by parsing the named item as characters.
			Path  =Path+File.separator+CharParser.ParseDBAsString(ItemName);
			
			// get all the arguments in text format	
			generalExecutableExpression skip    = I4Parse.ParseDB( lt.CurrentToken.stringArrayValue(1)); // skip to read value
			generalExecutableExpression istart  = I4Parse.ParseDB( lt.CurrentToken.stringArrayValue(2)); // starting i loop value
			generalExecutableExpression istep   = I4Parse.ParseDB( lt.CurrentToken.stringArrayValue(3)); // i loop step
			generalExecutableExpression NumLoops  = I4Parse.ParseDB( lt.CurrentToken.stringArrayValue(4)); // number of lines
			generalExecutableExpression NumInner  = I4Parse.ParseDB( lt.CurrentToken.stringArrayValue(5)); // const for inner loop
			generalExecutableExpression NumOuter  = I4Parse.ParseDB( lt.CurrentToken.stringArrayValue(6)); // const for outer for loop
			result = new R8executableExpressionASCII_File2R8(Path,CharParser,skip,istart,istep,NumLoops,NumInner,NumOuter);
			break;
		default:
			throw new GSEException(name+" is not a Double function "
					,ErrDBPath+"FUNCTION_NOT_ALLOWED_FOR_R8");
		}
		return result;
	}

	/**
	 * parse and return an executable expression node for
	 * the current token.
	 * the different types of tokens allowed are.
	 * 1) A constant
	 * 2) A function.
	 * 3) An expression in parentheses
	 * 4) a CDT item in it's basic form <item>
	 * @return the execution expression for this node  
	 * @throws GSEException
	 * @ cdt parser 
	 */
	private R8generalExecutableExpression element(LexicalTokenizer lt) throws GSEException{
		R8generalExecutableExpression result=null;
		if(lt.CurrentToken.isSymbol('(')) {
			result=expression(lt);
			// The group must end at its closing parenthesis.
			if(!lt.CurrentToken.isSymbol(')')) {
				throw new GSEException(" mismatched parentheses in expression"
						,ErrDBPath+"EXPRESSION_MISMATCHED_PARENTHESES");
			}
		}else if(lt.CurrentToken.typeNum()==Token.CONSTANT) {
			result = new R8executableExpressionConstant(lt.CurrentToken.R8NumValue());
		}else if(lt.CurrentToken.typeNum()==Token.FUNCTION) {
			result=parseFunction(lt);
		}else if(lt.CurrentToken.typeNum()==Token.ITEM){// item name
			ItemDefinitionObject ItemDefObj = ItemDataBase.getValidItemDefObj(lt.CurrentToken.stringValue().trim());
			// got the item now figure out what to return
			if(ItemDefObj.getDataType() == ItemDefinitionObject.INTEGER_DATA_TYPE) { // it is an integer, so run the I4 parser and build a constant expression from the result
				generalExecutableExpression IntExecutableExpression=I4Parse.ParseDB(ItemDefObj.getNameOfItem());
				int intArr[];
				intArr=IntExecutableExpression.resolve(); 
				double constArray[] = new double[intArr.length];
				for( int i=0;i<intArr.length;i++) {
					constArray[i]=intArr[i];
				}
				result = new R8executableExpressionConstant(constArray);
			} else if(ItemDefObj.getDataType() == ItemDefinitionObject.FLOAT_DATA_TYPE) { // running the R4Float parser
				// generate and run 
				R4generalExecutableExpression FltExecutableExpression=R4Parse.ParseDB(ItemDefObj.getNameOfItem());
				float fltArr[];
				// widen the floats to doubles
				fltArr=FltExecutableExpression.resolve();
				double constArray[] = new double[fltArr.length];
				for( int i=0;i<fltArr.length;i++) {
					constArray[i]=fltArr[i];
				}
				result = new R8executableExpressionConstant(constArray);
			} else if(ItemDefObj.getDataType() == ItemDefinitionObject.CHAR_DATA_TYPE) { // char item
				// Char items are rejected outright since they have no numeric value for an R8
				// result.
				throw new GSEException("The item \""+lt.CurrentToken.stringValue()+"\" is type char and cannot be converted to a double"
						,ErrDBPath+"CHAR_CANNOT_BE_CONVERTED_TO_DOUBLE");
			}
			// else run the stuff
			else {
				// Items that are neither int, float nor char are parsed as R8 expressions from
				// their definition string; plugin items are routed through parseFunctionPluginArgs
				// with their own tokenizer instead.
				if(ItemDefObj.isPluginArgsPresent()) {
					// got a plugin string, so I need to convert it.
					LexicalTokenizer newlt = new LexicalTokenizer(ItemDefObj.getStrNonExtractCase().trim());
					newlt.nextToken();
					result = parseFunctionPluginArgs(newlt,ItemDefObj.getPluginArgs());	
				} else { // do the standard parse on the string when convert it.
					// This recurses through ParseDB with the item's definition, so an item whose
					// definition refers back to itself would recurse without end.
					result=ParseDB(ItemDefObj.getStrNonExtractCase());
				}
			}
		} else {
			// Any token that is not a group, constant, function or item name ends the parse with
			// this error.
			throw new GSEException(" unexpected symbol "
					,ErrDBPath+"EXPRESSION_UNEXPECTED_SYMBOL");
		}
		return result;
	}

	/**
	 * parse and return an executable expression node for
	 * the any unary operations in front of an element.
	 * this is the highest precedence
	 * @return the execution expression for this node  
	 * @throws GSEException
	 * @ cdt parser 
	 */
	private R8generalExecutableExpression primary(LexicalTokenizer lt) throws GSEException  {
		R8generalExecutableExpression result;
		// Every level below starts by advancing the tokenizer here, so callers leave CurrentToken
		// on the operator or separator just consumed, not on the next operand. This is why getArgs
		// can loop on ',' without advancing itself.
		lt.nextToken();

		if(lt.CurrentToken.isOp(Token.OP_SUB)) { // negation absorb the element
			// A leading minus applies to the next primary only, so -a^b negates a before the power
			// is applied, and repeated minus signs nest.
			result=new R8executableExpressionNEG(primary(lt));
		} else { // parse the element
			// Bitwise NOT is rejected at this level so it fails with a clear message instead of
			// falling into element.
			if(lt.CurrentToken.isOp(Token.OP_BNOT)) { // BNOT is not allowed for floating point values
				throw new GSEException("BNOT not allowed for float"
						,ErrDBPath+"FUNCTION_NOT_ALLOWED_FOR_R8");
			}
			result=element(lt);
		}
		return result;
	}

	/**
	 *  parse and return an executable expression node for
	 *  a factor.
	 *  a factor is the second highest precedence operation: a primary,
	 *  optionally raised to the power of another factor
	 * @return the execution expression for this node  
	 * @throws GSEException
	 * @ cdt parser 
	 */
	private R8generalExecutableExpression factor(LexicalTokenizer lt) throws GSEException {
		R8generalExecutableExpression result=primary(lt);
		while(lt.hasMoreTokens()) {
			// The token after a primary is read here, so on return CurrentToken is the operator
			// that follows the factor; term, sum and the levels above test that token without
			// advancing.
			lt.nextToken();
			if(lt.CurrentToken.isOp(Token.OP_EXP)) { // power
				// The exponent is parsed with factor, not primary, which gives power a
				// right-to-left grouping and binds it tighter than multiply and divide.
				result=new R8executableExpressionEXP(result,factor(lt));
			}
			// Only one look at the following token is made: a power operator recurses into factor,
			// so a chain like a^b^c groups to the right as a^(b^c).
			break;// just get one power value
		}
		return result;
	}

	/**
	 * parse and return an executable expression node for a
	 * term. 
	 * a term is factors joined by multiply or divide
	 * @return the execution expression for this node  
	 * @throws GSEException
	 * @ cdt parser 
	 */
	private R8generalExecutableExpression term(LexicalTokenizer lt) throws GSEException {
		R8generalExecutableExpression result=factor(lt);
		while(lt.hasMoreTokens()){
			if(lt.CurrentToken.isOp(Token.OP_MUL)) { // multiply
				result=new R8executableExpressionMUL(result,factor(lt));
			} else if(lt.CurrentToken.isOp(Token.OP_DIV)) { // divide
				result=new R8executableExpressionDIV(result,factor(lt));
			} else break;
		}
		return result;
	}

	/**
	 * parse and return an executable expression node for a
	 * SUM. 
	 * a sum is terms joined by add or subtract
	 * @return the execution expression for this node  
	 * @throws GSEException
	 * @ cdt parser 
	 */
	private R8generalExecutableExpression sum(LexicalTokenizer lt) throws GSEException {
		R8generalExecutableExpression result=term(lt);
		while(lt.hasMoreTokens()){
			if(lt.CurrentToken.isOp(Token.OP_ADD)) {
				result=new R8executableExpressionADD(result,term(lt));
			} else if(lt.CurrentToken.isOp(Token.OP_SUB)) { // subtract
				result=new R8executableExpressionSUB(result,term(lt));
			} else break;
		}
		return result;
	}

	/**
	 * parse and return an executable expression node for a
	 * a shift operation
	 * a shift operation is a sum directly or a sum <<,<<0,<<s> another sum 
	 * shifts are not allowed for R8, so any shift operator is an error.
	 * @return the execution expression for this node  
	 * @throws GSEException
	 * @ cdt parser 
	 */
	private R8generalExecutableExpression shift(LexicalTokenizer lt) throws GSEException{
		R8generalExecutableExpression result = sum(lt);
		// Shift operators are checked only when tokens remain; a shift token means the expression
		// is rejected rather than ignored.
		if(lt.hasMoreTokens()) {
			if(lt.CurrentToken.isOp(Token.OP_LEFTSHIFT)) {
				throw new GSEException(" LEFTSHIFT not allowed for R8"
						,ErrDBPath+"FUNCTION_NOT_ALLOWED_FOR_R8");
			} else if(lt.CurrentToken.isOp(Token.OP_RIGHTSHIFTZERO)) {
				throw new GSEException(" RIGHTSHIFTZERO not allowed for R8"
						,ErrDBPath+"FUNCTION_NOT_ALLOWED_FOR_R8");
			} else if(lt.CurrentToken.isOp(Token.OP_RIGHTSHIFTSIGN)) {
				throw new GSEException(" RIGHTSHIFTSIGN not allowed for R8"
						,ErrDBPath+"FUNCTION_NOT_ALLOWED_FOR_R8");
			}
		}
		return result;
	}

	/**
	 * parse and return an executable expression node for a
	 * a relation.
	 * a relation is a shift, or a shift relation(=,/=,>,<,>=,<=) shift  
	 * @return the execution expression for this node  
	 * @throws GSEException
	 * @ cdt parser 
	 */
	private R8generalExecutableExpression relation(LexicalTokenizer lt) throws GSEException{
		R8generalExecutableExpression result = shift(lt);
		if(lt.hasMoreTokens()) {
			// At most one relational operator is handled, so a<b<c is not chained; an unknown
			// relational code leaves the left side unchanged.
			if(lt.CurrentToken.typeNum()==Token.OPERATOR) { // relational operator
				switch(lt.CurrentToken.getFunctionCodeInt()) {
				case(Token.OP_EQ):result = new R8executableExpressionEQ(result,shift(lt));break;
				case(Token.OP_NE):result = new R8executableExpressionNE(result,shift(lt));break;
				case(Token.OP_LT):result = new R8executableExpressionLT(result,shift(lt));break;
				case(Token.OP_LE):result = new R8executableExpressionLE(result,shift(lt));break;
				case(Token.OP_GT):result = new R8executableExpressionGT(result,shift(lt));break;
				case(Token.OP_GE):result = new R8executableExpressionGE(result,shift(lt));break;
				}
			}
		}
		return result;
	}
	
	/**
	 * parse and return an executable expression node for a
	 * a logic operation 
	 * a logic operation is  relation AND,IOR, or XOR relation
	 * these are not allowed for R8, so any of them is an error.
	 * @return the execution expression for this node  
	 * @throws GSEException
	 * @ cdt parser 
	 */
	private R8generalExecutableExpression logic(LexicalTokenizer lt) throws GSEException {
		R8generalExecutableExpression result=relation(lt);
		// Logical operators are rejected for R8 values; only one trailing operator is inspected.
		if(lt.hasMoreTokens()) {
			if(lt.CurrentToken.isOp(Token.OP_AND)) {
				throw new GSEException(" AND not allowed for R8"
						,ErrDBPath+"FUNCTION_NOT_ALLOWED_FOR_R8");
			}// if condition 
			else if(lt.CurrentToken.isOp(Token.OP_XOR)) {
				throw new GSEException(" XOR not allowed for R8"
						,ErrDBPath+"FUNCTION_NOT_ALLOWED_FOR_R8");
			}else if(lt.CurrentToken.isOp(Token.OP_IOR)) {
				throw new GSEException(" IOR not allowed for R8"
						,ErrDBPath+"FUNCTION_NOT_ALLOWED_FOR_R8");
			}
		}
		return result;
	}
	
	/**
	 * parse and return an executable expression node for an
	 * expression.
	 * an expression is logic operations joined by BAND, BIOR or BXOR
	 * @return the execution expression for this node  
	 * @throws GSEException
	 * @ cdt parser 
	 */
	public R8generalExecutableExpression expression(LexicalTokenizer lt) throws GSEException
	{
		R8generalExecutableExpression result= null;
		result=logic(lt);
		while(lt.hasMoreTokens()){
			if(lt.CurrentToken.isOp(Token.OP_BAND)){
				result=new R8executableExpressionBAND(result,logic(lt));
			}
			else if(lt.CurrentToken.isOp(Token.OP_BIOR)){
				result=new R8executableExpressionBIOR(result,logic(lt));
			}
			else if(lt.CurrentToken.isOp(Token.OP_BXOR)){
				result=new R8executableExpressionBXOR(result,logic(lt));
			}
			else{
				break;
			}
		}
		return result;

	}

	/**
	 * The actual call to parse an expression into an expression node.
	 * In this case the expression is an R8.
	 * @param stringToParse the string to parse an expression node out of
	 * @return the expression node built from parsing the input string
	 * @throws GSEException
	 * @ cdt parser 
	 */
	public R8generalExecutableExpression ParseDB(String stringToParse) throws GSEException
	{
		LogClient.log(TMlibLogLevel.Item_Low,"Entering R8 parse.  Item name "+stringToParse);

		// Surrounding whitespace is removed before tokenizing; a null string would fail here.
		LexicalTokenizer lt = new LexicalTokenizer(stringToParse.trim());
		return(expression(lt));
	}

	/**
	 * The actual call to parse an expression into an expression node.
	 * In this case the expression is an R8.  The result is returned using
	 * a byte buffer
	 * @param stringToParse the string to parse an expression node out of
	 * @param ByteBuffShipToClient byte buffer used to ship the result back to the client.
	 * @throws GSEException
	 * @ cdt parser 
	 */
	public void ParseDB(String stringToParse,ByteBuffer ByteBuffShipToClient) throws GSEException{
		R8generalExecutableExpression result = ParseDB(stringToParse);
		// resolve the execution expression
		double output[] = result.resolve();
		// ship it all back to the client.
		ByteBuffShipToClient.putInt(8*output.length+4);
		ByteBuffShipToClient.putInt(0);

		for(int i=0;i<output.length;i++){
			ByteBuffShipToClient.putDouble(output[i]);
		}
	}

	/** 
	 * returns a double value for a the item requested
	 * @param StrToParse the string to parse an expression node out of
	 * @return the first value of the item as a double
	 * @throws GSEException
	 */
	public double getItemDouble(String StrToParse) throws GSEException{
		R8generalExecutableExpression DblExecutable=ParseDB(StrToParse);
		// Only the first resolved value is returned; an empty result array throws
		// ArrayIndexOutOfBoundsException.
		return DblExecutable.resolve()[0];
	}
}
