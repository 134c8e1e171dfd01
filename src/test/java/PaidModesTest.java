/*
 * Runs the duel and survival modes with Connection.paid set, so the unlock message goes out
 * through the test sms connection and the canvas moves on to character select. The duel tests pick
 * both fighters and check the single match and the return to mode select. The survival tests fight
 * six opponents in turn and check how the player's health is doubled, carried over and topped up
 * after each win.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.microemu.cldc.sms.Connection;

/** 对决模式 and 生存模式 behind the unlock SMS, which the test-only sms connection takes. */
public class PaidModesTest
{
    private FightCanvas canvas;

    @Before
    public void paid() throws Exception
    {
        // Set before the menu so every unlock in these tests finds an sms connection; nothing here
        // resets it.
        Connection.paid = true;
        Phone.menu();
        canvas = Phone.canvas;
    }

    /**
     * Mode 1 is duel and mode 2 survival. Confirming on the unlock page sends the message, which
     * Connection records as address and payload, and character select must follow.
     */
    private void unlock(int mode) throws Exception
    {
        Phone.mode(mode);
        Phone.key(Phone.CONFIRM);
        assertEquals("sms://12345678 SERVICE_CODE_PLACEHOLDER", Connection.sent);
        Phone.onScreen(FightCanvas.SCREEN_FIGHT_SELECT, 5000);
    }

    /**
     * Three downs take the cursor to slot 6, and pick waits for that slot before confirming.
     */
    private void pickLoneBottomSlot() throws Exception
    {
        for (int i = 0; i < 3; i++)
        {
            Phone.key('8');
        }
        Phone.pick(6);
    }

    @Test
    public void duelPicksBothFightersPlaysOneMatchAndReturnsToModeSelect() throws Exception
    {
        canvas.GAME_SETUP[2] = 0;
        unlock(1);
        // Down moves the left pick to slot 2; after it is taken, down moves the right pick to slot
        // 5. pick reads r2, or l2 while r2 is -1.
        Phone.key('8');
        Phone.pick(2);
        Phone.key('8');
        Phone.pick(5);
        Phone.onScreen(FightCanvas.SCREEN_FIGHT, 20000);
        assertEquals(2, canvas.player0.getType());
        assertEquals(5, canvas.player1.getType());

        Phone.fighting();
        Phone.knockOut(canvas.player1);
        Phone.onScreen(FightCanvas.SCREEN_MODE_SELECT, 20000);
        // A duel is a single match: one knockout with rounds setting 0 returns to mode select and
        // clears player1.
        assertNull(canvas.player1);
    }

    @Test
    public void duelLeftPickOnTheLoneBottomSlotMovesTheCursorToAPickableSlot() throws Exception
    {
        unlock(1);
        pickLoneBottomSlot();
        // No key comes after the left pick, so the right cursor must have moved to slot 1 on its
        // own.
        Phone.pick(1);
        Phone.onScreen(FightCanvas.SCREEN_FIGHT, 20000);
        assertEquals(6, canvas.player0.getType());
        assertEquals(1, canvas.player1.getType());
    }

    @Test
    public void survivalShowsTheWinMessageAfterTheLastOpponent() throws Exception
    {
        canvas.GAME_SETUP[2] = 0;
        unlock(2);
        pickLoneBottomSlot();
        // With rounds setting 0, opponents 0 to 5 each fall to one knockout; the player's own type
        // 6 is not among them.
        for (int i = 0; i <= 5; i++)
        {
            final int opponent = i;
            Phone.await("opponent " + opponent, () -> canvas.curScreen == FightCanvas.SCREEN_FIGHT
                    && canvas.player1 != null && canvas.player1.getType() == opponent, 30000);
            Phone.fighting();
            Phone.knockOut(canvas.player1);
        }
        // After the last knockout isWinning is raised, and the fight screen stays up for at least
        // a second before the menu.
        Phone.await("the win message", () -> (Boolean) Phone.get("isWinning"), 20000);
        Thread.sleep(1000);
        assertEquals(FightCanvas.SCREEN_FIGHT, canvas.curScreen);
        Phone.onScreen(FightCanvas.SCREEN_MENU, 10000);
    }

    @Test
    public void survivalDoublesHealthKeepsItAcrossRoundsAndMatchesAndAddsAQuarterPerWinUpToDouble() throws Exception
    {
        // Rounds setting 1 needs two round wins, so the first knockout below wins a round, not the
        // match.
        canvas.GAME_SETUP[2] = 1;
        unlock(2);
        Phone.pick(0);
        Phone.onScreen(FightCanvas.SCREEN_FIGHT, 20000);
        Fighter me = canvas.player0;
        // Doubled health: 220 is twice the 110 that the quarter below is taken from.
        assertEquals(220, me.health);

        Phone.fighting();
        // 100 damage leaves 120; the round win adds 110 / 4, which is 27 in integer division,
        // giving 147, and round 2 keeps it.
        me.takeDamage((byte) 100);
        int[] wins = (int[]) Phone.get("mWinCount");
        Phone.knockOut(canvas.player1);
        Phone.await("the round win", () -> "亚瑟获胜！".equals(Phone.get("resultStr")), 5000);
        assertEquals(1, wins[0]);
        assertEquals(120 + 110 / 4, me.health);
        Phone.await("round 2", () -> "第 2 战".equals(Phone.get("resultStr")), 15000);
        assertEquals(147, me.health);

        Phone.fighting();
        // 20 damage leaves 127; the match win adds another 27, and 154 carries into the fight with
        // opponent 2.
        me.takeDamage((byte) 20);
        Fighter cpu = canvas.player1;
        Phone.knockOut(cpu);
        Phone.await("the next opponent", () -> canvas.player1 != cpu
                && canvas.curScreen == FightCanvas.SCREEN_FIGHT, 20000);
        assertEquals(2, canvas.player1.getType());
        Phone.await("the health carried over", () -> canvas.player0.health == 127 + 27, 5000);

        Phone.fighting();
        // At 210, adding 27 would give 237, but health stops at 220. wins[0] is 1 again because
        // the count restarts with each match.
        canvas.player0.health = 210;
        Phone.knockOut(canvas.player1);
        Phone.await("the round win", () -> "亚瑟获胜！".equals(Phone.get("resultStr")), 5000);
        assertEquals(1, wins[0]);
        assertEquals(220, canvas.player0.health);
    }
}
