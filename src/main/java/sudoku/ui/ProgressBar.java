package sudoku.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Loading screen with a message box and a bar whose shimmer bounces, driven by its own thread
 * until stop() is called.
 */
public final class ProgressBar extends BaseCanvas implements Runnable
{
	
	//reference to parent canvas
	public BaseCanvas			parent;
	
	//screen locations
	public int					marginX = 0, barY = 0, shimmerX = 0, shimmerWidth = 10;
	
	//Animation background thread
	public Thread 				animThread;	
	
	//speed in pixels/frame
	public int 					speed = 0;
	
	//text and icon
	public String 				message = "";
	public TextRenderer			font;
	public Image 				icon;
	
	//state
	public volatile boolean 				animating =	true;
	public volatile boolean 				finished =	false;

	
	public ProgressBar(final BaseCanvas parent,final int marginX,final int barY,final String message,final TextRenderer font)
	{
		//setup reference to parent canvas
		this.parent	=	parent;
		
		//setup bar location
		this.marginX	=	marginX;
		this.barY		=	barY;
			
		//speed per frame
		this.speed 	= 	4;
				
		//message
		this.message	=	message;

		//show screen
		show(this);
		
		//start animation thread
		animThread = new Thread(this);
		// Keeps the animation running while the thread that started it does its loading work.
		animThread.setPriority(Thread.MAX_PRIORITY);
		animThread.start(); 
		
		//text renderer
		this.font = font;
		
	
	}
	
	//renders screen
	public final void render(Graphics graphics) 
	{
				
		//render the icon 
		if (icon != null) graphics.drawImage(icon,104,104,Graphics.HCENTER | Graphics.VCENTER);
	
		//message box colour
		graphics.setColor(0x0);
		
		// The font is assigned after the thread starts, and stop() clears the message, so frames
		// may have neither.
		if(message != null && font != null)
		{
			// Centres the box around the text; the shift binds after the subtraction. A 98 px text
			// gives x 50, width 108.
			graphics.fillRoundRect((208-font.measureText(message.toCharArray()) >> 1) - 5,barY-font.lineHeight-5,font.measureText(message.toCharArray()) + 10,font.lineHeight	+ 10,8,8);
		
			//reset clipping
			graphics.setClip(0,0,208,208);
		
			font.drawText(graphics, message, 104, barY-font.lineHeight-2, Graphics.TOP | Graphics.HCENTER);
		
			//reset clipping
			graphics.setClip(0,0,208,208);
		}
		
		
		//progress bar borders
		graphics.setColor(0x000000);
		// The bar spans 208 - 2*marginX; marginX 20 gives 168 px, from 20 to 188.
		graphics.drawRect(marginX-1, barY-1,208-(marginX<<1)+1,6);
		
		//shadow
		graphics.setColor(0x000000);
		
		graphics.fillRect(marginX+2, barY+2, 208-(marginX<<1), 5);
		
		graphics.setColor(0xDBB793);		
		
		graphics.fillRect(marginX, barY, 208-(marginX<<1), 5);
		
		//left and right ends
		
		graphics.setColor(0xAE7439);
								
		graphics.fillRect(marginX, barY, 5, 5);
		// Right-hand caps mirror the left ones, measured back from the bar's right edge.
		graphics.fillRect(marginX + 208-(marginX<<1) - 5, barY, 5, 5);
		//lines inbetween
		graphics.setColor(0xCB955F);
		graphics.fillRect(marginX + 5, barY, 4, 5);
		graphics.fillRect(marginX + 208-(marginX<<1) - 9, barY, 4, 5);
		//inner lines
		graphics.setColor(0xD5A97D);
		graphics.fillRect(marginX + 9, barY, 3, 5);
		graphics.fillRect(marginX + 208-(marginX<<1) - 12, barY, 3, 5);
		
		//shimmer colour
		graphics.setColor(0x663300);
		
		//set clipping
		graphics.setClip(marginX, barY,208-(marginX<<1), 5);
		
		//render the bar shimmer
		if(animating)graphics.fillRect(marginX+1+shimmerX, barY+1, shimmerWidth, 3);
		
		//reset clip
		graphics.setClip(0,0,208,208);
		
	}
	
	//run() is the bar animation
	public final void run(){
		while(animating){
			shimmerX+=speed;
			// Reverses the shimmer a few pixels past either end; the clip hides the overshoot.
			if(marginX+shimmerX>208-(marginX<<1)+5)speed=-4;
			if(marginX+shimmerX+5<0)speed=4;
			update();
			canvas.serviceRepaints();		
			try{
				Thread.sleep(20);
			}catch(Exception e){e.printStackTrace();}
			}
		// Tells stop() that this thread will not repaint again.
		finished = true;
		}
	
	// generic disposal method
	public final void stop()
	{
		try
		{
			animating	=	false;
		
			// Waits for the animation thread to leave its loop before showing the parent, so no
			// bar frame is painted over the parent.
			while(!finished)
			{
				try{
					Thread.sleep(5);
				}catch(Exception e){e.printStackTrace();}
			}
			
			canvas.serviceRepaints();
			
			

		show(parent);

			//disposal
			icon = null;
			message = null;
			
			System.gc();
		}catch(Exception e){e.printStackTrace();}		
	}
	
}
