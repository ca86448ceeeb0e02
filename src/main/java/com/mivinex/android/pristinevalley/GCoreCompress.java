/*
 * Decodes a stream packed with a variable-length code into a ByteBuffer. UnZipper reads, in order,
 * a text header "symbolCount/bitCount ", a bit-packed table of symbol bytes and their codes, and
 * then the code bits, which it decodes one symbol at a time. All state is static and shared, so
 * only one decode can run at a time. InitUnZipper must be called first to supply the progress
 * dialog, and UnZipperCancel stops a running decode.
 */
package com.mivinex.android.pristinevalley;

import android.app.ProgressDialog;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

///////////////////////////////////////////////////////////////////////////////////////////
/* GCoreCompress.java
// Decodes files packed with a variable-length code table.
// 
///////////////////////////////////////////////////////////////////////////////////////////
*/

public class GCoreCompress
{
	/**
	 * DecodeBitString calls setProgress on this each time it flushes 1024 decoded bytes, so
	 * InitUnZipper must set it before UnZipper runs.
	 */
	public static ProgressDialog mUnzipperProgress;
	
	public static void InitUnZipper(ProgressDialog dialog)
	{
		mUnzipperProgress = dialog;
        mUnzipperProgress.setProgress(0);	  	    
        unzipperCanceled = false;
	}
	
	/**
	 * Only sets the flag; a running DecodeBitString sees it after its next decoded symbol and
	 * returns 0, and whatever it had already flushed stays in the destination buffer.
	 */
	public static void UnZipperCancel()
	{
        mUnzipperProgress.setProgress(0);	  	    
 		unzipperCanceled = true;
	}
	
	public static boolean CheckCanceled()
	{
		return unzipperCanceled;
	}
	
	private static boolean unzipperCanceled;
	
	public static final int MAX_CODE_NUMBER = 256;      /* Because of ascii char are presentable with 1 byte  */
	public static final int MAX_BIT_MASK_NUMBER = 8;
	public static final int MAX_STRING_LENGTH = 255*1024;
	public static final int MAX_CODE_LENGTH = 32;       /* Max length of code */
	
	public final static class CODE 
	{
		byte ascii;         /* Character */
		int code;           /* Code */
		int frequency;      /* Count of appearance frequency */
		int lengthOfCode;   
	}
	static byte packbuffer;
	static int packoffset;
	static byte unpackresult;
	static byte savebyte;
	static char[] bitmask_OR = new char[MAX_BIT_MASK_NUMBER];
	static char[] bitmask_AND = new char[MAX_BIT_MASK_NUMBER];
	static int cnt_of_codes = 0;
	static int cnt_of_encoded_bits = 0;
	static CODE[] code_table = new CODE[MAX_CODE_NUMBER];
	
	void InitPackRegister()             /* Initialization of var packoffset; */
	{
	  packbuffer=0;
	  packoffset=7;
	}
	
	static void InitUnPackRegister(FileInputStream fis)
		throws IOException             /* Initialization of var packoffset; */
	{
	  packoffset=7;
	  savebyte=(byte) fis.read();
	}
	
	
	/**
	 * Reads cnt_of_bit bits into unpackresult, most significant first, and fetches the next stream
	 * byte as soon as the current one is used up; more than 8 bits would not fit the byte result.
	 * Returns 1 when that fetch happened on the last bit read, which leaves the register at a
	 * fresh byte.
	 */
	static int ByteUnPack(FileInputStream fis, int cnt_of_bit)   /* cnt_of_bit - count of bits to unpack */
		throws IOException
	{
		int i;
	    byte unpack=0;
	    int result = 0;
	
	    for(i=cnt_of_bit-1; i>=0; i--)
	    {
	        unpack=(byte) (unpack | (((savebyte>>(packoffset--))&1)<<i));
	        if (packoffset<0) 
	        { 
				savebyte=(byte) fis.read();
				packoffset=7; 
	 		}
	    }
	
	    unpackresult=unpack;
	    if (packoffset==7)
	    {
	    	result = 1;
	    }
	
	    return result;
	}
	
	
	static void GetCodeTable(FileInputStream fis)
		throws IOException
	{
		int i, j, ser_code_length, code_length;
	    int code_was_exist = 0;
	
	    int scode;
	
	    InitUnPackRegister(fis);
	
	    // Each entry's code-length field is then ser_code_length+1 bits wide, so between 1 and 8
	    // bits.
	    ByteUnPack( fis, 3);  /* Get length of code via code */
	    ser_code_length = unpackresult;
	
	    for(i=0; i<cnt_of_codes; i++)
	    {
	        ByteUnPack(fis,8);
	        code_table[i].ascii = unpackresult;
	
	        ByteUnPack(fis, ser_code_length+1);
	        code_length = unpackresult;
	
	        // A leading 1 marks where the code starts, so codes that differ only in leading zeros
	        // stay distinct: code bits 0,1 build 1, then 10, then 101, giving 5, while a single
	        // bit 1 gives 3.
	        scode=1;
	        for(j=0;j<code_length;j++)
	        {
	            code_was_exist=ByteUnPack(fis, 1);
	            scode=(scode<<1) + unpackresult;
	        }
	        code_table[i].code = scode;
	    } /* for */
	
	    // If the last table bit did not end a byte, eight more bits are read; either way the
	    // stream ends one byte past the byte that held that bit, and DecodeBitString starts
	    // reading there.
	    if (code_was_exist==0)
	    {
	    	ByteUnPack(fis, 8);
	    }
	}
	
	static int SearchCode(int code)
	{
		int i, i_code=-1;
	
	    for(i = 0; i < cnt_of_codes ; i++)
	    {
	        if (code == code_table[i].code )
	        {
	            i_code=i;
	            break;
	        }
	    }
	
	    return i_code;
	}
	
	static int DecodeBitString(FileInputStream fis, ByteBuffer destbyteBuf)
		throws IOException
	{
		int i, length_Of_DecodedString=0, temp_code=1, i_code;
	    byte cc = 0;
	    int pos = 0;
	    byte[] file_buf = new byte[1024];
	
	    for(i=0; i<cnt_of_encoded_bits; i++)
	    {
	        // Data bits are read straight from the stream, one byte per eight bits; each bit is
	        // tested at the top through bitmask_OR[0] (0x80), and then the byte is shifted left.
	        if (i%8==0) { 
				cc=(byte) fis.read();
	    		}
	
	        if ((bitmask_OR[0]&cc)!=0)
	            temp_code=(temp_code<<1)+1;
	        else
	            temp_code=(temp_code<<1);
	        cc=(byte) (cc<<1);
	
	        // temp_code grows with the same leading-1 marker as the table codes and is matched by
	        // linear search after every bit; a hit emits the symbol and restarts the code at 1.
	        if ((i_code=SearchCode(temp_code))!=-1)
	        {
	            file_buf[pos] = code_table[i_code].ascii;
	            pos++;
	            if (pos==1024)
	            {
	            	destbyteBuf.put(file_buf);
	            	pos = 0;
	                int progress = (i*100/cnt_of_encoded_bits);
	            	mUnzipperProgress.setProgress(progress);	  	    
	            }
	            
	            length_Of_DecodedString++;
	            temp_code=1;
	            if (unzipperCanceled)
	            	return 0;
	        }
	    }/* end(for) */
	    
      	if (pos != 0)
      	{
	      	destbyteBuf.put(file_buf, 0, pos);
      	}
	    
	    return length_Of_DecodedString;
	}
	
	public static int UnZipper(FileInputStream fis, ByteBuffer destByteBuf)
		throws IOException
	{
	    int i;
	    
	    for(i=0; i<MAX_BIT_MASK_NUMBER; i++) 
	    {
	        bitmask_OR[i]=(char) (1<<(7-i));
	        bitmask_AND[i]=(char) (bitmask_OR[i]^255);
	    }
		
		for (i = 0; i < MAX_CODE_NUMBER; i++)
		{
		    code_table[i] = new CODE();
		}
		
	    GetTableSizeAndCodeBits(fis);
	    GetCodeTable(fis);
	
	    return DecodeBitString(fis, destByteBuf);
	}
	
		static void GetTableSizeAndCodeBits(FileInputStream fis) 
			throws IOException
		{
		    int symbol_of_stop=0, len=0, position=0;
		    char[] ch = new char[10];
		
		    // Reads up to the '/' delimiter or the end of the stream and drops the delimiter slot,
		    // so "12/" parses to 12. ch holds ten chars, so each number together with its
		    // delimiter must fit in ten.
		    while(symbol_of_stop!=-1 && symbol_of_stop!='/')
		    {
		       	symbol_of_stop = fis.read();
		    	ch[position]=(char) symbol_of_stop;
		        position++;
		    }
		   
		    ch[position-1]=0;
		    len=position-1;
		    String sernum = new String(ch, 0, len);
		    cnt_of_codes = Integer.parseInt(sernum);
		    position=0;
		
		    while(symbol_of_stop!=-1 && symbol_of_stop!=' ')
		    {
		       	symbol_of_stop = fis.read();
		    	ch[position]=(char) symbol_of_stop;
		        position++;
		    }
		
		    ch[position-1]=0;
		    len=position-1;
		    sernum = new String(ch, 0, len);
		    cnt_of_encoded_bits = Integer.parseInt(sernum);
		}
}
