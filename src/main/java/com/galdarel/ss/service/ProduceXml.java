/*
 * Builds the request XML sent to the server from static fields that the setters fill before each
 * call. Callers first call setBase64 (image, card code, step number and name) or setICCard (card
 * code and reset flag), then produceXml. produceXml writes a fixed FaceInfo tree with Info and Img
 * sections, leaving most tags empty. After a successful build it clears the image, card, reset and
 * name fields, while the step and PFType values carry over to the next request. The state is
 * static and shared, so each setter call must be paired in order with its produceXml call.
 */
package com.galdarel.ss.service;

import java.io.StringWriter;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class ProduceXml 
{

	/**
	 * Shared request state. p_image, p_name and s_cntStep are checked for null before being
	 * written, and s_IDCard and s_PFType are written without a check.
	 */
	private static String p_image;
	private static String s_RESET;
	private static String s_IDCard;
	private static String p_name;
	private static String s_cntStep;
	private static String s_PFType;
	
	
	
	
	//协议生成
	public static String produceXml()
	{        
		StringWriter stringWriter = new StringWriter ();
        try
        {
            XmlPullParserFactory  factory=XmlPullParserFactory.newInstance();
            XmlSerializer xmlSerializer=factory.newSerializer();
            // The text in stringWriter is returned even when an exception stops writing midway, so
            // a failed call can return partial XML or an empty string.
            xmlSerializer.setOutput(stringWriter);
            //写入头信息
            xmlSerializer.startDocument("UTF-8", true);
            {
                xmlSerializer.startTag(null, "FaceInfo");
                {
                    xmlSerializer.startTag(null, "Id");
                    xmlSerializer.endTag(null, "Id");

                    xmlSerializer.startTag(null, "TraceId");
                    xmlSerializer.endTag(null, "TraceId");

                    xmlSerializer.startTag(null, "ImageName");
                    if(p_name!=null)
                    {
                    	xmlSerializer.text(p_name);
                    }
                    xmlSerializer.endTag(null, "ImageName");
                    
                    xmlSerializer.startTag(null, "TaskType");
                    xmlSerializer.text("FID");
                    xmlSerializer.endTag(null, "TaskType");

                    xmlSerializer.startTag(null, "CurAction");
                    // s_cntStep is never cleared, so a request built after setICCard still carries
                    // the step number from the last setBase64 call.
                    if(s_cntStep!=null)
                    {
                    	xmlSerializer.text(s_cntStep);
                    }
                    xmlSerializer.endTag(null, "CurAction");
                    
                    xmlSerializer.startTag(null, "CurOperate");
                    // Only presence matters here: any non-null s_RESET writes the literal RESET.
                    // The field is cleared after a successful build, so the next request says
                    // QUERY unless setICCard runs again.
                    if(s_RESET!=null)
                    {
                    	xmlSerializer.text("RESET");
                    }
                    else
                    {
                    	xmlSerializer.text("QUERY");
                    }
                    xmlSerializer.endTag(null, "CurOperate");

                    xmlSerializer.startTag(null, "PFType");
                    xmlSerializer.text(s_PFType);
                    xmlSerializer.endTag(null, "PFType");

                    xmlSerializer.startTag(null, "Info");
                    {
                        xmlSerializer.startTag(null, "Name");
                        xmlSerializer.endTag(null, "Name");

                        xmlSerializer.startTag(null, "Sex");
                        xmlSerializer.endTag(null, "Sex");

                        xmlSerializer.startTag(null, "Birthday");
                        xmlSerializer.endTag(null, "Birthday");

                        xmlSerializer.startTag(null, "Addr");
                        xmlSerializer.endTag(null, "Addr");

                        xmlSerializer.startTag(null, "IDCard");
                        xmlSerializer.text(s_IDCard);
                        xmlSerializer.endTag(null, "IDCard");

                        xmlSerializer.startTag(null, "ICCard");
                        xmlSerializer.endTag(null, "ICCard");

                        xmlSerializer.startTag(null, "Phone");
                        xmlSerializer.endTag(null, "Phone");

                        xmlSerializer.startTag(null, "Company");
                        xmlSerializer.endTag(null, "Company");

                        xmlSerializer.startTag(null, "Data1");
                        xmlSerializer.endTag(null, "Data1");

                        xmlSerializer.startTag(null, "Data2");
                        xmlSerializer.endTag(null, "Data2");

                        xmlSerializer.startTag(null, "Data3");
                        xmlSerializer.endTag(null, "Data3");
                        
                        xmlSerializer.endTag(null, "Info");
                    }

                    xmlSerializer.startTag(null, "Img");
                    {
                        xmlSerializer.startTag(null, "Face");
                        if(p_image!=null)
                        {
                        	xmlSerializer.text(p_image);
                        }
                        xmlSerializer.endTag(null, "Face");

                        xmlSerializer.startTag(null, "SimV");
                        xmlSerializer.endTag(null, "SimV");

                        xmlSerializer.startTag(null, "Desc");
                        xmlSerializer.endTag(null, "Desc");
                        
                        xmlSerializer.endTag(null, "Img");
                        
                    }
                    xmlSerializer.endTag(null, "FaceInfo");
                }
            }
            //写入流尾部
            xmlSerializer.endDocument();
            // These fields are cleared only after endDocument succeeds. If an exception is thrown
            // earlier, the values stay set for the next call.
            p_image = null;
            s_IDCard = null;
            s_RESET = null;
            p_name = null;

            
        }
        catch(Exception e)
         {
            e.printStackTrace();
        } 
        return stringWriter.toString();
    }
	public static ArrayList<String> getDataList(String xml)
     {
      
         ArrayList<String> imageList=new ArrayList<String>();
         // Wraps the given string as the single element of a new list, without parsing it.
         imageList.add(xml);
         return imageList;
     }
	
	public static void setBase64(String image,String code,int cntStep,String name)
	{
		s_IDCard = code;
		p_image = image;
		// The step number is stored as decimal text for the CurAction tag, so 3 becomes "3".
		s_cntStep = String.valueOf(cntStep);
		p_name = name;
		s_PFType = "002002";
		
		
	}
	
	/**
	 * Sets no image or name. Since produceXml clears those fields after each build, the Face and
	 * ImageName tags usually come out empty for this request.
	 */
	public static void setICCard(String code,String reset)
	{
		s_IDCard = code;
		s_RESET = reset;
		s_PFType = "002002";
	}
	
}
