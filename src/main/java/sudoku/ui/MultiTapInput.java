/*
 * Turns keypad presses into characters for the game. Outside text mode, digit keys and mapped
 * device keys go into a 60-entry ring buffer, tagged 0 when they come from press and 1 when they
 * come from pressNumeric, and poll takes them out one at a time. In text mode, digit keys instead
 * cycle through per-key letter lists and write into textBuffer. setTextMode(true) must be called
 * before text input, because it creates the buffer that cycleChar appends to. The public methods
 * that touch the queue are synchronized, so they share readPos, writePos and hasPending.
 */
package sudoku.ui;

import javax.microedition.lcdui.Canvas;

/*
 * This class handles text input from the keypad
 */
public final class MultiTapInput {

	
	private int lastKey = -1;

	public boolean				enabled		=	true;
	public boolean				numericEnabled = true;
	public boolean 				hasPending	=	false;
	
	private char[][]			multiTapChars;

	private short				readPos, writePos;
	private byte[]		typeQueue; // queue for the multi-tap input
	private char[]		charQueue; // queue for the multi-tap input 
	
	public byte					lastType;
	public char					lastChar;

	public StringBuffer textBuffer;
	
	private boolean textMode = false;
	
	private int cycleIndex = 0;
	private long lastKeyTime;
	
	public MultiTapInput(String chars){

		loadMappings(chars);
	
	}
	
	// loads the per-key character lists from a '^' separated string
	private void loadMappings(final String mappings){
		
		multiTapChars = new char[10][];
		// Segment i holds the letters for digit key i; an empty segment becomes an empty array
		// through split's null. For example, a segment "abc" at index 2 makes key 2 cycle a, b, c.
		String[] multiTapStrings = Utils.split(mappings,'^');

		for(int i = 0; i < multiTapChars.length; i++) {
			if (multiTapStrings[i] != null) {
				multiTapChars[i] = new char[multiTapStrings[i].length()];

			for(int j = 0; j < multiTapStrings[i].length(); j++)
				multiTapChars[i][j] = multiTapStrings[i].charAt(j);
			}
			else multiTapChars[i] = new char[0];
		}
		
		initQueues(multiTapChars,60);
				
		textMode = false;
		cycleIndex = 0;
		textBuffer = null;
				
	}
	
	private void initQueues(final char[][] KEYBOARD, final int SIZE) 
	{
	
		this.multiTapChars = KEYBOARD;
		writePos = 0;
		readPos  = 0;
				
		this.typeQueue = new byte[SIZE];
		this.charQueue = new char[SIZE];
		
		hasPending = false;
	
	}
	
	public synchronized final char poll()
	{
		// An empty queue returns '\b', the same sentinel KeyCharMapper gives for unmapped keys, so
		// callers can test for one value.
		if(!hasPending) 
			return '\b';	
		else 
		{
			lastType = typeQueue[readPos];
			lastChar = charQueue[readPos];
		
			advance();
		}
		
		return lastChar;
	
	}
	
	public synchronized final void press(final int keyNum)
	{	
	
		if(!enabled) 
			return;//nothing
	
		if (textMode) {
			
			pressText(keyNum);
			
		
		} else {		
	
		 int n= digitValue(keyNum); 
		
		if (n != -1)enqueue((byte) 0,"0123456789".charAt(n));
		else {			
			
			char c = KeyCharMapper.keyToChar(keyNum);
			
			if(c == '\b') 
				return;
			else 
				enqueue((byte) 0,c);
		}
		
		}
	}
	
	public synchronized final void pressNumeric(final int keyNum) 
	{
		// The non-short-circuit | still yields true when either numeric input is off or text mode
		// is on.
		if (!numericEnabled|textMode)//nothing	
			return;

		 int n= digitValue(keyNum); 
			
		if (n != -1)enqueue((byte) 1,"0123456789".charAt(n));
		else {	
			char c = KeyCharMapper.keyToChar(keyNum);
			
			if(c == '\b') 
				return;
			else 
				enqueue((byte) 1,c);
		}
		
	
	}

	private synchronized void pressText(final int keyNum)
	{
		int n= digitValue(keyNum); 
		
		
		if (n != -1) {cycleChar(n);}
		else {			
			
			char c = KeyCharMapper.keyToChar(keyNum);
			
			if(c != '\b') 			
				enqueue((byte) 0,c);
		}
				
	}

	private static int digitValue(int key)
	{
		switch(key){
			case Canvas.KEY_NUM0: return 0;
				case Canvas.KEY_NUM1: return 1;
				case Canvas.KEY_NUM2: return 2;
				case Canvas.KEY_NUM3: return 3;
				case Canvas.KEY_NUM4: return 4;
				case Canvas.KEY_NUM5: return 5;
				case Canvas.KEY_NUM6: return 6;
				case Canvas.KEY_NUM7: return 7;
				case Canvas.KEY_NUM8: return 8;
				case Canvas.KEY_NUM9: return 9;
			}
	
		return -1;
	}
	
	private void cycleChar(int n){
		long now=System.currentTimeMillis();
		
		if (n>=0 && n < multiTapChars.length && multiTapChars[n].length >0)
		{			
			// A repeat of the same key within 1000 ms replaces the last letter with the next one
			// in the cycle. For example, key 2 with "abc" pressed four times quickly shows a, b,
			// c, then wraps to a.
			if (n==lastKey && lastKeyTime+1000 > now &&multiTapChars[n].length>1) {
			deleteLast();
			
			cycleIndex = (cycleIndex + 1) % multiTapChars[n].length;				
			} else {
			// Only a fresh letter is capped at 8 characters; cycling replaces a letter, so it
			// never grows the buffer.
			if (textBuffer.length()>=8)return;

			cycleIndex = 0;
			}
		textBuffer.append(multiTapChars[n][cycleIndex]);
		lastKeyTime = now;
		lastKey=n;
		}
	}
	
	private void deleteLast(){
		if (textBuffer.length() > 0) textBuffer.deleteCharAt(textBuffer.length() - 1);
	}
	
	private void enqueue(final byte TYPE, final char C)
	{
		typeQueue[writePos] = TYPE;
		charQueue[writePos] = C;
		writePos++;
		if(writePos == charQueue.length) 
			writePos = 0;
		
		hasPending = true;
	}
	
	private void advance()
	{
		readPos++;
		if(readPos == charQueue.length) 
			readPos = 0;
		
		// After a read, the queue is empty exactly when readPos has caught up with writePos.
		hasPending = (readPos != writePos);
	}

	public void setTextMode(boolean m) {
		
		textMode = m;
		
		if (textMode) {
			textBuffer = new StringBuffer();
		}
		
	}
	
}
