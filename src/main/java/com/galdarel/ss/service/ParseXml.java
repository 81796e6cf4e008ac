/*
 * Reads fields out of the server's XML reply. Each method parses the whole string again through
 * XmlToDom and walks from the root element to one child. Every reader catches any exception,
 * prints its stack trace and returns null, or 0 for the int reader. So bad XML, a missing element
 * or null input never reaches the caller as an exception.
 */
package com.galdarel.ss.service;

import java.io.StringReader;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class ParseXml 
{
	/**
	 * 校验比对情况
	 * @param xml 服务器返回的xml数据
	 * @return 返回校验比对情况
	 */
	public static String checkXml(String xml)
	{
		String res = null;
		try 
        {
            xml=xml.trim();//去首尾回车
            Element node = XmlToDom(xml);
            Element img = node.element("Img");
            String strDesc = img.elementText("Desc");
            String strSimv = img.elementText("SimV");
            String strErrorMsg=node.element("Info").elementText("Data2");
			// A blank or non-numeric SimV throws NumberFormatException here, and the method
			// returns null. Example: Desc "VF" with SimV "0.005" gives "VF,未提取到面部特征". Desc "VF"
			// with SimV "0.8" and an empty Data2 gives "VF,人脸比对失败".
			if(Double.valueOf(strSimv)<0.01&&"VF".equals(strDesc))
			{
				strErrorMsg = ",未提取到面部特征";
				res = img.elementText("Desc")+strErrorMsg;
			}
			else if("VF".equals(strDesc))
			{
				if(strErrorMsg.length()>0)
					res = img.elementText("Desc")+","+strErrorMsg;
				else
					res = img.elementText("Desc")+",人脸比对失败";
			}
			else
				res = img.elementText("Desc");
        }

        catch (Exception e) 
        {
            e.printStackTrace();//打印错误堆栈信息
        }
		return res;
	}
	
	
	//获取用户已验证次数
	public static String getTimes(String xml)
	{
		String res = null;
		try 
        {
			xml=xml.trim();//去首尾回车
            Element node = XmlToDom(xml);
            // CurCounter is read as a direct child of the root, not of Info.
            Element info = node.element("CurCounter");
			res = info.getText();
        } 
        catch (Exception e) 
        {
            e.printStackTrace();//打印错误堆栈信息
        }
		return res;
	}
	
	public static String getUserName(String xml)
	{
		String res = null;
		try 
        {
			xml=xml.trim();//去首尾回车
            Element node = XmlToDom(xml);
            Element info = node.element("Info");
            res = info.elementText("Name");
        } 
        catch (Exception e) 
        {
            e.printStackTrace();//打印错误堆栈信息
        }
		return res;
	}
	
	public static String getUserBirthday(String xml)
	{
		String res = null;
		try 
        {
			xml=xml.trim();//去首尾回车
            Element node = XmlToDom(xml);
            Element info = node.element("Info");
            res = info.elementText("Birthday");
        } 
        catch (Exception e) 
        {
            e.printStackTrace();//打印错误堆栈信息
        }
		return res;
	}
	
	public static int getVerCodeLatest(String xml)
	{
		int res = 0;
		try 
        {
			xml=xml.trim();//去首尾回车
            Element node = XmlToDom(xml);
            Element info = node.element("Info");
            String data3 = info.elementText("Data3");
            // An empty or non-numeric Data3 throws and leaves res at 0, so a real 0 cannot be told
            // apart from a failure.
            res = Integer.valueOf(data3);
        } 
        catch (Exception e) 
        {
            e.printStackTrace();//打印错误堆栈信息
        }
		return res;
	}
	
	public static String getCurAction(String xml)
	{
		String res = null;
		try 
        {
			xml=xml.trim();//去首尾回车
            Element node = XmlToDom(xml);
            Element info = node.element("CurAction");
			res = info.getText();
        } 
        catch (Exception e) 
        {
            e.printStackTrace();//打印错误堆栈信息
        }
		return res;
	}
	
	
	//将xml转换成Dom
    public static Element XmlToDom(String xml)throws Exception{
        SAXReader reader = new SAXReader();
        //禁止解析外部实体
        try {
            // Turning off external entities stops the parser from fetching files or URLs that a
            // DOCTYPE in the reply names.
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (Exception e) {
            //解析器不支持时沿用默认设置
        }
        // Throws to the caller on malformed XML. The readers above turn that into their null or 0
        // result.
        Document document = reader.read(new StringReader(xml));//解析xml
        Element node = document.getRootElement();
        return node;
    }
    

}
