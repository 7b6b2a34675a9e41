/*
 * Connects the MIDP canvas to whichever BaseCanvas is current: the full-screen canvas forwards
 * paint, show, hide, key press and key release callbacks to the public screen field. Repeat and
 * pointer events are dropped. Because every forwarded callback reads screen, it must be assigned
 * before the canvas can be shown or receive keys.
 */
package sudoku.ui;

import com.nokia.mid.ui.DeviceControl;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Link between game logic and MIDP core.
 */
public final class GameCanvas extends Canvas {
	
	static	{
		// Runs once, when the class loads, so the lights are set before any canvas exists.
		DeviceControl.setLights(0, 100);
	}
	
    /**
     * The current screen in showing.
     */
    public BaseCanvas	screen;

  
    public GameCanvas(){
    	super.setFullScreenMode(true);
    }
    
    public final void paint(Graphics graphics) {
        screen.render(graphics);
    }
    
    public final void hideNotify() {
        screen.onHide();
    }

    public final void keyPressed(int keyNum) {
        screen.keyPressed(keyNum);
    }

    public final void keyReleased(int keyNum) {
        screen.keyReleased(keyNum);
    }

    public final void keyRepeated(int keyNum) {
    }

    public final void pointerDragged(int x, int y) {
    }

    public final void pointerPressed(int x, int y) {   
    }

    public final void pointerReleased(int x, int y) {
    }

    public final void showNotify() {
        screen.onShow();
    }
}
