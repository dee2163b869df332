/*
 * Static helpers for creating, appending, copying, merging, moving, deleting and opening files and
 * folders. Most methods create a missing target first and then stream data into it. IOExceptions
 * are printed and swallowed, so a caller sees failure only as a null result or an unchanged file.
 * The move helpers copy and then delete, in that order. deleteDirectory relies on deleteContents
 * emptying the folder first, because File.delete removes only empty directories.
 */
package app.logging;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;

public final class FileUtils {

	/**
	 * Opens the file in append mode and writes each string's UTF-8 bytes with no separator, so
	 * ["a","b"] adds "ab".
	 */
	public static void appendLines(String dest,String[] list)
	{
		try
		{
			File to = new File(dest);
			if (!to.exists())
			{
				to.createNewFile();
			}
			FileOutputStream d = new FileOutputStream(to,true);
			for(int i=0;i<list.length;i++)
			{
				d.write(list[i].toString().getBytes("utf-8"));
			}
			d.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * The flag picks the cast, and the cast runs before the try, so passing the other type throws
	 * ClassCastException to the caller.
	 */
	public static void closeQuietly(Object stream, boolean writer) {
	      	if(writer)
	      	{
	      		FileWriter toWriter = (FileWriter) stream;
	      		try {
	      			toWriter.close();
	      		} catch(Exception e) {
	      			e.printStackTrace();
	      		}
	      	}
	      	else
	      	{
	      		FileReader toReader = (FileReader) stream;
	      		try {
	      			toReader.close();
	      		} catch(Exception e) {
	      			e.printStackTrace();
	      		}
	      	}
	  }


	/**
	 * Makes one read of at most 59 bytes from src and appends them to dest after a newline,
	 * decoded with the platform charset. Both files are created if missing.
	 */
	public static void appendFirstLine(String dest, String src)
	{
		File to = new File(dest);
		File from = new File(src);
		byte[] buffer = new byte[59];
		if (!to.exists())
		{
			try
			{
				to.createNewFile();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		if (!from.exists())
		{
			try
			{
				from.createNewFile();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		try
		{
			FileWriter toWriter = new FileWriter(to, true);
			BufferedWriter toBw = new BufferedWriter(toWriter);
			FileInputStream fr = new FileInputStream(from);
			fr.read(buffer);
			// The whole buffer is decoded, so a source shorter than 59 bytes leaves trailing zero
			// characters in the written text.
			String data = new String(buffer);
			toBw.newLine();
			toBw.write(data);
			toBw.close();
			toWriter.close();
			fr.close();
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	// writes the lines of both sources, each up to its first empty line, into the third file
	public static File mergeFiles(String dest, String src1, String src2)
	{
		// dest and src1 are both opened for reading; only src2 is written, and FileWriter
		// truncates it first.
		File from01 = new File(dest);
		File from0102 = new File(src1);
		File to = new File(src2);
		if (!to.exists())
		{
			try
			{
				to.createNewFile();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		try
		{
			FileReader fr01 = new FileReader(from01);
			FileReader fr02 = new FileReader(from0102);
			BufferedReader br01 = new BufferedReader(fr01);
			BufferedReader br02 = new BufferedReader(fr02);
			FileWriter toWriter = new FileWriter(to);
			BufferedWriter toBw = new BufferedWriter(toWriter);
			int i = 1, j = 1;
			// Stops at end of file or at the first empty line, and that empty line is not copied.
			// For example, lines "a","","b" yield only "a".
			while (i != 0)
			{
				String data01 = br01.readLine();
				System.out.println("data:" + data01);
				if (data01 != null && !data01.equals(""))
				{
					toBw.flush();
					toBw.write(data01);
					toBw.newLine();
				}
				if (data01 == null)
				{
					i = 0;
				}
				else if (data01.equals(""))
				{
					i = 0;
				}
			}
			while (j != 0)
			{
				String data02 = br02.readLine();
				if (data02 != null && !data02.equals(""))
				{
					toBw.flush();
					toBw.write(data02);
					toBw.newLine();
				}
				if (data02 == null)
				{
					j = 0;
				}
				else if (data02.equals(""))
				{
					j = 0;
				}

			}
			br02.close();
			br01.close();
			fr01.close();
			fr02.close();
			toBw.close();
			toWriter.close();
			return to;
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		// Reached only after an exception, and returns the same handle, whose file may hold
		// partial output.
		return to;
	}


	/**
	 * Copies the source line by line as big5 text and ends every line with the platform separator.
	 * An existing dest is overwritten. A missing source leaves dest created but empty.
	 */
	public static void copyTextBig5(String source, String dest) {
		try {
			File from = new File(source);
			File to = new File(dest);
			if (!to.exists())
			{
				to.createNewFile();
			}
			System.out.println(to.getName());
			if (from.exists())
			{
				BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(
						new FileOutputStream(to), "big5"));
				BufferedReader br = new BufferedReader(new InputStreamReader(
						new FileInputStream(from), "big5"));
				String line;
				StringBuffer sb = new StringBuffer();
				while ((line = br.readLine()) != null) {
					bw.write(line);
					bw.newLine();
					bw.flush();
					sb.append(line);
					sb.append("\n");
				}
				br.close();
				bw.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same line copy as copyTextBig5 but with a caller-chosen charset; an unsupported charset name
	 * is caught and printed.
	 */
	public static void copyText(String source, String dest, String charset) {
		try {
			File from = new File(source);
			File to = new File(dest);
			if (!to.exists()) {
				to.createNewFile();
			}
			System.out.println(to.getName());
			if (from.exists()) {
				BufferedWriter bw = new BufferedWriter(
						new OutputStreamWriter(new FileOutputStream(to),
								charset));
				BufferedReader br = new BufferedReader(new InputStreamReader(
						new FileInputStream(from), charset));
				String line;
				StringBuffer sb = new StringBuffer();
				while ((line = br.readLine()) != null) {
					bw.write(line);
					bw.newLine();
					bw.flush();
					sb.append(line);
					sb.append("\n");
				}
				br.close();
				bw.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// copy folder
	public static void copyDirectory(String sourceDir,String targetDir)
	{
    	// Creates the target tree first so the nested FileOutputStream calls have a parent folder.
    	// If sourceDir is not a readable directory, list returns null and the resulting exception
    	// is printed.
    	try
    	{
    		(new File(targetDir)).mkdirs();
    		File fs=new File(sourceDir);
    		String[] file=fs.list();
    		File temp=null;
    		for(int i=0;i<file.length;i++)
    		{
    			 
    			 if(sourceDir.endsWith(File.separator))
    			 {
    				temp=new File(sourceDir+file[i]);
    			 }
    			 else
    			 {
    				temp=new File(sourceDir+File.separator+file[i]);
    			 }
    		 
    			if(temp.isFile())
    			{
    				FileInputStream input=new FileInputStream(temp);
    				FileOutputStream output=new FileOutputStream(targetDir+"/"+(temp.getName()).toString());
		    		// Files are copied in 5 KB chunks, writing only the len bytes each read
		    		// returned.
		    		byte[] b=new byte[1024*5];
		    		int len;
		    		while((len=input.read(b))!=-1)
		    		{
		    			output.write(b,0,len);
		    		}
		    		output.flush();
		    		output.close();
		    		input.close();
    			}
    			if(temp.isDirectory())
    			{
    				// Recurses for each subfolder, so the whole tree is copied depth-first.
    				copyDirectory(sourceDir+"/"+file[i],targetDir+"/"+file[i]);
    			}
    		}
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
	}

	//delete folder contents
	public static void deleteContents(String path)
	{
      // Does nothing for a missing path or a plain file; the folder itself is kept and only its
      // entries are removed.
      File dir=new File(path);
  	  if(!dir.exists()) return;
      if(!dir.isDirectory()) return;
      File temp=null;
      String[] file=dir.list();
      for(int i=0;i<file.length;i++)
      {
		 if(path.endsWith(File.separator))
		 {
			temp=new File(path+file[i]);
		 }
		 else
		 {
			temp=new File(path+File.separator+file[i]);
		 }

		if(temp.isFile())
		{
			temp.delete();
		}
		if(temp.isDirectory())
		{
			// A subfolder must be emptied before deleteDirectory can remove it.
			deleteContents(path+"/"+file[i]);
			deleteDirectory(path+"/"+file[i]);
		}
      }

	}

	//delete file
	public static void deleteFile(String filePath)
	{
		try
		{
			String toFile=filePath.toString();
			File myDelFile=new File(toFile);
			if(myDelFile.exists())
			{
				// The boolean result of delete is ignored, so a file that cannot be deleted is
				// left without notice.
				myDelFile.delete();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	//delete folder
	public static void deleteDirectory(String path)
	{
		try
		{
			// Empties the folder first, because File.delete fails on a non-empty directory.
			deleteContents(path);
			String toFile=path.toString();
			File myDelFolder=new File(toFile);
			myDelFolder.delete();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	//read file
	public static BufferedReader openReader(String path, String charset)
	{
		File file = new File(path);
		if (!file.exists())
		{
			try
			{
				file.createNewFile();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		BufferedReader br = null;
		try
		{
			br = new BufferedReader(new InputStreamReader(new FileInputStream(file), charset));
		}
		catch (Exception ex)
		{

		}
		return br;
	}

	//list all files in specificed directory
	public static File[] listFiles(String dirName)
	{
		try
		{
			File filePath = new File(dirName);
			if (filePath.exists())
			{
				// listFiles itself returns null when the path is not a directory, so a null result
				// covers both that case and a missing path.
				return filePath.listFiles();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	public static FileReader openFileReader(String file)
	{
		FileReader fr = null;
		try
		{
			File filePath = new File(file);
			filePath.exists();
			// Returns null on failure. FileWriter in openFileWriter likewise truncates an existing
			// file.
			fr = new FileReader(filePath);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return fr;
	}

	public static FileWriter openFileWriter(String file)
	{
		FileWriter fw = null;
		try
		{
			File fp = new File(file);
			fp.exists();
			fw = new FileWriter(fp);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return fw;
	}

	public static String readStdin() throws java.io.IOException
	{
		byte input[] = new byte[1024];
		// A single read takes at most 1024 bytes. The last two bytes read are dropped, and each
		// remaining byte becomes one char with no charset decoding. Input of fewer than two bytes
		// gives a negative array size and throws.
		int dataused = System.in.read(input);
		dataused = dataused - 2;
		char[] cc = new char[dataused];
		String content = "";
		for (int i = 0; i < dataused; i++)
		{
			cc[i] = (char) input[i];
			content = new String(cc);
		}
		return content;
	}

	public static void moveTextFile(String src, String desc)
	{
		// The source is deleted even if the copy failed, since copyTextBig5 reports no error; the
		// copy also always uses big5.
		copyTextBig5(src, desc);
		FileUtils.deleteFile(src);
	}

	public static void moveDirectory(String src, String desc)
	{
		// As with moveTextFile, the source tree is removed whether or not the copy succeeded.
		copyDirectory(src, desc);
		deleteDirectory(src);
	}

	//write out to file
	public static void writeText(String filePath, String outPutData)
	{
		try
		{
			String writeTo=filePath.toString();
			File outPutDataFile = new File(writeTo);
			if (!outPutDataFile.exists())
			{
				outPutDataFile.createNewFile();
			}
			// Overwrites any existing content. println adds a line separator after the data, and
			// closing fw flushes it.
			FileWriter fw = new FileWriter(outPutDataFile);
	        PrintWriter out = new PrintWriter(fw);
	        out.println(outPutData);
	        fw.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	//create new folder
	public static void makeDirectories(String filePath)
	{
		try
		{
			String makeDir=filePath.toString();
			File myCreate=new File(makeDir);
			if(!myCreate.exists())
			{
				myCreate.mkdirs();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * The rename happens only when newname is free; the result of renameTo is not checked.
	 */
	public static void renameFile(String folder, String oldname, String newname)
	{

		File oldfile = new File(folder + "/" + oldname);
		File newfile = new File(folder + "/" + newname);
		if (!newfile.exists())
		{
			oldfile.renameTo(newfile);
		}
	}

	public static void writeLines(String dest, String[] list)
	{
		try
		{
			File toWrite = new File(dest);
			if (!toWrite.exists())
			{
				// Creates the file through writeText, which writes a single line separator that
				// the FileOutputStream below then truncates.
				writeText(dest, "");
			}

			FileOutputStream sd = new FileOutputStream(toWrite);
			PrintStream p = new PrintStream(sd);
			for (int i = 0; i < list.length; i++)
			{
				// Each entry is preceded by a numbered label line, so n entries produce 2n lines.
				p.println("This is " + i + " line");
				p.println(list[i]);
			}
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
	}




}
