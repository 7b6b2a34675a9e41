/*
 * Static helpers for the UI: loading a text resource into the shared lines array, replacing and
 * splitting strings, patching a PNG palette in place and recomputing its chunk CRC, and drawing
 * beveled rectangles from lightened and darkened shades of one color. The CRC table is shared and
 * built on first use.
 */
package sudoku.ui;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Utils 
{

	public static String[] lines = null;

	public static boolean loadLines(String text)
	{
		lines = null;
		ResourceLoader resourceLoader = null;
		byte[] rawData = null;
	
		// read raw data
		resourceLoader = ResourceLoader.getInstance();
		rawData = resourceLoader.loadBytes(text);
	
		// translate string
		text = new String(rawData);
		rawData = null;
	
		// generate lines
		TokenReader lineReader = new TokenReader(text, '\n');
		lines = new String[lineReader.count];
	
		for(int i = 0; i < lines.length; i++) 
		{
			lines[i] = lineReader.next();
		
			// Strips a trailing carriage return, so files with CRLF line endings give the same
			// lines as LF files.
			if(lines[i].endsWith("\r")) 
				lines[i] = lines[i].substring(0, lines[i].length() - 1);
		}
	
		return true;
	}
	
	public static final String replaceAll(String text,final String find,final String replace) 
	{
		if(text.length() == 0) 
			return text;
		
		int len = find.length();
		if(len == 0) 
			return text;
		
		int i;
		StringBuffer strBuff = new StringBuffer();
		
		// Text is consumed from the front, so inserted replacements are never rescanned. For
		// example, replaceAll("aXbX", "X", "-") gives "a-b-".
		while((i = text.indexOf(find)) != -1) 
		{
			if(i != 0) 
				strBuff.append(text.substring(0, i) + replace);
			else 
				strBuff.append(replace);
			text = text.substring(i + len);
		}
		strBuff.append(text);
		
		return strBuff.toString();
	}
		
	public static String[] split(String text, char c)
	{		
		Vector parts = new Vector();
		
		int startOffset = 0, endOffset = text.indexOf(c);
		String item;
		
		while(endOffset >= 0) 
		{
			item = text.substring(startOffset, endOffset);
			
			// Empty segments become null. For example, split("a^^b", '^') gives {"a", null, "b"},
			// a trailing separator adds a final null, and text with no separator gives one
			// element.
			if(item.equals("")) 
				item = null;
			
			parts.addElement(item);	
			startOffset = endOffset + 1;
			endOffset = text.indexOf(c, startOffset);
		}
				
		item = text.substring(startOffset, text.length());
		
		if(item.equals("")) 
			item = null;	
		
		parts.addElement(item);
		
		String result[] = new String[parts.size()];
		for(int i = 0; i < result.length; i++) 
			result[i] = (String)parts.elementAt(i);
		
		return result;
	}
	
	public static boolean patchPalette(final byte[] IMAGE, final short paletteData[][]) 
	{
		// find palette chunk
		int pos = 8, length = 0;
		
		// Skips the 8-byte PNG signature, then walks the chunks. Each chunk is a 4-byte big-endian
		// length, a 4-byte type, the data and a 4-byte CRC, so the next chunk starts at pos + 8 +
		// length + 4.
		while(pos < IMAGE.length) 
		{
			length = ((IMAGE[pos] & 0xFF) << 24) + ((IMAGE[pos + 1] & 0xFF) << 16) + ((IMAGE[pos + 2] & 0xFF) << 8) + (IMAGE[pos + 3] & 0xFF);
			
			if(IMAGE[pos + 4] == 'P' && IMAGE[pos + 5] == 'L' && IMAGE[pos + 6] == 'T' && IMAGE[pos + 7] == 'E') break;
			
			pos += 8 + length + 4;
		}
		
		if(pos >= IMAGE.length) 
			return false;
				
		// patch palette of image
		for(int c = 0, dataPos = pos + 8; c < paletteData.length; c++) 
		{
			// Each paletteData row is {index, red, green, blue}, and PLTE entries are 3 bytes
			// each, so entry 5 starts 15 bytes into the chunk data.
			final int i = dataPos + (paletteData[c][0] * 3);
			
			IMAGE[i]     = (byte)(paletteData[c][1] & 0xFF);	// red
			IMAGE[i + 1] = (byte)(paletteData[c][2] & 0xFF);	// green
			IMAGE[i + 2] = (byte)(paletteData[c][3] & 0xFF);	// blue
		}
		
		// compute new CRC
		long crc = crc32(IMAGE, pos + 4, length + 4);
		
		// set new CRC of palette chunk
		pos += 8 + length;
		// The new CRC covers the chunk type and data and is written big-endian right after the
		// data, where PNG expects it.
		IMAGE[pos]     = (byte)((crc & 0xFF000000L) >> 24);
		IMAGE[pos + 1] = (byte)((crc & 0xFF0000L) >> 16);
		IMAGE[pos + 2] = (byte)((crc & 0xFF00L) >> 8);
		IMAGE[pos + 3] = (byte)(crc & 0xFFL);
		
		return true;
	}
		
	
	
	private static int crcTable[];
		
	private static long crc32(final byte[] BUFFER, int offset, int count) 
	{
		// The lookup table is built lazily on the first call and then reused for every later CRC.
		if (crcTable == null) 
		{
			crcTable = new int[256];

			for (int n = 0; n < 256; ++n) 
			{
				int c = n, k = 8;
				
				while (--k >= 0) 
				{
					if ((c & 1) != 0) 
						c = 0xEDB88320 ^ (c >>> 1);
					else 
						c = c >>> 1;
				}
				
				crcTable[n] = c;
			}
		}
		
		int c = 0xFFFFFFFF;

		while (--count >= 0) 
		{
			c = crcTable[(c ^ BUFFER[offset++]) & 0xFF] ^ (c >>> 8);
		}
		
		// Inverts the final value and masks it to 32 bits, so the result is the unsigned CRC in a
		// long.
		return (~c) & 0xFFFFFFFFL;
	}
	
public static void drawBeveledRect(final Graphics g,final int x,final int y,final int width,final int height,final int color,final int thickness) {

		g.setColor(color);
		g.fillRect(x,y,width,height);
			
		// Each channel is shifted by the delta and clamped. For 0x808080, the light shade is
		// 0xB2B2B2 (128 + 50 = 178) and the dark shade is 0x1C1C1C (128 - 100 = 28).
		final int lightColor = adjustColor(color,50);

		final int darkColor = adjustColor(color, -100);

		g.setColor(lightColor);
		g.fillRect(x,y,thickness,height);
		g.fillRect(x,y,width,thickness);
			
		// The dark edges are drawn last, so they overwrite the light strips at the top-right and
		// bottom-left corners.
		g.setColor(darkColor);
		g.fillRect(x,y + height - thickness,width,thickness);
		g.fillRect(x + width - thickness,y,thickness,height);
}

	public static int adjustColor(int color,final int delta){
		int b,g,r;
		
		
		b = ((color & 0x000000FF)+ delta);
		g =(( (color >> 8) & 0x000000FF)+ delta);
		r=(( (color >> 16) & 0x000000FF)+ delta);

		if(b > 0xFF) b = 0xFF;
		if (b < 0 )b=0;
		if(g > 0xFF) g = 0xFF;
		if (g < 0 )g=0;
		if(r > 0xFF) r = 0xFF;
	if (r < 0 )r=0;
		
		// Alpha is always forced to 0xFF, whatever the input color held in its top byte.
		return (0xFF << 24 |
				(0xFF & r) << 16 |
				(0xFF & g) << 8 |
				(0xFF & b) << 0 	
				);
	}
	
}
