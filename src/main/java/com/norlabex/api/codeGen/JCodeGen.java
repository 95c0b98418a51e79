/*
 * Turns a definition file into Java source. A recursive-descent parser built on next, accept and
 * expect reads the token stream once, checks that each defined name is new and that each type
 * reference names something defined earlier, and collects UDT, list and function descriptors.
 * generate then runs the writer methods over those descriptors in a fixed order: type holders,
 * list holders, stub, server. It puts the same package and import header in front of each result
 * and writes one file per entry. The parser's only moving state is the token pair: token is the
 * lookahead and previous is what expect hands back.
 */
package com.norlabex.api.codeGen;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * The code generator. It parses a definition file with JCodeGenTokenManager into type, list and
 * function descriptors and writes, from their fragments, a holder for each TYPE and LIST, a
 * client stub and an abstract server skeleton.
 * <p>
 * Usage: JCodeGen &lt;definition file&gt; &lt;service name&gt; &lt;output folder&gt; [&lt;package&gt;]
 * <pre>
 * DEFINE TYPE Point { INTEGER x, INTEGER y, CHARACTER label }
 * DEFINE LIST Points { Point }
 * &#64;GT_FUNCTIONS
 * 1 move ( IN Point from, INOUT INTEGER steps, OUT FLOAT distance ) RETURNS INTEGER
 * </pre>
 */
public class JCodeGen implements JCodeGenConstants {

  /**
   * Token kinds as the parser compares them with token.kind; expect also indexes tokenImage by
   * them for its messages, so each must equal the lexer's number for that keyword.
   */
  private static final int DEFINE = 5, TYPE = 6, OPEN_BRACE = 7, CLOSE_BRACE = 8, LIST = 9,
      COMMA = 10, FUNCTIONS = 11, OPEN = 12, CLOSE = 13, RETURNS = 14, INTEGER = 15,
      FLOAT = 16, CHARACTER = 17, IN = 18, OUT = 19, INOUT = 20;

  /** The Java type of each primitive keyword. */
  private static final Map<Integer, String> PRIMITIVES = new HashMap<Integer, String>();
  static {
    // A primitive is known everywhere by its Java name: types is keyed by "int", "float" and
    // "String", and argument and return types carry these strings, never the keyword.
    PRIMITIVES.put(INTEGER, "int");
    PRIMITIVES.put(FLOAT, "float");
    PRIMITIVES.put(CHARACTER, "String");
  }

  /** A token the language does not allow where it stands, or a name used before its definition. */
  static class ParseException extends Exception {
    private static final long serialVersionUID = -6427915418745364071L;

    ParseException(Token token, String expected) {
      super("line " + token.beginLine + ", column " + token.beginColumn + ": found \""
          + token.image + "\", expected " + expected);
    }
  }

  /**
   * token is the lookahead not yet consumed; previous is the token next() just moved past, which
   * expect returns and defineList uses to place its error.
   */
  private Token token;
  private Token previous;
  /** Every name a type can be given by: the primitives, then each TYPE and LIST defined. */
  private final Map<String, TypeDescriptor> types = new HashMap<String, TypeDescriptor>();
  /**
   * Definitions in source order: holders are written in this order, and the stub and server
   * declare functions in this order.
   */
  private final Vector<UDTDescriptor> udts = new Vector<UDTDescriptor>();
  private final Vector<ListDescriptor> lists = new Vector<ListDescriptor>();
  private final Vector<FunctionDescriptor> functions = new Vector<FunctionDescriptor>();

  /**
   * Exit status 2 means wrong usage and 1 means any parse, lexical or I/O failure. TokenMgrError
   * is an Error, not an Exception, so it needs its own catch.
   */
  public static void main(String[] args) {
    if (args.length < 3) {
      System.err.println("Usage: JCodeGen <definition file> <service name> <output folder> [<package>]");
      System.exit(2);
    }
    try {
      generate(args);
    } catch (ParseException e) {
      System.err.println(args[0] + ": " + e.getMessage());
      System.exit(1);
    } catch (TokenMgrError e) {
      System.err.println(args[0] + ": " + e.getMessage());
      System.exit(1);
    } catch (IOException e) {
      System.err.println(e);
      System.exit(1);
    }
  }

  /** Parses the definition file, then writes every file into the output folder. */
  static void generate(String[] args) throws IOException, ParseException {
    // A fresh generator per call keeps descriptors from piling up, but the lexer under it is
    // static, which is why parse re-initialises it.
    JCodeGen generator = new JCodeGen();
    Reader reader = new FileReader(args[0]);
    try {
      generator.parse(new SimpleCharStream(reader));
    } finally {
      reader.close();
    }
    // Without a package argument the files land in the default package; the imports cover every
    // runtime type the generated code refers to.
    String header = args.length > 3 ? "package " + args[3] + ";\n\n" : "";
    header += "import com.norlabex.api.broker.GtBrokerException;\n"
        + "import com.norlabex.api.common.xdr.GtXDRException;\n"
        + "import com.norlabex.api.snolist.GtMarshalInBuffer;\n"
        + "import com.norlabex.api.snolist.GtMarshalOutBuffer;\n"
        + "import com.norlabex.api.so.*;\n\n";
    // Insertion order is write order. Holder keys cannot collide, because newName refuses a name
    // that is already a TYPE or LIST.
    Map<String, String> files = new LinkedHashMap<String, String>();
    for (UDTDescriptor udt : generator.udts)
      files.put(udt.name + "Holder", generator.typeHolder(udt));
    for (ListDescriptor list : generator.lists)
      files.put(list.name + "Holder", generator.listHolder(list));
    files.put(args[1] + "Stub", generator.stub(args[1]));
    files.put(args[1] + "Server", generator.server(args[1]));
    for (Map.Entry<String, String> file : files.entrySet()) {
      // Each key becomes key.java in the output folder, replacing any file of that name; a missing
      // folder makes FileWriter throw, and main reports it with status 1.
      Writer writer = new FileWriter(new File(args[2], file.getKey() + ".java"));
      try {
        writer.write(header + file.getValue());
      } finally {
        writer.close();
      }
    }
  }

  // ---------------------------------------------------------------- parser

  private void parse(SimpleCharStream stream) throws ParseException {
    // The lexer is static: it is constructed once a JVM and re-initialised after that.
    if (JCodeGenTokenManager.input_stream == null)
      new JCodeGenTokenManager(stream);
    else
      JCodeGenTokenManager.ReInit(stream);
    // Registering the primitives first lets a LIST element or an argument resolve them, and makes
    // newName refuse an identifier spelled "int", "float" or "String".
    for (Map.Entry<Integer, String> primitive : PRIMITIVES.entrySet())
      types.put(primitive.getValue(), new TypeDescriptor(primitive.getValue(), TypeDescriptor.PRIMITIVE));
    // Grammar order: zero or more DEFINE blocks, then either end of file or the functions marker,
    // whose entries run while the lookahead is FUNC_ID, after which only EOF may follow.
    token = JCodeGenTokenManager.getNextToken();
    while (token.kind == DEFINE) {
      next();
      if (expect(TYPE, LIST).kind == TYPE)
        defineType();
      else
        defineList();
    }
    // A file with definitions only may end without the marker; the stub and server are then
    // written with no operations.
    if (expect(FUNCTIONS, EOF).kind == FUNCTIONS) {
      while (token.kind == FUNC_ID)
        defineFunction();
      expect(EOF);
    }
  }

  /** TYPE name { primitive field, ... } */
  private void defineType() throws ParseException {
    // The do-while reads a field before it looks for a comma, so at least one field is required
    // and a trailing comma fails at the next keyword.
    String name = newName();
    expect(OPEN_BRACE);
    Vector<ArgumentDescriptor> fields = new Vector<ArgumentDescriptor>();
    do {
      // Only primitive keywords are allowed here, so a TYPE never contains another TYPE or a LIST.
      String type = PRIMITIVES.get(expect(INTEGER, FLOAT, CHARACTER).kind);
      fields.add(new ArgumentDescriptor(type, TypeDescriptor.PRIMITIVE, expect(ID).image, null));
    } while (expect(COMMA, CLOSE_BRACE).kind == COMMA);
    udts.add(new UDTDescriptor(name, fields));
    types.put(name, new TypeDescriptor(name, TypeDescriptor.TYPE));
  }

  /** LIST name { element type }, the element a primitive or a TYPE */
  private void defineList() throws ParseException {
    String name = newName();
    expect(OPEN_BRACE);
    TypeDescriptor element = type();
    // Lists of lists are refused. previous is the element token type() just consumed, so the error
    // points at it.
    if (element.flag == TypeDescriptor.LIST)
      throw new ParseException(previous, "a primitive type or a TYPE");
    expect(CLOSE_BRACE);
    // The element is stored by the name type() resolved, for example "int" or "Point", not by the
    // keyword.
    lists.add(new ListDescriptor(name, element.name));
    types.put(name, new TypeDescriptor(name, TypeDescriptor.LIST));
  }

  /** FUNC_ID name ( [direction type name, ...] ) [RETURNS primitive] */
  private void defineFunction() throws ParseException {
    // The id is kept in the descriptor, while the stub and server written below select an
    // operation by its name.
    String id = expect(FUNC_ID).image;
    String name = expect(ID).image;
    expect(OPEN);
    Vector<ArgumentDescriptor> arguments = new Vector<ArgumentDescriptor>();
    // "()" is taken at once as an empty list. Otherwise arguments are comma-separated, and a
    // trailing comma fails at the direction keyword.
    if (!accept(CLOSE)) {
      do {
        // Lower-cased so the writers can compare directions with "in" and "out".
        String direction = expect(IN, INOUT, OUT).image.toLowerCase();
        TypeDescriptor type = type();
        arguments.add(new ArgumentDescriptor(type.name, type.flag, expect(ID).image, direction));
      } while (expect(COMMA, CLOSE).kind == COMMA);
    }
    // Without RETURNS the method is void. A return can only be primitive, so the writers can read
    // and write it with a single readX or writeX call.
    ReturnDescriptor result = new ReturnDescriptor("void");
    if (accept(RETURNS))
      result = new ReturnDescriptor(PRIMITIVES.get(expect(INTEGER, FLOAT, CHARACTER).kind));
    functions.add(new FunctionDescriptor(id, name, arguments, result));
  }

  /** A primitive keyword, or the name of a TYPE or LIST defined above. */
  private TypeDescriptor type() throws ParseException {
    // For a keyword, the lookup uses its Java name. An ID must name a TYPE or LIST, and the flag
    // check refuses an ID that happens to spell a primitive's Java name, such as int.
    Token type = expect(INTEGER, FLOAT, CHARACTER, ID);
    TypeDescriptor found = types.get(type.kind == ID ? type.image : PRIMITIVES.get(type.kind));
    if (found == null || (type.kind == ID && found.flag == TypeDescriptor.PRIMITIVE))
      throw new ParseException(type, "a TYPE or LIST defined above");
    return found;
  }

  /**
   * Primitives, TYPEs and LISTs share one name space, so a second definition of a name fails at
   * that name's token.
   */
  private String newName() throws ParseException {
    Token name = expect(ID);
    if (types.containsKey(name.image))
      throw new ParseException(name, "a name not defined yet");
    return name.image;
  }

  private void next() {
    previous = token;
    token = JCodeGenTokenManager.getNextToken();
  }

  /**
   * Handles optional tokens: it consumes and returns true only on a match and never throws.
   */
  private boolean accept(int kind) {
    if (token.kind != kind)
      return false;
    next();
    return true;
  }

  /** Takes the current token if it is one of the kinds, otherwise fails naming them. */
  private Token expect(int... kinds) throws ParseException {
    // Kinds are tried in the order given. On failure every kind is named, so expect(COMMA,
    // CLOSE_BRACE) reports both images joined by "or".
    StringBuilder expected = new StringBuilder();
    for (int kind : kinds) {
      if (token.kind == kind) {
        next();
        return previous;
      }
      expected.append(expected.length() == 0 ? "" : " or ").append(tokenImage[kind]);
    }
    throw new ParseException(token, expected.toString());
  }

  // ---------------------------------------------------------------- writer

  private String typeHolder(UDTDescriptor udt) {
    // The three builders grow in step. The declarations, read and write all follow the
    // definition's field order, and read and write must agree because the buffer carries fields by
    // position only.
    StringBuilder fields = new StringBuilder();
    StringBuilder read = new StringBuilder();
    StringBuilder write = new StringBuilder();
    // Each item is an ArgumentDescriptor built by defineType, cast back from the Object view.
    for (Object item : udt.fields) {
      ArgumentDescriptor field = (ArgumentDescriptor) item;
      fields.append("  public ").append(field.type).append(' ').append(field.name).append(";\n");
      // extract is used whole as a right-hand side, while insert is completed here into a call on
      // the field.
      read.append("    ").append(field.name).append(" = ").append(field.extract).append('\n');
      write.append("    ").append(field.insert).append("( ").append(field.name).append(" );\n");
    }
    return "public class " + udt.name + "Holder {\n" + fields
        + "\n  public void read(GtMarshalInBuffer in) throws GtXDRException {\n" + read + "  }\n"
        + "\n  public void write(GtMarshalOutBuffer out) throws GtXDRException {\n" + write + "  }\n}\n";
  }

  /** A count, then each element: the layout GtArgumentValue uses for lists. */
  private String listHolder(ListDescriptor list) {
    // Every element is read and written through its own read(in) and write(out), so the element
    // type must be a class with both. read clears the Vector first, so a reused holder keeps no
    // old elements.
    String element = list.holder();
    return "public class " + list.name + "Holder {\n"
        + "  public java.util.Vector<" + element + "> value = new java.util.Vector<" + element + ">();\n"
        + "\n  public void read(GtMarshalInBuffer in) throws GtXDRException {\n"
        + "    value.clear();\n"
        + "    for (int count = in.readInt(); count > 0; count--) {\n"
        + "      " + element + " element = new " + element + "();\n"
        + "      element.read( in );\n"
        + "      value.add(element);\n"
        + "    }\n  }\n"
        + "\n  public void write(GtMarshalOutBuffer out) throws GtXDRException {\n"
        + "    out.writeInt( value.size() );\n"
        + "    for (" + element + " element : value)\n"
        + "      element.write( out );\n  }\n}\n";
  }

  /**
   * Each generated method does four things in order. It builds a GtClientRequest for the operation
   * name and marshals the in and inout arguments in declaration order. It sends the request. It
   * then reads the result before the inout and out arguments, which is the order the server writes
   * them in.
   */
  private String stub(String service) {
    StringBuilder stub = new StringBuilder("public class " + service + "Stub extends GtClientStub {\n"
        + "  public " + service + "Stub(String className) {\n    super(className);\n  }\n");
    for (FunctionDescriptor function : functions) {
      stub.append("\n  public ").append(signature(function))
          .append(" throws GtBrokerException, GtRequestException, GtXDRException {\n")
          .append("    GtClientRequest request = new GtClientRequest(_className, \"")
          .append(function.name).append("\");\n")
          .append("    GtMarshalOutBuffer out = request.getOutBuffer();\n");
      for (ArgumentDescriptor argument : arguments(function))
        if (!argument.direction.equals("out"))
          stub.append("    ").append(argument.insert_c).append('\n');
      stub.append("    GtMarshalInBuffer in = request.makeRequest(false, false, -1);\n");
      // readWriteSuffix turns "int" into readInt and "String" into readString.
      if (!function.result.type.equals("void"))
        stub.append("    ").append(function.result.type).append(" _result = in.read")
            .append(readWriteSuffix(function.result.type)).append("();\n");
      for (ArgumentDescriptor argument : arguments(function))
        if (!argument.direction.equals("in"))
          stub.append("    ").append(argument.extract_c).append('\n');
      if (!function.result.type.equals("void"))
        stub.append("    return _result;\n");
      stub.append("  }\n");
    }
    return stub.append("}\n").toString();
  }

  /**
   * invoke is an if/else-if chain over operation names, ended by an else that reports an unknown
   * operation. Each branch runs every argument's extract fragment, whatever its direction, and
   * calls the abstract method. It then writes the result and the insert fragment of each argument
   * that is not in.
   */
  private String server(String service) {
    StringBuilder server = new StringBuilder("public abstract class " + service
        + "Server extends GtDynamicImplementation {\n"
        + "  public " + service + "Server(String name) {\n    super(name);\n  }\n");
    for (FunctionDescriptor function : functions)
      server.append("\n  public abstract ").append(signature(function)).append(";\n");
    // The string ends inside the try block, so the first "if" lands on the indented line. Each
    // branch closes with "} else ", so the next if chains on. With no functions, invoke only
    // reports an unknown operation.
    server.append("\n  public void invoke(GtServerRequest request) {\n"
        + "    GtMarshalInBuffer in = request.getInBuffer();\n"
        + "    GtMarshalOutBuffer out = request.getOutBuffer();\n"
        + "    try {\n      ");
    for (FunctionDescriptor function : functions) {
      server.append("if (request.getOperationName().equals(\"").append(function.name).append("\")) {\n");
      StringBuilder call = new StringBuilder();
      for (ArgumentDescriptor argument : arguments(function)) {
        server.append("        ").append(argument.extract).append('\n');
        call.append(call.length() == 0 ? "" : ", ").append(argument.name);
      }
      server.append("        ");
      if (!function.result.type.equals("void"))
        server.append(function.result.type).append(" _result = ");
      server.append(function.name).append("(").append(call).append(");\n");
      if (!function.result.type.equals("void"))
        server.append("        out.write").append(readWriteSuffix(function.result.type)).append("( _result );\n");
      for (ArgumentDescriptor argument : arguments(function))
        if (!argument.direction.equals("in"))
          server.append("        ").append(argument.insert).append('\n');
      server.append("      } else ");
    }
    // A decode failure becomes an error reply instead of escaping. reply is attempted in both
    // cases, and a failed reply is only printed.
    server.append("{\n        request.error(\"unknown operation \" + request.getOperationName());\n"
        + "      }\n"
        + "    } catch (GtXDRException e) {\n"
        + "      request.error(\"cannot decode \" + request.getOperationName() + \": \" + e.getMessage());\n"
        + "    }\n"
        + "    try {\n      request.reply();\n"
        + "    } catch (GtBrokerException e) {\n      System.err.println(\"Reply failed: \" + e);\n    }\n"
        + "  }\n}\n");
    return server.toString();
  }

  /** The method's return type, name and parameters: in arguments by value, the others as holders. */
  private String signature(FunctionDescriptor function) {
    // A TYPE or LIST argument is always passed as its Holder, whatever its direction. A primitive
    // in argument is passed by value, for example int steps, while an inout or out primitive takes
    // the holder type that ListDescriptor gives for it, so the value can come back through it.
    StringBuilder parameters = new StringBuilder();
    for (ArgumentDescriptor argument : arguments(function)) {
      String type = argument.type + "Holder";
      if (argument.primitive())
        type = argument.direction.equals("in") ? argument.type
            : new ListDescriptor(null, argument.type).holder();
      parameters.append(parameters.length() == 0 ? "" : ", ").append(type).append(' ').append(argument.name);
    }
    return function.result.type + " " + function.name + "(" + parameters + ")";
  }

  /**
   * The one unchecked cast that gives the writers a typed view of function.arguments; the warning
   * is silenced here only.
   */
  @SuppressWarnings("unchecked")
  private static Vector<ArgumentDescriptor> arguments(FunctionDescriptor function) {
    return function.arguments;
  }

  /** "int" gives "Int", as in readInt and writeInt. */
  private static String readWriteSuffix(String type) {
    // Expects a non-empty type name: "float" gives "Float", and "String" stays as it is.
    return Character.toUpperCase(type.charAt(0)) + type.substring(1);
  }
}
