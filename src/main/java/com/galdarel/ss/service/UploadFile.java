package com.galdarel.ss.service;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class UploadFile {

	 private static Socket socket = null;
	 private static InetSocketAddress  socAddress = null;
	 private static String ip= System.getProperty("ss.verify.host", "203.0.113.10");
	 private static PrintWriter pw;
	 private static OutputStream os;
	 byte [] receive = new byte[1024];
	 String resultData = null;
	 
	 
	 public synchronized static void uploadFile()
     {

             // Each call replaces the shared static socket, so every instance sends on whichever
             // connection was opened last.
             socket = new Socket();
             socAddress = new InetSocketAddress(ip, 13579); 
             try
             {
                     // Waits up to 15 s. A failed connect is only printed, which leaves the socket
                     // unconnected, so sendInfo then fails.
                     socket.connect(socAddress, 15000);    
             }
             catch(IOException e)
             {
                     e.printStackTrace();                            
             }

     }
	 
	 public String sendInfo(String xml) {
		 resultData = "";
		 String data= "SERVER_CONNECTION_FAILED";
		 
			
			// The bytes that the PrintWriter below sends, in the same default charset.
			int length=xml.getBytes().length;			
			try {
				os = socket.getOutputStream();
				
			} catch (IOException e1) {
				e1.printStackTrace();
				data = "SERVER_CONNECTION_FAILED";
				resultData = "SERVER_CONNECTION_FAILED";
				return data;
			}
			
			
			if(os==null)
			{	
				resultData = "SERVER_CONNECTION_FAILED";
				return resultData;
			}
			else
			{
				// The length prefix goes out as "L" plus decimal digits with no separator, and the
				// XML follows right after it.
				pw = new PrintWriter(os);
				
				//发送长度
			   
			   	 pw.write("L"+length) ;
				 pw.flush();
			   	 pw.write(xml);
				 pw.flush();
			}  
			
			// The payload length only selects the read timeout. It does not limit how much of the
			// reply is read.
			resultData = receiveInfo(length);
			return resultData;
	 }
	 
	public String receiveInfo(int iPackLen){
			
		   // Payloads over 1024 get a 15 s read timeout. Smaller ones use 0, which blocks until
		   // data arrives.
		   try  
	        {                   
	                // 设置超时
	                if (iPackLen > 1024)
	                    socket.setSoTimeout(15000);
	                else
	                	socket.setSoTimeout(0);

	                InputStream is = socket.getInputStream();
	                // A single read of at most 1024 bytes. Any longer reply is cut off.
	                int iRead = is.read(receive);
	                
	                /////转码
	                // Only the bytes read are decoded; the rest of the buffer may hold zeros or bytes of
	                // an earlier reply.
	                // The reply is accepted only if it starts with "<?x", the start of an XML
	                // declaration. Otherwise an empty string is returned.
	                if (iRead >= 3 && receive[0] == (byte)0x3C && receive[1] == (byte)0x3F && receive[2] == (byte)0x78)
	                {
	                    resultData = new String(receive, 0, iRead, "GB2312");
	                }
	                else
	                {
	                    resultData = "";
	                }
	               
	                
	        } catch (UnsupportedEncodingException e) {  
	        	resultData = "Network Connection Failed";
	        	e.printStackTrace();  
	        } catch (IOException e) {  
	        	resultData = "Network Connection Failed";
	        	e.printStackTrace();  
	        } 
		    return resultData;
		}
	 
	 
	 public void closeSocket()
	{   
		 try {
	        
			  // Nothing is closed when no connection was opened. This also nulls the static socket
			  // shared by all instances, so uploadFile must run again before the next send.
			  if (socket != null)
				  socket.close();
			  socket = null;
		} catch (IOException e) {
			e.printStackTrace();
		}
	       	        
	}

}
