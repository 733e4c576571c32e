/*
 * Splits an expression string into tokens for the parser, working on a lowercased, trimmed copy
 * with currentPos as the one shared cursor. nextToken skips spaces and tabs, then picks a handler
 * from the current character. Operators are matched longest first, '.' may begin a dotted boolean
 * operator or a number, digits and 0x lead to numeric constants, and single symbols keep their
 * char code. Anything else is read as a name, looked up in Token.functions and otherwise taken as
 * an item. Each result is stored in CurrentToken, which getArgs also sets when raw argument text
 * is wanted instead.
 */
package edu.alvetec.space.swaves.stereoLib.item.itemparser;

import edu.alvetec.space.swaves.GSEException.GSEException;

public class LexicalTokenizer {
  /**
   * Prefix joined to an error key for each GSEException thrown here.
   */
  String ErrDBPath="Universe.edu.umn.space.swaves.stereoLib.item.itemparser.";

  private int currentPos = 0;

  char[] buffer;
  public Token CurrentToken;

  public LexicalTokenizer(String newString) {
    buffer = newString.toLowerCase().trim().toCharArray();
  }

  public boolean hasMoreTokens() {
    return currentPos < buffer.length;
  }

  /**
   * Reads the '.' and up to six letters after it (the loop stops at seven characters), then needs
   * a closing '.', so ".xyz." is built as a five-character string. Only when it equals an entry of
   * Token.boolOps does currentPos move past it. Otherwise currentPos is unchanged and null is
   * returned, so nextToken can try the text as a number.
   */
  private Token parseBooleanOp() {
    StringBuffer sb = new StringBuffer();
    int len = 0;
    Token r = null;

    do{
      sb.append(buffer[currentPos + len]);
      len++;
    }
    while (currentPos+len < buffer.length && isLetter(buffer[currentPos+len]) && len < 7);

    if (currentPos+len < buffer.length &&
        buffer[currentPos+len] == '.'){
      sb.append('.');
      len++;

      String x = sb.toString();

      for (int i = 0; i < Token.boolOps.length;i++){
        if (x.equalsIgnoreCase(Token.boolOps[i])){
          r = new Token(Token.OPERATOR,
                        Token.boolOps[i],
                        Token.boolTokens[i]);
          currentPos += len;
          return r;
        }
      }
    }
      return r;
  }



  /**
   * Double.parseDouble decides validity: "12.5" gives 12.5, while "1.2.3" or "2e" fail and are
   * reported as a GSEException. Returns null only if no character was taken.
   */
  private Token parseNumericConstant() throws GSEException {
    StringBuffer sb = new StringBuffer("");

    boolean foundConstant = false;
    Token r = null;

    // Accepts 'e' anywhere and '-' only right after it, so "1e-5" parses and "3-2" ends the
    // constant at the '-'.
    while (currentPos < buffer.length
           && (isDigit(buffer[currentPos])
               || buffer[currentPos] == '.'
               || buffer[currentPos] == 'E'
               || buffer[currentPos] == 'e'
               || (buffer[currentPos] == '-' && foundConstant && buffer[currentPos-1] == 'e'))
        ) {
      sb.append(buffer[currentPos]);
      foundConstant = true;
      currentPos++;
    }
    if (foundConstant) {
      try{
        double myDbl = Double.parseDouble(sb.toString());
        r = new Token(Token.CONSTANT,myDbl);
        } catch (NumberFormatException nfe){
        throw new GSEException("Invalid numeric constant "+sb.toString(), ErrDBPath+"TOKENIZER_INVALID_NUMERIC_CONSTANT");
      }
    }
    return r;
  }


  /**
   * Called with currentPos just past "0x", so "0xff" gives 255.0. When no hex digit follows, it
   * returns null without moving, and nextToken then reads the following text as a name.
   */
  private Token parseHexConstant() throws GSEException {
    StringBuffer sb = new StringBuffer("");
    boolean foundConstant = false;
    Token r = null;

    while (currentPos < buffer.length
           && (isHexDigit(buffer[currentPos]))
      ) {
      sb.append(buffer[currentPos]);
      foundConstant = true;
      currentPos++;
    }
    if (foundConstant) {
      try{
        // The value is held as a double because numeric tokens carry doubles; eight hex digits
        // give the 32 bits of an int, so 0x80000000 is its lowest value, and more digits throw.
        double myDbl = Integer.parseUnsignedInt(sb.toString(),16);
        r = new Token(Token.CONSTANT,myDbl);
      } catch (NumberFormatException nfe){
        throw new GSEException("Invalid hex constant "+sb.toString(), ErrDBPath+"TOKENIZER_INVALID_NUMERIC_CONSTANT");
      }
    }
    return r;
  }

  private boolean isLetter(char c) {
    return ( (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z'));
  }

  private boolean isDigit(char c) {
    return (c >= '0' && c <= '9');
  }

  private boolean isHexDigit(char c){
    return (isDigit(c)
            || (c >= 'a' && c <= 'f')
            || (c >= 'A' && c <= 'F'));
  }

  private boolean isSpace(char c) {
    return (c == ' ' || c == '\t');
  }

  /**
   * Returns null, and sets CurrentToken to null, once only spaces remain.
   */
  public Token nextToken()
    throws GSEException
  {
    Token r = null;

    // skip space
    while (currentPos < buffer.length
           && isSpace(buffer[currentPos])) {
      currentPos++;
    }

    if (currentPos < buffer.length) {
      switch (buffer[currentPos]) {
        case '&':
          currentPos++;
          r = new Token(Token.OPERATOR, "&", Token.OP_AND);
          break;

        case '!':
          currentPos++;
          r = new Token(Token.OPERATOR, "!", Token.OP_NOT);
          break;

        case '^':
          currentPos++;
          r = new Token(Token.OPERATOR, "^", Token.OP_XOR);
          break;

        case '*':
          // The two-character form is checked first, so "**" is not read as two multiplications.
          if (currentPos + 1 < buffer.length && buffer[currentPos + 1] == '*') {
            currentPos += 2;
            r = new Token(Token.OPERATOR, "**", Token.OP_EXP);
          }
          else{
            currentPos++;
            r = new Token(Token.OPERATOR, "*", Token.OP_MUL);
          }
          break;

        case '.':
          // If the dots do not form a boolean operator, control falls into the '0' and digit
          // cases, so ".5" becomes the constant 0.5.
          r=parseBooleanOp();
          if (r!=null){
            break;
          }
          // FALL THRU!!!
        case '0':
          // Only a lowercase 'x' needs checking because the buffer was lowercased. A bare "0" or
          // "0.5" falls through to the decimal parser.
          if (((currentPos+1) < buffer.length)
              && (buffer[currentPos+1] == 'x')) {

              currentPos += 2; // skip 0x
              r = parseHexConstant();
              break;
          }
                       // FALL THRU!!!
        case '1':
        case '2':
        case '3':
        case '4':
        case '5':
        case '6':
        case '7':
        case '8':
        case '9':
          r = parseNumericConstant();
          break;

        case '<':
          if (currentPos + 1 < buffer.length &&
              buffer[currentPos+1] == '=') {
            currentPos += 2;
            r = new Token(Token.OPERATOR, "<=", Token.OP_LE);
          }
          else if (currentPos + 1 < buffer.length &&
                   buffer[currentPos+1] == '>') {
            currentPos += 2;
            r = new Token(Token.OPERATOR, "<>", Token.OP_NE);
          }
          else if (currentPos + 1 < buffer.length &&
                   buffer[currentPos+1] == '<') {
            currentPos += 2;
            r = new Token(Token.OPERATOR, "<<", Token.OP_LEFTSHIFT);
          }
          else {
            currentPos++;
            r = new Token(Token.OPERATOR, "<", Token.OP_LT);
          }
          break;

        case '>':
          if (currentPos + 1 < buffer.length &&
              buffer[currentPos+1] == '=') {
            currentPos += 2;
            r = new Token(Token.OPERATOR, ">=", Token.OP_GE);
          }
          else if (currentPos + 2 < buffer.length &&
                   buffer[currentPos+1] == '>' &&
                   buffer[currentPos+2] == '>') {
            currentPos += 3;
            r = new Token(Token.OPERATOR, ">>>", Token.OP_RIGHTSHIFTZERO);
          }
          else if (currentPos + 1 < buffer.length &&
                   buffer[currentPos+1] == '>') {
            currentPos += 2;
            r = new Token(Token.OPERATOR, ">>", Token.OP_RIGHTSHIFTSIGN);
          }
          else {
            currentPos++;
            r = new Token(Token.OPERATOR, ">", Token.OP_GT);
          }
          break;

        case '=':
          currentPos++;
          r = new Token(Token.OPERATOR, "=", Token.OP_EQ);
          break;

        case '/':
          currentPos++;
          r = new Token(Token.OPERATOR, "/", Token.OP_DIV);
          break;

        case '+':
          currentPos++;
          r = new Token(Token.OPERATOR, "+", Token.OP_ADD);
          break;

        case '-':
          currentPos++;
          r = new Token(Token.OPERATOR, "-", Token.OP_SUB);
          break;

        case '|':
          currentPos++;
          r = new Token(Token.OPERATOR, "|", Token.OP_IOR);
          break;

        case '(':
        case ',':
        case ';':
        case ':':
        case '?':
        case ')':
          // The symbol is stored as its char code, so ',' is carried as 44.0.
          r = new Token(Token.SYMBOL,(double)buffer[currentPos]);
          currentPos++;
          break;

        default:
          break;
      }

      // oops, must be function or var, so try this.
      if (r == null) {
        // Reached for letters, '_' and any character no case handles. A character such as '#' adds
        // nothing here, so the name has no characters and currentPos does not move.
        StringBuffer q = new StringBuffer();

        // Names may contain letters, digits and '_'.
        while (currentPos < buffer.length
               && (isLetter(buffer[currentPos])
                   || isDigit(buffer[currentPos])
                   || buffer[currentPos] == '_')
                ) {
          q.append(buffer[currentPos]);
          currentPos++;
        }

        String t = q.toString();

        // Check if it's a known function
        Integer function_vector= Token.functions.get(t);
        if (function_vector!=null){
          r = new Token(Token.FUNCTION,t,function_vector);
        } else {
          // if not, assume a variable name
          r = new Token(Token.ITEM, t);
        }

      }

    }
    // Callers read CurrentToken afterwards to check what was just consumed, as createI4args does
    // for ','.
    CurrentToken=r;
    return r;
  }


  /**
   * Expects to be called just after an opening '(' and gathers the raw text up to the matching
   * ')', splitting it on its own commas, not those inside nested parentheses, with the
   * surrounding spaces trimmed.
   */
  public Token getArgs() throws GSEException{
    StringBuffer q = new StringBuffer();
    int NumOpenParens=1;                 // Parens to know when we're done.

    while (NumOpenParens !=0){
      if (currentPos == buffer.length){
        throw new GSEException("No ')' closes the arguments: "+q, ErrDBPath+"EXPRESSION_MISMATCHED_PARENTHESES");
      }
      if (buffer[currentPos]==')'){NumOpenParens--;}
      if (buffer[currentPos]=='('){NumOpenParens++;}
      // The closing ')' is not consumed; currentPos is left on it for the next nextToken call.
      if (NumOpenParens!=0){
        // A comma of this list is kept as a newline, which no expression holds, to split on.
        q.append(NumOpenParens==1 && buffer[currentPos]==',' ? '\n' : buffer[currentPos]);
        currentPos++;
      }
    }
    String ArgString=q.toString();
    // Only whitespace next to a split newline is removed. For the text "a, f(b,c))" after '(', q
    // becomes "a\n f(b,c)" and the array holds "a" and "f(b,c)", with the inner comma kept because
    // the depth was 2 there.
    String[] ArgArray=ArgString.split("\\s*\n\\s*");
    CurrentToken=new Token(Token.ARGS,ArgArray);
    return CurrentToken;
  }


}
