import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/**
 * In a JVM of its own: MicroEmulator answers setCurrent with the canvas already shown by
 * queueing a hideNotify for it, which leaves the canvas's loop idle after the resume.
 */
public class PauseTest
{
    @Test
    public void pauseAppPutsTheFightOnThePauseMenuAndStartAppShowsTheSameCanvas() throws Exception
    {
        FightCanvas canvas = Phone.campaignFight();
        MIDletAccess host = MIDletBridge.getMIDletAccess(Phone.midlet);
        host.pauseApp();
        assertEquals(FightCanvas.SCREEN_MENU_PAUSED, canvas.curScreen);
        host.startApp();
        Phone.await("the canvas shown again", () -> Display.getDisplay(Phone.midlet).getCurrent() == canvas, 5000);
        Phone.key(Phone.BACK);
        assertEquals(FightCanvas.SCREEN_FIGHT, canvas.curScreen);
    }
}
