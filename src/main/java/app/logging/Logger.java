/*
 * Writes timestamped lines to standard output and can also append them to a text file. setFlags
 * picks the outputs. setup or configure names the file but opens it only if the file flag is
 * already on, so setFlags must be called first for file output to start. log filters by threshold,
 * formats the line and prints it, then reopens the file if the hour has changed since it was
 * opened, and appends.
 */
package app.logging;

import app.codec.DateTime;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import net.p2p.tunnel.LogLevel;

public class Logger  {
	
	public static final int FLAG_FILE = 0x2;
	public static final int FLAG_CONSOLE = 0x1;
	public static final int FLAG_VERBOSE = 0x4; 
	
	private boolean buffered;
	private boolean verbose;
	private boolean consoleEnabled;
	private boolean fileEnabled;
	private boolean useVersionSuffix;	
	/**
	 * Messages whose level is below this value are dropped; it starts at the ordinal of
	 * LogLevel.LL_BASE.
	 */
	private long threshold;
	private String baseName;	
	private String dir;
	/**
	 * Date and time captured when the file was last opened, used for the name suffix and for
	 * detecting when to reopen; it is always set before stream becomes non-null, so log can read
	 * it once stream is present.
	 */
	private DateTime buildInfo;
	private String currentFileName;
	private FileOutputStream stream;
		
	public Logger() {
		this.stream = null;
		this.dir = "./bin/root/";
		this.baseName = null;
		this.currentFileName = null;
		this.threshold = LogLevel.LL_BASE.ordinal();
		this.fileEnabled = false;
		this.consoleEnabled = false;
		this.verbose = false;
		this.useVersionSuffix = false;
	}
			
	private void closeStream() {
		if (this.stream != null) {
			try {
				this.stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Cleared even when close fails, so a later log call skips file output instead of
			// reusing a broken stream.
			this.stream = null;
		}
	}

	private String buildFileName(String baseDir, String baseName) {
		String name;
		if (this.useVersionSuffix) {
			// With baseName app and the suffix on, the name is dir plus app_ followed by year,
			// month and day joined by dashes; openFile then appends .txt.
			name = baseDir + baseName +"_" + this.buildInfo.year() + "-" + this.buildInfo.month() +"-"+ this.buildInfo.dayOfMonth();
		} else {
			name = baseDir + baseName;
		}
		return name;
	}

	private void openFile() throws IOException {
		this.fileEnabled = true;
		closeStream();		
		String timeStamp = DateTime.currentDateTimeText();
		this.buildInfo = new DateTime(timeStamp);
		this.currentFileName = buildFileName(this.dir, this.baseName);
		File dir = new File(this.dir);
		if (!dir.exists()) { // create dirs
			dir.mkdirs();
		}
		File fd = new File(this.currentFileName + ".txt");
		if (!fd.exists()) {// create file 
			fd.createNewFile();			
		}
		try {
			// Append mode keeps earlier lines when the same name is reopened; if opening fails,
			// stream stays null and log skips the file.
			this.stream = new java.io.FileOutputStream(fd, true);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}			
	}
	
	public void close() {
		this.closeStream();
	}
	
	public long getThreshold() {
		return this.threshold;
	}
	
	public int getFlags() {
		int flags = 0;
		if (this.verbose) {
			flags = 0x4;
		}
		if (this.consoleEnabled ) {
		   flags |= 0x1;	
		}
		if (this.fileEnabled) {
			flags |= 0x2;	
		}
		return flags;
	}
	
	public boolean isUseVersionSuffix() {
		return this.useVersionSuffix;
	}
	
	public void log(long level, String message, Object... args ) {
				
		// A level equal to the threshold passes: with threshold 2, level 1 returns here and level
		// 2 is written.
		if (this.threshold > level)
			return; // below threshold

		String timeStamp = DateTime.currentDateTimeText();
	    String writeTxt = timeStamp + message;
	    if(args.length > 0)	{
	    	  // The timestamp is part of the pattern, and placeholders such as {0} are filled only
	    	  // when at least one arg is given; with no args the message is written as is.
	    	  writeTxt = MessageFormat.format(writeTxt, args);
	    }
	    writeTxt = writeTxt + "\n";

	    if ((this.consoleEnabled) || (this.verbose)) {		
			System.out.print(writeTxt);		
		}

	
	    if ((!this.fileEnabled) || (this.stream == null))
		return;		

	    // reopen the file when the hour has changed since it was opened
	    boolean timeExpired = ( buildInfo.year() != DateTime.currentYear()) ||
	    		(buildInfo.month() != DateTime.currentMonth()) ||
	    		(buildInfo.dayOfMonth() != DateTime.currentDayOfMonth() ) || (buildInfo.hour() != DateTime.currentHour());
		// The name carries at most the date, so a reopen within the same day appends to the same
		// file.
		if (timeExpired) {
			try {
				openFile();
			} catch (IOException e) {
				e.printStackTrace();
			}	
		}		
		
		if (stream == null) {
			return;
		}

		try {
			byte[] bytes = writeTxt.getBytes();
			this.stream.write(bytes, 0, bytes.length);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void setup(String dir, String baseName, boolean useVersionSuffix) {
		   this.configure( dir, baseName, useVersionSuffix, false);		
	}

	public void configure( String dir, String baseName, boolean useVersionSuffix, boolean buffered) {
		if (dir != null)
		    this.dir = dir;
		this.baseName = baseName;
		this.buffered = buffered;
		this.useVersionSuffix = useVersionSuffix;
		if (this.fileEnabled) {
			try {
				openFile();
			} catch (IOException e) {
				e.printStackTrace();
			}	
		}		
	}
  
	
	public void setThreshold(long threshold) {
		this.threshold = threshold;
	}
	
	public void setFlags(int flags) {
	   // Each bit is tested on its own: 0x3 turns file and console output on and verbose off.
	   // Turning the file bit on here does not open a file.
	   if ( (flags & FLAG_FILE) > 0) {
		  this.fileEnabled = true;
	   } else {
		  this.fileEnabled = false;	   
	   }
						
	   if ( (flags & FLAG_CONSOLE) > 0) {
			  this.consoleEnabled = true;
	   } else {
			  this.consoleEnabled = false;	   
	   }
	   
	   if ( (flags & FLAG_VERBOSE) > 0) {
			  this.verbose = true;
	   } else {
			  this.verbose = false;	   
	   }
	}	
	
	public void setUseVersionSuffix(boolean useVersionSuffix) {
		this.useVersionSuffix = useVersionSuffix;
	}

	
}
