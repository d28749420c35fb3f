/*
 * Parses a compact command string such as scale(1.5,2)move(3) into an ordered list of named
 * commands with numeric arguments. from() runs a byte-level state machine over the trimmed text
 * and calls parseParameter for each numeric argument. It collects ScriptCommand objects, each
 * holding its own copy of the Parameter list. Syntax errors raise an Exception built by makeError,
 * which quotes the input up to the failing position. Callers then read the arguments by index
 * through getInt or getFloat.
 */
package com.belnelia.inner.logic.vo;

import java.util.ArrayList;
import java.util.List;

public class Script {
    /**
     * Trimmed source text the commands were parsed from; toString prints it.
     */
    String byteStream;
    /**
     * Parsed commands in the order they appear in the source.
     */
    List<ScriptCommand> functions;

    /**
     * Parser states for from(): INITIAL expects a name's first letter, NAME_START reads letters,
     * NAME_END expects '(', PARAM_START reads arguments up to ')', and PARAM_END stores the
     * finished command.
     */
    public static final int INITIAL = 0;
    public static final int FUNCTION_NAME_START = 1;
    public static final int FUNCTION_NAME_END = 2;
    public static final int FUNCTION_PARAM_START = 3;
    public static final int FUNCTION_PARAM_END = 4;
    public static final int FUNCTION_PARSE_ERROR = 9999;

    /**
     * Builds the parse exception and appends the input up to and including position, so "ab(x" at
     * position 2 gives "ab("; at or past the last character the whole input is appended.
     */
    private static Exception makeError(String s , String byteStrem , int position) {
        String part = "";
        if(position < byteStrem.length()-1) {
            part = byteStrem.substring(0 , position+1);
        }else{
            part = byteStrem;
        }
        return new Exception(s +"," + part);
    }

    /**
     * Accepts only ASCII A-Z and a-z; bytes of 0x80 and above are negative in Java and fail both
     * ranges.
     */
    static boolean isLetter(byte b) {
        return (b >= 97 && b <= 122) || (b >= 65 && b <= 90);
    }

    /**
     * Returns null for null or blank input. Commands follow each other with no separator, so
     * "a(1)b(2)" yields two commands, while a space between them fails the INITIAL letter check
     * and throws.
     */
    public static Script from(String stream) throws Exception {
        if(stream == null){
            return null;
        }else{
            stream = stream.trim();
            if(stream.length() == 0){
                return null;
            }else {
                int p = 0;
                int len = stream.length();
                StringBuilder str = new StringBuilder();
                byte[] raw = stream.getBytes();
                ArrayList<ScriptCommand> commands = new ArrayList<ScriptCommand>();
                ArrayList<Parameter> scriptCommandParams = new ArrayList<Parameter>();
                int status = INITIAL;
                String command = null;
                // Each state either consumes bytes or switches state without advancing, so the
                // next state re-examines the same byte.
                while (status != FUNCTION_PARSE_ERROR && p < len) {
                    switch (status) {
                        case INITIAL: {
                            // clean up and trigger parse
                            scriptCommandParams.clear();
                            str.delete(0 , str.length());
                            // parse command name. must start with letter
                            if (isLetter(raw[p])) {
                                str.delete(0 , str.length());
                                str.append((char) raw[p]);
                                p += 1;
                                status = FUNCTION_NAME_START;
                                command = null;
                            } else {
                                throw makeError("Unknow Function character: " + ((char) raw[p]) ,  stream , p );
                            }
                            break;
                        }
                        case FUNCTION_NAME_START:{
                            if(isLetter(raw[p])){
                                str.append((char) raw[p]);
                                p += 1;
                            }else{
                                // p stays on the terminating byte so FUNCTION_NAME_END can check
                                // that it is '('.
                                status = FUNCTION_NAME_END;
                                command = str.toString();
                            }
                            break;
                        }
                        case FUNCTION_NAME_END:{
                            if(raw[p] == '('){
                                p += 1;
                                status = FUNCTION_PARAM_START;
                            }else{
                                throw makeError("need left comma", stream , p );
                            }
                            break;
                        }
                        case FUNCTION_PARAM_START:{
                            // parse parameters

                            boolean foundComma = false;
                            // The ')' is not consumed here; FUNCTION_PARAM_END skips it.
                            if(raw[p] == ')'){
                                status = FUNCTION_PARAM_END;
                                break;
                            }else {
                                // eat separator : at most one ',' and any blanks
                                while (p < len && ((!foundComma && raw[p] == ',')
                                        || raw[p] == ' ')) {
                                    if (!foundComma && raw[p] == ',') {
                                        foundComma = true;
                                    }
                                    p++;
                                }
                                // A ')' right after a comma is not accepted here, so "f(1,)"
                                // reaches parseParameter on ')' and throws; "f(1 2)" passes
                                // because the comma is optional.
                                if (p < len && raw[p] == ')' && !foundComma) {
                                    status = FUNCTION_PARAM_END;
                                    break;
                                }
                                // One parameter is read per loop pass: for "scale(1.5, 2)" p
                                // advances by 3 past "1.5", the loop returns to this state, the
                                // separator ", " is skipped, and "2" is read.
                                Parameter param = parseParameter(raw, p, len);
                                if (param != null) {
                                    scriptCommandParams.add(param);
                                    p += param.consumedLength;
                                    break;
                                }else {
                                    throw makeError("wrong parameter, from: " + ((char) raw[p]) , stream , p );
                                }
                            }
                        }
                        case FUNCTION_PARAM_END:{
                            ScriptCommand functionCommand = new ScriptCommand();
                            functionCommand.name = command;
                            // Copies the shared list, because INITIAL clears it before the next
                            // command is read.
                            functionCommand.parameters = new ArrayList<Parameter>(scriptCommandParams);
                            commands.add(functionCommand);
                            // Skips the closing ')'.
                            p += 1;
                            status = INITIAL;
                            break;
                        }
                    }
                }
                // Input that ends while a name is being read is kept as a parameterless command
                // only after at least one complete command, so "a(1)b" gives a[1BN] and b[], while
                // a lone "b" throws.
                if(status == FUNCTION_NAME_START){
                    if(commands.size() <= 0 || str.length() <= 0){
                        throw makeError("method needs commas : "+ str.length() , stream , p);
                    }else {
                        ScriptCommand functionCommand = new ScriptCommand();
                        functionCommand.name = str.toString();
                        functionCommand.parameters = new ArrayList<Parameter>();
                        commands.add(functionCommand);
                    }
                }else if(status != INITIAL){
                    throw makeError("stopped in state "+ status , stream , p );
                }
                Script script = new Script();
                script.byteStream = stream;
                script.functions = commands;
                return script;
            }
        }
    }

    /**
     * Reads one unsigned number from bytes[start, end) and returns null if none starts there. The
     * value is an Integer for plain digits, or a Float when a '.' follows at least one digit.
     * consumedLength tells the caller how far to advance.
     */
    public static Parameter parseParameter(byte[] bytes, int start, int end){
        if(start >= end){
            return null;
        }
        Parameter ret = null;
        int position = start;
        int value = 0;
        // parse N1 - int
        while(position < end && bytes[position] >= '0' && bytes[position] <= '9'){
            value = value * 10 + (bytes[position] - '0');
            position += 1;
        }
        // A leading '.' is rejected: ".5" gives null because no digit precedes it, while "5."
        // gives 5.0 and consumes 2 bytes.
        if(position < end && bytes[position] == '.' && position > start){
            position += 1;
            float number = value;
            float flex = 10;
            // Each fractional digit is divided by the next power of ten, so "12.25" becomes 12 +
            // 2/10 + 5/100 = 12.25 with consumedLength 5.
            while (position < end && bytes[position] >= '0' && bytes[position] <= '9'){
                number += (float) (bytes[position] - '0') / flex;
                flex *= 10;
                position += 1;
            }
            if(position > start +1){
                ret = new Parameter();
                ret.value = number;
                ret.consumedLength = position - start;
            }
        }else if(position > start){
            ret = new Parameter();
            ret.value = value;
            ret.consumedLength = position - start;
        }
        return ret;
    }

    @Override
    public String toString() {
        return "Script{" +
                "byteStream='" + this.byteStream+'\'' +
                ", methods=" + this.functions +
                '}';
    }

    /**
     * One numeric argument; value holds the Integer or Float produced by parseParameter.
     */
    static class Parameter {
        Number value;
        int consumedLength;

        public Number getValue() {
            return value;
        }

        @Override
        public String toString() {
            return value +"BN";
        }
    }

    /**
     * A command name with its arguments in source order; toString renders it as, for example,
     * scale[1.5BN, 2BN].
     */
    static class ScriptCommand {
        String name;
        List<Parameter> parameters;

        /**
         * Returns -1 when n is past the last argument; the grammar has no minus sign, so a written
         * argument cannot be -1.
         */
        public float getFloat(int n) {
            if(n < parameters.size()){
                return parameters.get(n).getValue().floatValue();
            }else{
                return -1;
            }
        }
        /**
         * Uses the same out-of-range rule as getFloat; a Float argument is truncated toward zero,
         * so 1.9 gives 1.
         */
        public int getInt(int n) {
            if(n < parameters.size()){
                return parameters.get(n).getValue().intValue();
            }else{
                return -1;
            }
        }

        @Override
        public String toString() {
            return "" + name + parameters + "";
        }
    }
}
