package com.inodesoft.aircombat;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.AirCombatCanvas;

/** The start: shows the game canvas and runs its loop on a thread of its own. */
public final class GameMIDlet extends MIDlet implements Runnable {

    public boolean running;
    private AirCombatCanvas canvas;

    /** Called by the phone, and again by the canvas each time it is shown. */
    public void startApp() {
        if (canvas == null) {
            running = true;
            canvas = new AirCombatCanvas(this);
            Display.getDisplay(this).setCurrent(canvas);
            new Thread(this).start();
        }
    }

    /** Called by the phone, and by the canvas when it is hidden: the loop goes on. */
    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        running = false;
    }

    /** Runs the game loop until the player exits, then ends the MIDlet. */
    public void run() {
        canvas.runLoop();
        running = false;
        notifyDestroyed();
    }
}
