package com.norlabex.api.so;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Calendar;

/**
 * Writes lines as module:date:level:message. The output stream and the level are static, so every
 * instance shares one file and one threshold.
 */
public class GtLogFile {
    /**
     * Levels rise in verbosity. A message is written when the current level is at or above its
     * own, so INFO also lets WARN, ERROR and FATAL through.
     */
    private static final int FATAL = 1;

    private static final int ERROR = 2;

    private static final int WARN = 3;

    private static final int INFO = 4;

    private static final int TRACE = 5;

    private static final int DEBUG = 6;

    private static final int INVALID = 7;

    private static final int DATE_FORMAT_UK = 0;

    private static final int DATE_FORMAT_US = 1;

    private static final String DEFAULT_LOGFILE = "so_api.log";

    /**
     * Each of -logFile and -logLevel must be followed by its value. Other arguments are ignored.
     */
    public GtLogFile(String[] args) {
        _module_name = "Implementation";
        String file_name = null;

        for (int i = 0; i < args.length; i++)
            if (args[i].equals("-logFile")) {
                file_name = args[++i];
            } else if (args[i].equals("-logLevel")) {
                setLevel(args[++i]);
            } else if (args[i].equals("-usdate")) {
                _date_format = DATE_FORMAT_US;
            }

        // Because the stream is static, a -logFile here reopens it for every instance. Without
        // one, a stream that is already open is reused.
        if (file_name != null) {
            if (_fostream == null) {
                initFileName(file_name);
            } else {
                setFileName(file_name);
            }
        } else {
            if (_fostream == null) {
                initFileName(DEFAULT_LOGFILE);
            }
        }

        // Each instance wraps the shared stream in its own writer. A writer made before a later
        // reopen keeps the old stream.
        _writer = new PrintWriter(_fostream);
    }

    public static String getOptions() {
        StringBuilder buffer = new StringBuilder(256);

        buffer.append("GtLogFile options:\n");
        buffer.append("  -logFile <filename>\n");
        buffer.append("  -logLevel FATAL|ERROR|WARN|INFO|TRACE|DEBUG"
                + "|INVALID\n");
        buffer.append("  -usdate\t\"use mm/dd/yy format\"\n");
        return buffer.toString();
    }

    /**
     * GtLogFile class is Constructor. Log file Name is specified in the
     * "fileName" parameter.
     * 
     * @param moduleName
     *            the module name written in each log line
     * @param fileName
     *            the name of the Log file
     */

    public GtLogFile(String moduleName, String fileName) {
        _module_name = moduleName;

        // Both branches end in initFileName, and an open stream is replaced for all instances.
        if (_fostream == null) {
            initFileName(fileName);
        } else {
            setFileName(fileName);
        }
        _writer = new PrintWriter(_fostream);
    }

    /**
     * GtLogFile class is Constructor. Log file name and level can be specified
     * using the command line options.
     * 
     * @param args
     *            command line options to set the log file, the level of debug
     *            messages and the date format.
     * @param moduleName
     *            the module name written in each log line
     */
    public GtLogFile(String[] args, String moduleName) {
        this(args);
        // Set after this(args), which would otherwise leave the module name "Implementation".
        _module_name = moduleName;
    }

    /**
     * GtLogFile class is Constructor
     * 
     * "moduleName" is the module name written in each log line
     */
    public GtLogFile(String moduleName) {
        _module_name = moduleName;
        // The default file is opened only when no instance has opened a stream yet.
        if (_fostream == null)
            initFileName(DEFAULT_LOGFILE);

        _writer = new PrintWriter(_fostream);
    }

    /**
     * The setLevel() method with the "level" parameter is to set the level
     * (appropriate level of detail) at which debug messages should be written.
     * The initial level is DEBUG unless otherwise specified.
     */
    public void setLevel(String level) {

        // Matching is case-insensitive. An unknown name leaves the level unchanged, and the change
        // applies to all instances.
        synchronized (_level) {
            if (level.equalsIgnoreCase("fatal"))
                _level = FATAL;
            else if (level.equalsIgnoreCase("error"))
                _level = ERROR;
            else if (level.equalsIgnoreCase("warn"))
                _level = WARN;
            else if (level.equalsIgnoreCase("info"))
                _level = INFO;
            else if (level.equalsIgnoreCase("trace"))
                _level = TRACE;
            else if (level.equalsIgnoreCase("debug"))
                _level = DEBUG;
            else if (level.equalsIgnoreCase("invalid"))
                _level = INVALID;
        }

    }

    /**
     * writeFatal() method prints fatal messages if the level is FATAL or higher
     * 
     * @param message
     *            String
     */
    public void writeFatal(String message) {
        if (_level >= FATAL)
            write("FATAL", message);
    }

    /**
     * writeError() method prints error messages if the level is ERROR or higher
     * 
     * @param message
     *            String
     */
    public void writeError(String message) {
        if (_level >= ERROR)
            write("ERROR", message);
    }

    /**
     * writeWarn() method prints warning messages if the level is WARN or higher
     * 
     * @param message
     *            String
     */
    public void writeWarn(String message) {
        if (_level >= WARN)
            write("WARN", message);
    }

    /**
     * writeInfo() method prints informational messages if the level is INFO or
     * higher
     * 
     * @param message
     *            String
     */
    public void writeInfo(String message) {
        if (_level >= INFO)
            write("INFO", message);
    }

    /**
     * writeTrace() method prints trace messages if the level is TRACE or higher
     * 
     * @param message
     *            String
     */
    public void writeTrace(String message) {
        if (_level >= TRACE)
            write("TRACE", message);
    }

    /**
     * writeDebug() method prints debug messages if the level is DEBUG or higher
     * 
     * @param message
     *            String
     */
    public void writeDebug(String message) {
        if (_level >= DEBUG)
            write("DEBUG", message);
    }

    /**
     * writeInvalid() method prints invalid messages if the level is INVALID
     * 
     * @param message
     *            String
     */
    public void writeInvalid(String message) {
        if (_level >= INVALID)
            write("INVALID", message);
    }

    private String int2string(int value, int digits) {
        // Pads to the given width, so value 7 with width 2 gives "07" and 45 with width 3 gives
        // "045". Longer values are left as they are.
        String str_val = String.valueOf(value);

        // left-pad with zeros to the requested number of digits
        while (str_val.length() < digits)
            str_val = "0" + str_val;

        return str_val;
    }

    private String getDateNow() {
        String date_str = null;
        Calendar calobj = Calendar.getInstance();
        int year = calobj.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to get the month number.
        int month = calobj.get(Calendar.MONTH) + 1;
        int day = calobj.get(Calendar.DAY_OF_MONTH);
        int hour = calobj.get(Calendar.HOUR_OF_DAY);
        int minute = calobj.get(Calendar.MINUTE);
        int second = calobj.get(Calendar.SECOND);
        int millisec = calobj.get(Calendar.MILLISECOND);

        // Day 7 of month 3 prints as 03/07 with -usdate and 07/03 otherwise.
        if (_date_format == DATE_FORMAT_US)
            date_str = int2string(month, 2) + "/" + int2string(day, 2) + "/"
                    + year + " " + int2string(hour, 2) + ":"
                    + int2string(minute, 2) + ":" + int2string(second, 2) + "."
                    + int2string(millisec, 3);
        else
            date_str = int2string(day, 2) + "/" + int2string(month, 2) + "/"
                    + year + " " + int2string(hour, 2) + ":"
                    + int2string(minute, 2) + ":" + int2string(second, 2) + "."
                    + int2string(millisec, 3);
        return date_str;
    }

    private void write(String flag, String message) {
        String time_now = getDateNow();

        // Locks the stream shared by all instances so their lines do not interleave. The flush
        // after each line keeps the file current.
        synchronized (_fostream) {
            _writer.println(_module_name + ":" + time_now + ":" + flag + ":"
                    + message);
            _writer.flush();
        }
    }

    /**
     * setFileName() method is used to set/re-set the name of the debug file.
     * 
     * @param fileName
     *            String
     */

    public boolean setFileName(String fileName) {
        return initFileName(fileName);
    }

    private boolean initFileName(String fileName) {

        try {
            // FileOutputStream truncates an existing file. On failure the message goes to stderr
            // and the previous stream is kept, or, when there is none yet, stderr logs instead.
            _fostream = new FileOutputStream(fileName);
        } catch (IOException exc) {
            System.err.println("Could not open file " + fileName + ":" + exc);
            if (_fostream == null)
                _fostream = new FileOutputStream(FileDescriptor.err);
            return false;
        }
        return true;

    }

    private String _module_name = null;

    private PrintWriter _writer;

    /**
     * Day comes before month unless -usdate is given.
     */
    private int _date_format = DATE_FORMAT_UK;

    /**
     * Every level except INVALID is written until setLevel changes it.
     */
    private static Integer _level = DEBUG;

    private static FileOutputStream _fostream = null;

}
