/*
 * Reads an image's EXIF orientation as a rotation in degrees, which rotaingImageView can then
 * apply to a bitmap. Also makes sure a folder path exists. toUploadFileSocket sends a 20-byte
 * header and a file's bytes over a TCP socket and returns the server's short text reply.
 */
package com.galdarel.ss.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

public class MyUtils {
	
	 public static int readPictureDegree(String path) {   
	        int degree  = 0;   
	        try {   
	                ExifInterface exifInterface = new ExifInterface(path);   
	                // Flipped orientations and a missing tag all give 0, and an unreadable file
	                // also gives 0.
	                int orientation = exifInterface.getAttributeInt(  ExifInterface.TAG_ORIENTATION,   ExifInterface.ORIENTATION_NORMAL);   
	                switch (orientation) {   
	                case ExifInterface.ORIENTATION_ROTATE_90:   
	                        degree = 90;   
	                        break;   
	                case ExifInterface.ORIENTATION_ROTATE_180:   
	                        degree = 180;   
	                        break;   
	                case ExifInterface.ORIENTATION_ROTATE_270:   
	                        degree = 270;   
	                        break;   
	                }   
	        } catch (IOException e) {   
	                e.printStackTrace();   
	        }               
	        return degree;   
	}   
	     
	    public static Bitmap rotaingImageView(int angle , Bitmap bitmap) {   
	         //旋转图片 动作   
	         Matrix matrix = new Matrix();   
	         // For 90 or 270 degrees, createBitmap sizes the result to the rotated bounds, so
	         // width and height swap.
	         matrix.postRotate(angle);   
	         System.out.println("angle2=" + angle);   
	         // 创建新的图片   
	         Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,    bitmap.getWidth(), bitmap.getHeight(), matrix, true);   
	         return resizedBitmap;   
	    }   
	    
	    public static boolean isFolderExist(String folderPath)
		{
			File f = new File(folderPath);
			
			if (!f.exists())
			{
				// mkdirs creates every missing level of the path. An existing plain file also
				// counts as existing.
				if (f.mkdirs())
					return true;
				else
					return false;
			}
			else
			return true;
		}
	    
public static String toUploadFileSocket(String picPath, byte[] nameFile) {
		
		String resultData ="";

		String ip=System.getProperty("ss.upload.host", "192.168.1.79");
		int port = 13579;
		
		byte[] receive = new byte[100];
		
		try {
			Socket sock = new Socket();
			SocketAddress socAddress = new InetSocketAddress(ip, port);
			sock.connect(socAddress, 5000);

			FileInputStream reader = new FileInputStream(new File(picPath));
		
			byte[] sendbuf = new byte[5*100*1024];
			
			// Only the first 20 bytes of nameFile go out as a fixed header before the file bytes.
			// A shorter array makes write throw, which ends in the failure string.
			sock.getOutputStream().write(nameFile, 0, 20);
			while (true)
			{
				int read = reader.read(sendbuf, 0, sendbuf.length);
				if (read == -1)
					break;
				sock.getOutputStream().write(sendbuf, 0, read);

			}
			sock.getOutputStream().flush();
			// Half-closing the output lets the server see end of stream as the end of the file,
			// while the reply can still be read.
			sock.shutdownOutput();
			//接收结果
			sock.getInputStream().read(receive);
			/////转码
	         int getNum =0;    // 获取到的字符长度                   
	
	         // The reply ends at the first 0xCC byte, and only the bytes before it are decoded.
	         // For example {'O','K',0xCC,...} gives "OK". If none of the 100 bytes is 0xCC, the
	         // index runs past the buffer and the catch takes over.
	         while(receive[getNum]!=(byte)0xCC)
	         {
	             getNum ++;
	         }     	
	         
	         resultData = new String(receive, 0, getNum, "GB2312");
			sock.close();
			reader.close();
		}  catch (Exception e) {
        	// A connect timeout after 5000 ms, a missing file or a bad reply all return this
        	// string instead of throwing.
        	resultData = "Network Connection Failed";
        	e.printStackTrace();  
        } 
		return resultData;

	}
	    
}
