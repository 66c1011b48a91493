/*
 * Copies one file to another path with a single FileChannel.transferTo call covering the source's
 * length, and skips the copy when the source is absent.
 */
package com.zalronor.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class Copy {
	
	public static void copyFile(String oldPath, String newPath) {
		Log.d("....","copyFile : "+oldPath+" TOOOO:  "+newPath);
	    File oldFile = new File(oldPath);
        File newFile = new File(newPath);
	  if (oldFile.exists()) {
		    try {  
		    	// The output is opened first, so it is created or truncated even if opening the
		    	// input then fails.
		    	FileChannel outF = new FileOutputStream(newFile).getChannel();
		    	FileChannel inF = null;
		    	try {
		    		inF = new FileInputStream(oldFile).getChannel();
		    		inF.transferTo(0, oldFile.length(), outF);
		    	} finally {
		    		try {
		    			if (inF != null) inF.close();
		    		} finally {
		    			outF.close();
		    		}
		    	}
		    }
		    catch (FileNotFoundException e) {
		               e.printStackTrace();
		    } 
		    catch (IOException e) {  
		       e.printStackTrace();  
		    }
	    }
	}
}
