/*
 * Stores a text string on a MIFARE Ultralight tag and reads it back. Page 4 holds the text's
 * length in ASCII digits, filled out to four bytes with '\n'. The text follows from page 5, four
 * characters a page, with the last page padded with '!'. readTag parses that length and trims what
 * it reads to it, so it returns the padded text, '!' included. Each method connects, does its page
 * I/O and closes the tag in finally.
 */
package com.ralmelio.iliad.newstandard.util;

import android.nfc.Tag;
import android.nfc.tech.MifareUltralight;
import android.util.Log;

import java.io.IOException;
import java.nio.charset.Charset;

public class NfcUtil {
	public static void writeTag(Tag tag,String id)
	{
		MifareUltralight ultralight=MifareUltralight.get(tag);
		// Pages needed for the id, rounded up: "ABCDEF" gives 1 here and 2 after the padding
		// below, stored as "ABCD" and "EF!!".
		int cunt=id.length()/4;
		int c=id.length()%4;
		if(c>0)
		{
			cunt++;
			// pad to a whole number of 4-byte pages
			for(int i=0;i<4-c;i++)
			{
				id=id+"!";
			}
		}
		try {
			ultralight.connect();
			// The length counts the padding, so "ABCDEF" writes "8" here; the digits must fit in
			// four bytes or the copy into write runs past its end.
			byte[] length=String.valueOf(id.length()).getBytes(Charset.forName("US-ASCII"));
			byte[] write=new byte[4];
			for(int i=0;i<length.length;i++)
			{
				write[i]=length[i];
			}
			byte[] b="\n".getBytes(Charset.forName("US-ASCII"));
			for(int i=0;i<4-length.length;i++)
			{
				write[length.length+i]=b[0];
			}
			ultralight.writePage(4, write);
			for(int i=0;i<cunt;i++)
			{
				String stringid=id.substring(i*4, i*4+4);
				ultralight.writePage(i+5, stringid.getBytes(Charset.forName("US-ASCII")));
			}
		} catch (IOException e) {
			Log.e("d","IOException while closing MifareUltralight...", e);
		}
		finally{
			try {
                ultralight.close();
            } catch (IOException ioe) {
            	Log.e("s","IOException while closing MifareUltralight...", ioe);
            }
		}
	}
	/**
	 * 
	 * @param tag Tag 信息
	 * @param id 卡片的id
	 * @param type 写在id之后一页的类型
	 */
	public static void writeTag(Tag tag,String id,String type)
	{
		MifareUltralight ultralight=MifareUltralight.get(tag);
		int cunt=id.length()/4;
		int c=id.length()%4;
		StringBuffer stringid=new StringBuffer(id);
		if(c>0)
		{
			cunt++;
			for(int i=0;i<4-c;i++)
			{
				stringid.append("!");
			}
		}
		id=stringid.toString();
		try {
			ultralight.connect();
			// The recorded length covers the padded id plus type, so readTag returns both joined:
			// id "ABCDEF" with type "CARD" records 12, puts the id in pages 5-6 and the type in
			// page 7, and reads back "ABCDEF!!CARD".
			byte[] length=String.valueOf(id.length()+type.length()).getBytes(Charset.forName("US-ASCII"));
			byte[] write=new byte[4];
			for(int i=0;i<length.length;i++)
			{
				write[i]=length[i];
			}
			byte[] b="\n".getBytes(Charset.forName("US-ASCII"));
			for(int i=0;i<4-length.length;i++)
			{
				write[length.length+i]=b[0];
			}
			ultralight.writePage(4, write);
			for(int i=0;i<cunt;i++)
			{
				String sub=id.substring(i*4, i*4+4);
				ultralight.writePage(i+5, sub.getBytes(Charset.forName("US-ASCII")));
			}
			ultralight.writePage(cunt+5, type.getBytes(Charset.forName("US-ASCII")));
		} catch (IOException e) {
			Log.e("d","IOException while closing MifareUltralight...", e);
		}
		finally{
			try {
                ultralight.close();
            } catch (IOException ioe) {
            	Log.e("s","IOException while closing MifareUltralight...", ioe);
            }
		}
	}
	
	public static String readTag(Tag tag)
	{
		MifareUltralight mifare=MifareUltralight.get(tag);
		byte[] payload = null;
		String data=null;
        try {
            mifare.connect();
            payload = mifare.readPages(4);
            data = new String(payload, Charset.forName("US-ASCII"));
            // With no '\n' in the first four pages there is no length header, and the method falls
            // through to return null.
            int in = data.indexOf("\n");
            if(in>-1)
            {
            	String lengthstr=data.substring(0, in);
            	int length=Integer.parseInt(lengthstr);
            	int pages=length/4;
            	int p=length%4;
            	if(p>0)
            	{
            		pages++;
            	}
            	StringBuffer sb=new StringBuffer();
            	// each readPages call returns four pages
            	for(int i=0;i<pages;i+=4)
            	{
            		payload = mifare.readPages(i+5);
            		data=new String(payload,Charset.forName("US-ASCII"));
            		sb.append(data);
            	}
            	// For example, length 12 needs 3 pages, so one read of pages 5-8 yields 16
            	// characters, cut to 12.
            	return sb.toString().substring(0, length);
            }
        } catch (IOException e) {

        } finally {
            if (mifare != null) {
                try {
                	mifare.close();
                }
                catch (IOException e) {
                }
            }
        }
        return null;
	}
}
