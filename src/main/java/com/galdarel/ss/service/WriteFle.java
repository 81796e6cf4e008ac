/*
 * Saves a string to a named file in the root of external storage, and reads such a file back as a
 * UTF-8 string. Both methods resolve the name against the same directory.
 */
package com.galdarel.ss.service;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;

public class WriteFle {
	
	
	public void saveToSDCard(String filename, String content){  
		FileOutputStream outputStream = null;  
		try {  
			File dir = new File(Environment.getExternalStorageDirectory()  
			.getAbsolutePath());  
			
			File file = new File(dir, filename);  
			// FileOutputStream is opened without append, so any earlier content of the file is
			// replaced.
			outputStream = new FileOutputStream(file);  
			outputStream.write(content.getBytes());  
		} catch (Exception e) {  
		    e.printStackTrace();  
		}finally{  
		    try {  
		    	if (outputStream != null)
		    		outputStream.close();  
		    } catch (IOException e) {  
		    	e.printStackTrace();  
		    }  
		}  
		    
	}
	public String readSDFile(String fileName){ 
		File dir = new File(Environment.getExternalStorageDirectory()  
				.getAbsolutePath());  
				
		File file = new File(dir, fileName);
		// Stays null when the file cannot be opened or read, so callers get null instead of an
		// exception.
		String res=null;
		try (FileInputStream fis = new FileInputStream(file)) {
		
        	
        	int length = fis.available();

        	byte [] buffer = new byte[length];
        	fis.read(buffer);

        	res = EncodingUtils.getString(buffer, "UTF-8");
        	
        	fis.close();
        	
		}catch (FileNotFoundException e){
			e.printStackTrace();
		}catch (IOException e){
			e.printStackTrace();
		}
		
        	return res;
 }
	

}
