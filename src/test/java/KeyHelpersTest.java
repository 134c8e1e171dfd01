/*
 * Checks Midlet's static key helpers against fixed tables: minisoyoKeyConvert maps device codes to
 * the codes minisoyoGameAction reads, digit keys map straight to actions, and minisoyoKeyCode must
 * invert every nonzero action.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class KeyHelpersTest
{
    @Test
    public void deviceKeysConvertToGameActionsAndActionsBackToKeyCodes()
    {
        // Soft keys, then up, down, left, right and fire: each device code reaches its action.
        int[][] convert = {{-6, -21, 0}, {-7, -22, 0}, {-1, -1, Canvas.UP}, {-2, -6, Canvas.DOWN},
                {-3, -2, Canvas.LEFT}, {-4, -5, Canvas.RIGHT}, {-5, -20, Canvas.FIRE}, {50, 50, Canvas.UP}};
        // Each row holds a device code, its converted code and the action. Both soft keys convert
        // to codes with action 0, and 50 passes through unchanged and counts as up.
        for (int[] c : convert)
        {
            assertEquals(c[1], Midlet.minisoyoKeyConvert(c[0]));
            assertEquals(c[2], Midlet.minisoyoGameAction(c[1]));
        }
        // Keys 4, 6, 8 and 5 give left, right, down and fire; 7, 9, star and hash give GAME_A to
        // GAME_D; 0 gives no action.
        int[][] digits = {{52, Canvas.LEFT}, {54, Canvas.RIGHT}, {56, Canvas.DOWN}, {53, Canvas.FIRE},
                {55, Canvas.GAME_A}, {57, Canvas.GAME_B}, {42, Canvas.GAME_C}, {35, Canvas.GAME_D}, {48, 0}};
        for (int[] d : digits)
        {
            assertEquals(d[1], Midlet.minisoyoGameAction(d[0]));
        }
        // minisoyoKeyCode inverts every nonzero action; other values give 0.
        for (int action : new int[] {1, 2, 5, 6, 8, 9, 10, 11, 12})
        {
            // Round trip: the code returned for each action must map back to that same action.
            assertEquals(action, Midlet.minisoyoGameAction(Midlet.minisoyoKeyCode(action)));
        }
        for (int other : new int[] {0, 3, 4, 7, 13})
        {
            assertEquals(0, Midlet.minisoyoKeyCode(other));
        }
    }
}
