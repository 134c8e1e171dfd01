/*
 * Exercises a fresh campaign fight from Phone.campaignFight in each test: the player's
 * key-to-state mapping and the pause menu, walking, the CPU's approach and punch damage from
 * GameData, round and match results from knockouts and the time limit, and sound effects gated by
 * the sound setting, which is also written to the fight_setup record store. Private canvas fields
 * are read through Phone.get, and changes the canvas makes over time are polled with Phone.await.
 */
import static org.junit.Assert.*;

import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

public class FightTest
{
    private FightCanvas canvas;
    private Fighter me;
    private Fighter cpu;

    @Before
    public void fight() throws Exception
    {
        canvas = Phone.campaignFight();
        me = canvas.player0;
        cpu = canvas.player1;
        assertEquals(0, me.getType());
        assertEquals(1, cpu.getType());
    }

    @Test
    public void fightKeysReachTheirStatesAndTheRightSoftKeyPauses() throws Exception
    {
        // The opening banner holds both fighters still, so each state stands until the next key.
        assertTrue((Boolean) Phone.get("isPaused"));
        // Press and release are called separately so the state can be read while the key is held:
        // 4 gives state 1, release returns 0, and 6 gives state 2.
        canvas.keyPressed('4');
        assertEquals(1, me.getState());
        canvas.keyReleased('4');
        assertEquals(0, me.getState());
        canvas.keyPressed('6');
        assertEquals(2, me.getState());
        canvas.keyReleased('6');

        // The special throws only once more than 20 fight seconds have filled the gauge.
        canvas.clockSeconds = 20;
        // At exactly 20 seconds key 5 leaves the state at 0, so the bound is strict; at 21 it sets
        // state 12.
        Phone.key('5');
        assertEquals(0, me.getState());
        canvas.clockSeconds = 21;
        Phone.key('5');
        assertEquals(12, me.getState());

        // Pairs of key code and the state that key leaves. Key 4, which gave 1 above, is expected
        // to give 9 at the end of this sequence. A failure names the key as a char.
        int[][] keyStates = {{'8', 4}, {'3', 5}, {'1', 6}, {'9', 7}, {'7', 8}, {'2', 3}, {'4', 9}};
        for (int[] keyState : keyStates)
        {
            Phone.key(keyState[0]);
            assertEquals("key " + (char) keyState[0], keyState[1], me.getState());
        }

        // Pause menu, its 帮助 and back twice: the two-deep history returns to the fight.
        Phone.key(Phone.BACK);
        assertEquals(FightCanvas.SCREEN_MENU_PAUSED, canvas.curScreen);
        Phone.key(Phone.CONFIRM);
        assertEquals(FightCanvas.SCREEN_HELP, canvas.curScreen);
        Phone.key(Phone.BACK);
        assertEquals(FightCanvas.SCREEN_MENU_PAUSED, canvas.curScreen);
        Phone.key(Phone.BACK);
        assertEquals(FightCanvas.SCREEN_FIGHT, canvas.curScreen);
    }

    @Test
    public void keysWalkThePlayerAndTheCpuClosesInAndHitsAndPunchesDealTheTableDamage() throws Exception
    {
        // Waits for the banner first, because the fighters do not move while it is up.
        Phone.fighting();
        canvas.keyPressed('6');
        // The wait assumes the player's x starts at or below -50; holding 6 must raise it within
        // two seconds.
        Phone.await("the player walks right", () -> me.getX() > -50, 2000);
        canvas.keyReleased('6');

        // The CPU is not driven by the test: the wait ends only once it has cut the player's
        // health below type 0's maximum and stands within 100 of the player.
        Phone.await("the CPU to close in and hit", () -> me.health < GameData.maxHealths[0]
                && Math.abs(cpu.getX() - me.getX()) < 100, 30000);
        // Presses key 3 only when the two are within 40 of each other, the CPU's state is 2 or
        // less and both stand at y 0. After 250 ms the health lost must equal groundDamages[0][0];
        // otherwise the loop polls again every 40 ms. Key 3 is never released here.
        Phone.await("a punch to land", () -> {
            if (Math.abs(cpu.getX() - me.getX()) < 40 && cpu.getState() <= 2 && cpu.getY() == 0 && me.getY() == 0)
            {
                int health = cpu.health;
                canvas.keyPressed('3');
                Thread.sleep(250);
                return health - cpu.health == GameData.groundDamages[0][0];
            }
            Thread.sleep(40);
            return false;
        }, 30000);
    }

    @Test
    public void knockoutsWinRoundsForTheOtherSideAndTheRoundsSettingDecidesTheMatch() throws Exception
    {
        // Read once as an array reference, so the later asserts rely on the canvas updating this
        // same array.
        int[] wins = (int[]) Phone.get("mWinCount");
        Phone.fighting();
        // The CPU's knockout counts for the player in index 0; the player's own knockout later
        // counts for the CPU in index 1.
        Phone.knockOut(cpu);
        Phone.await("the player's round win", () -> "亚瑟获胜！".equals(Phone.get("resultStr")), 5000);
        assertEquals(1, wins[0]);
        Phone.await("round 2", () -> "第 2 战".equals(Phone.get("resultStr")), 15000);

        Phone.fighting();
        Phone.knockOut(me);
        Phone.await("the CPU's round win", () -> "瓦利斯获胜！".equals(Phone.get("resultStr")), 5000);
        assertEquals(1, wins[1]);
        Phone.await("the final round", () -> "最 终 战".equals(Phone.get("resultStr")), 15000);

        // Rounds setting 1 needs two wins: the second takes the match and brings opponent 2.
        Phone.fighting();
        Phone.knockOut(cpu);
        // Also waits out a null player1, so getType below never runs on an empty slot.
        Phone.await("the next opponent", () -> canvas.player1 != cpu && canvas.player1 != null
                && canvas.curScreen == FightCanvas.SCREEN_FIGHT, 20000);
        assertEquals(2, canvas.player1.getType());
    }

    @Test
    public void theTimeLimitEndsTheRoundWithoutAWin() throws Exception
    {
        // With time setting 0 the limit is 50 seconds: the clock set to 49 leaves one tick before
        // time up, and it then reads exactly 50.
        canvas.GAME_SETUP[3] = 0;
        Phone.fighting();
        canvas.clockSeconds = 49;
        Phone.await("time up", () -> "时间结束！".equals(Phone.get("resultStr")), 5000);
        assertEquals(50, canvas.clockSeconds);
        Phone.await("round 2", () -> "第 2 战".equals(Phone.get("resultStr")), 15000);
        int[] wins = (int[]) Phone.get("mWinCount");
        // A round that times out adds to neither win count.
        assertEquals(0, wins[0] + wins[1]);
    }

    @Test
    public void effectsPlayOnlyWhileSoundIsOnAndStarTogglesAndSavesIt() throws Exception
    {
        // Each of the six Players in mp gets a listener that counts every event it reports, so a
        // nonzero count means that player was used. Key 3 must then bring an event from player 1.
        Player[] players = (Player[]) Phone.get("mp");
        final int[] ended = new int[6];
        for (int i = 0; i < 6; i++)
        {
            final int which = i;
            players[i].addPlayerListener(new PlayerListener()
            {
                public void playerUpdate(Player player, String event, Object data)
                {
                    ended[which]++;
                }
            });
        }
        Phone.key('3');
        Phone.await("the hand hit effect", () -> ended[1] > 0, 3000);

        // Star turns sound off, value 0, and writes it to record 1 of fight_setup at once, without
        // any settings screen being left.
        Phone.key('*');
        assertEquals(0, canvas.GAME_SETUP[0]);
        RecordStore rs = RecordStore.openRecordStore("fight_setup", false);
        assertEquals(0, rs.getRecord(1)[0]);
        rs.closeRecordStore();
        // After clearing the counts, key 9 in a running fight must fire no event on any of the six
        // players within 1.5 seconds.
        java.util.Arrays.fill(ended, 0);
        Phone.fighting();
        Phone.key('9');
        Thread.sleep(1500);
        assertArrayEquals(new int[6], ended);
    }
}
