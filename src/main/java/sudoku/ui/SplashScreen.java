package sudoku.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import z.playw.sudoku.GameMIDlet;

/**
 * Shows the logos for just over 3000 ms, then sets the MIDlet state to 1, draws one black frame
 * and returns.
 */
public final class SplashScreen extends BaseCanvas
{
	

	//state boolean
	public boolean					running		=	false;
	private boolean					done;
	
	
	public GameMIDlet				midlet;
	//time management attributes

	
		public long					lastTime = 0;
	public long					startTime = 0;  
	
		public static long accumulated = 0;
	
	//layout of the logo box
	public int						logoX, logoY, boxWidth, boxHeight, imageX, imageY;
	
	//splash images
	public Image					logo, bannerLogo;
	
	
	public SplashScreen(GameMIDlet midlet) {
		//assigning MIDlet instance
		this.midlet = midlet;
		loadLayout();
		show(this);
		
		startTime = System.currentTimeMillis();
	}
	
	//loads screen layout 
	private void loadLayout(){
			this.logo	=	ResourceLoader.getInstance().loadImage("logo.png");
	
			bannerLogo = ResourceLoader.getInstance().loadImage("logo_zed.png");

		logoX	=	-22;
		logoY	=	48;
			// A banner taller than 48 px pushes the box to 4 px below it; a 60 px banner gives
			// logoY 64.
			if (logoY < bannerLogo.getHeight())logoY = bannerLogo.getHeight()+4;
		boxWidth	= 213;
			boxHeight	= 129;
		// Centres the logo in the box. A 113 px wide logo gives -22 + 50 = 28; a logo wider than
		// the box is clamped to x 0.
		this.imageX	=	logoX+(boxWidth-logo.getWidth())/2;
			if (imageX < 0 )imageX = 0;
		
		this.imageY	=	logoY+(boxHeight-logo.getHeight())/2;
	}
	
	//releases resources from memory
	public final void releaseImages(){
		// render skips null images, so this can run while the screen is still shown.
		logo=null; 
		bannerLogo = null;
		
		System.gc();
	}
	
	//renders screen
	public final void render(Graphics graphics) {
		//logos until the loop ends, then a black screen
		if(!done){
				graphics.setColor(0x99CC00);
				graphics.fillRect(0,0, 208, 208);
				
				if (bannerLogo != null)
				graphics.drawImage(bannerLogo,20,0,Graphics.TOP | Graphics.LEFT);
				
				graphics.setColor(0x000000);
				graphics.fillRoundRect(logoX, logoY, boxWidth, boxHeight, 19, 19);
				if (logo != null)
				graphics.drawImage(logo,imageX ,imageY , Graphics.TOP | Graphics.LEFT);
				return;
				}
			 else{
				//render blank screen

				graphics.setColor(0x000000);
				graphics.fillRect(0,0, 208, 208);
			}
		
	}
	
	//check for splash timeout
	private void checkTimeout(){
		if(System.currentTimeMillis() - startTime > 3000)
		{
			midlet.state = 1;
			running = false;
		}
	}
	
	
	//main game loop
	public final void runLoop(){
		try{
			running = true;
		
		long elapsed;

			//start game loop	
			while(running)
			{					
				elapsed = (System.currentTimeMillis() - lastTime);
				
	
				//if taking too much time skip till caught up
			
			if ((elapsed - accumulated) > 60){
					// Caps catch-up at 60 ms of logic per frame by moving lastTime forward. Since
					// lastTime starts at 0, this also absorbs the first huge gap. Example: elapsed
					// 200, accumulated 40 gives lastTime += 100, elapsed 100, so three 20 ms
					// ticks.
					lastTime += elapsed - accumulated - 60;
			
					elapsed-= elapsed - accumulated - 60;
				
				}
				
	
				// logic calc loop
				while (accumulated < elapsed && running) { 
					// Logic runs in fixed 20 ms steps, and the timeout is checked on every step.
					accumulated += 20;
					
					checkTimeout();
				}
				
			
			update();			
				canvas.serviceRepaints();
			
			try{
				Thread.sleep(10);
			}catch(InterruptedException ignored){}
					
			}
			
				// done is set before the last repaint, so that frame renders black.
				done = true;
			update();			
				canvas.serviceRepaints();
		return;
		}catch(Exception e){}
	}
	
}
