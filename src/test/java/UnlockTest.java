/*
 * Without Connection.paid, both paid modes open the unlock screen, and confirming there ends the
 * MIDlet.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class UnlockTest
{
    @Test
    public void bothModesShowTheUnlockPageAndConfirmWithoutPaymentClosesTheMidlet() throws Exception
    {
        Phone.menu();
        FightCanvas canvas = Phone.canvas;
        Phone.mode(2);
        assertEquals(FightCanvas.SCREEN_RMB, canvas.curScreen);
        assertEquals(FightCanvas.GAMEMODE_SURVIVAL, canvas.gameMode);
        Phone.key(Phone.BACK);
        assertEquals(FightCanvas.SCREEN_MODE_SELECT, canvas.curScreen);
        // After back, one down reaches duel at index 1, so the cursor has returned to 0.
        Phone.key('8');
        Phone.key(Phone.CONFIRM);
        assertEquals(FightCanvas.SCREEN_RMB, canvas.curScreen);
        assertEquals(FightCanvas.GAMEMODE_DUEL, canvas.gameMode);

        // Confirming here ends the MIDlet instead of reaching character select.
        Phone.key(Phone.CONFIRM);
        assertTrue(Phone.ended());
    }
}
