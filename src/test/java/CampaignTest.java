/*
 * Drives campaign mode end to end through Phone, starting each test from the main menu with the
 * rounds setting at 0, so one knockout settles each match. One test walks the story into character
 * select, beats opponents 1 to 6 in order while spending a continue at opponent 2, and reaches the
 * ending. The other loses the first match and lets the continue countdown lead back to the menu.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class CampaignTest
{
    private FightCanvas canvas;

    @Before
    public void oneWinAMatch() throws Exception
    {
        Phone.menu();
        canvas = Phone.canvas;
        // Rounds setting 0 lets the loop below beat each opponent with a single knockOut.
        canvas.GAME_SETUP[2] = 0;
    }

    /**
     * Mode 0 must be the campaign and open on the intro; the 60 second wait covers the story up to
     * character select.
     */
    private void storyAndSelect() throws Exception
    {
        Phone.mode(0);
        assertEquals(FightCanvas.GAMEMODE_CAMPAIGN, canvas.gameMode);
        assertEquals(FightCanvas.SCREEN_INTRO, canvas.curScreen);
        Phone.onScreen(FightCanvas.SCREEN_FIGHT_SELECT, 60000);
        // Only the first character can be picked, so the cursor stays on it.
        Phone.key('6');
        Phone.key('8');
        Phone.key('2');
        // The sum of l0 and r0 stays 0, so none of the right, down and up moves shifted the
        // selection.
        assertEquals(0, Phone.getInt("l0") + Phone.getInt("r0"));
        Phone.pick(0);
        Phone.onScreen(FightCanvas.SCREEN_FIGHT, 20000);
        // The player is type 0 and the first opponent type 1; the loop below counts on that index
        // order.
        assertEquals(0, canvas.player0.getType());
        assertEquals(1, canvas.player1.getType());
    }

    /**
     * Knocks out the player, then polls the private continuePrompt flag until the countdown shows.
     */
    private void lose() throws Exception
    {
        Phone.fighting();
        Phone.knockOut(canvas.player0);
        Phone.await("the continue countdown", () -> (Boolean) Phone.get("continuePrompt"), 20000);
    }

    @Test
    public void campaignBeatsTheOthersInIndexOrderWithAContinueThenShowsTheEnding() throws Exception
    {
        storyAndSelect();
        // The loss comes at opponent 2, so a continue is spent mid-campaign and that opponent is
        // still fought afterwards.
        for (int opponent = 1; opponent <= 6; opponent++)
        {
            if (opponent == 2)
            {
                lose();
                // One continue is used, leaving 2, and the clock already reads 10 seconds or less.
                assertEquals(2, canvas.continuesLeft);
                assertTrue(canvas.clockSeconds <= 10);
                // Key 1 accepts: the prompt closes and the fight resumes against the same
                // opponent, type 2.
                Phone.key('1');
                assertFalse((Boolean) Phone.get("continuePrompt"));
                assertEquals(FightCanvas.SCREEN_FIGHT, canvas.curScreen);
                assertEquals(2, canvas.player1.getType());
            }
            // Kept before the knockout so the wait below can see player1 replaced by a new
            // Fighter.
            Fighter cpu = canvas.player1;
            Phone.fighting();
            Phone.knockOut(cpu);
            // After the sixth win no opponent follows; the ending comes instead.
            if (opponent < 6)
            {
                Phone.await("the next opponent", () -> canvas.player1 != cpu
                        && canvas.curScreen == FightCanvas.SCREEN_FIGHT, 30000);
                assertEquals(opponent + 1, canvas.player1.getType());
            }
        }
        // The ending leaves readString set and GAME_SETUP[6] at 2, and the menu may take up to two
        // minutes to return.
        Phone.await("the ending's figure", () -> canvas.xy == 23, 20000);
        assertTrue((Boolean) Phone.get("readString"));
        assertEquals(2, canvas.GAME_SETUP[6]);
        Phone.onScreen(FightCanvas.SCREEN_MENU, 120000);
    }

    @Test
    public void aLostMatchWhoseContinueRunsOutLeadsToTheMenu() throws Exception
    {
        // No key is pressed during the countdown, so it runs out and the menu appears within 15
        // seconds.
        storyAndSelect();
        lose();
        Phone.onScreen(FightCanvas.SCREEN_MENU, 15000);
    }
}
