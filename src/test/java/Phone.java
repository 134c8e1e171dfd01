import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Test helper: starts Midlet in MicroEmulator's Headless host (the phone's stand-in, one per test
 * JVM) and drives its FightCanvas through keyPressed and keyReleased, as the phone does.
 */
final class Phone
{
    static final int CONFIRM = -5, BACK = -7;

    static Midlet midlet;
    static FightCanvas canvas;

    /** Starts the MIDlet (again, in the same host and record stores, after it has ended). */
    static FightCanvas start() throws Exception
    {
        if (midlet == null)
        {
            Headless.main(new String[] {"--appclassloader", "system", "Midlet"});
        }
        else
        {
            ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        }
        await("the MIDlet shows its canvas", () -> MIDletBridge.getCurrentMIDlet() instanceof Midlet
                && MIDletBridge.getCurrentMIDlet() != midlet
                && Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() != null, 20000);
        midlet = (Midlet) MIDletBridge.getCurrentMIDlet();
        canvas = (FightCanvas) Display.getDisplay(midlet).getCurrent();
        return canvas;
    }

    /** The main menu, reached from the title with a key or put up directly between tests. */
    static void menu() throws Exception
    {
        if (canvas == null)
        {
            // A key skips the splash; then the title waits for the bundles to load.
            start();
            key('5');
            onScreen(FightCanvas.SCREEN_TITLE, 20000);
        }
        if (canvas.curScreen == FightCanvas.SCREEN_TITLE)
        {
            key('5');
        }
        else
        {
            canvas.setScreen(FightCanvas.SCREEN_MENU);
        }
        onScreen(FightCanvas.SCREEN_MENU, 5000);
    }

    /** From the main menu: 开始, the mode-select entry at index mode, confirm. */
    static void mode(int mode) throws Exception
    {
        key(CONFIRM);
        onScreen(FightCanvas.SCREEN_MODE_SELECT, 5000);
        for (int i = 0; i < mode; i++)
        {
            key('8');
        }
        key(CONFIRM);
    }

    /** A fresh 斗魂模式 fight against the first opponent, after the intro story. */
    static FightCanvas campaignFight() throws Exception
    {
        menu();
        mode(0);
        onScreen(FightCanvas.SCREEN_FIGHT_SELECT, 60000);
        pick(0);
        onScreen(FightCanvas.SCREEN_FIGHT, 20000);
        return canvas;
    }

    /** Confirms on character select once paint has put the cursor's slot into the active pick. */
    static void pick(int slot) throws Exception
    {
        await("pick " + slot, () -> getInt(getInt("r2") == -1 ? "l2" : "r2") == slot, 5000);
        key(CONFIRM);
    }

    /** Waits until the round's banner has closed and both fighters move. */
    static void fighting() throws Exception
    {
        await("the banner to close", () -> getInt("bannerTicks") == 0 && !(Boolean) get("isPaused"), 20000);
    }

    /** Hits the fighter through Fighter.takeDamage until its health is gone. */
    static void knockOut(Fighter fighter)
    {
        while (fighter.health > 0)
        {
            fighter.takeDamage((byte) 100);
        }
    }

    /** Presses and releases a key on the canvas; a char stands for that key's code. */
    static void key(int code)
    {
        canvas.keyPressed(code);
        canvas.keyReleased(code);
    }

    static void onScreen(int screen, long ms) throws Exception
    {
        await("screen " + screen + " (now " + canvas.curScreen + ")", () -> canvas.curScreen == screen, ms);
    }

    static boolean ended()
    {
        return MIDletBridge.getCurrentMIDlet() != midlet;
    }

    interface Condition
    {
        boolean holds() throws Exception;
    }

    static void await(String what, Condition condition, long ms) throws Exception
    {
        long end = System.currentTimeMillis() + ms;
        while (!condition.holds())
        {
            if (System.currentTimeMillis() > end)
            {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /** Reads a private field of the canvas. */
    static Object get(String name) throws Exception
    {
        Field f = FightCanvas.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(canvas);
    }

    static int getInt(String name) throws Exception
    {
        return ((Number) get(name)).intValue();
    }
}
