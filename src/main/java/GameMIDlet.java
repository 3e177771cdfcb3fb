import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Starts the game: creates MainGameCanvas on the first startApp and passes the phone's app
 * states on to it.
 */
public class GameMIDlet extends MIDlet {

    private MainGameCanvas canvas;

    protected void startApp() {
        if (canvas == null) {
            canvas = new MainGameCanvas(this);
            Display.getDisplay(this).setCurrent(canvas);
            canvas.changeAppState(0);
        } else {
            canvas.changeAppState(1);
        }
    }

    protected void pauseApp() {
        canvas.changeAppState(2);
    }

    protected void destroyApp(boolean unconditional) {
        canvas.changeAppState(3);
    }
}
