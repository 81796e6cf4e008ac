/*
 * Sends a card code to a server and reads fields from the stored reply. checkCode fills
 * ProduceXml's static request state, sends the built XML through UploadFile and keeps the reply in
 * resF. Every other method parses resF with ParseXml.
 */
package com.galdarel.ss.service;

public class CheckIDCard 
{
	/**
	 * Raw reply from the last checkCode call. It is null before that call, and the getters then
	 * return null or 0 because ParseXml catches the failure.
	 */
	String resF;
	
	public String checkCode(String code)
	{
		String res = null;
		String reset = "RESET";
		ProduceXml.setICCard(code,reset);
		String xml = ProduceXml.produceXml();
		UploadFile u = new UploadFile();
		u.uploadFile();
		resF = u.sendInfo(xml);
		if(!"SERVER_CONNECTION_FAILED".equals(resF))
		{
			res = ParseXml.checkXml(resF);
		}
		else
			res = "SERVER_CONNECTION_FAILED";
		return res;
	}
	
	public String checkTimes()
	{
		return ParseXml.getTimes(resF);
	}
	
	public String getUserName()
	{
		return ParseXml.getUserName(resF);
	}
	public String getUserBirthday()
	{
		return ParseXml.getUserBirthday(resF);
	}
	public int getVerCodeLatest()
	{
		return ParseXml.getVerCodeLatest(resF);
	}
}
