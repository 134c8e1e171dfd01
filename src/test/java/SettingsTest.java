/*
 * Cycles the four entries of the settings screen through their values, sets them once more, and
 * checks the seven-byte GAME_SETUP. The same bytes must be in record 1 of fight_setup after
 * leaving with back, and must be read again after the MIDlet is quit and restarted in the same
 * host. The last three bytes keep their defaults throughout.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class SettingsTest
{
    @Test
    public void settingsCycleThroughTheirRangesAreSavedOnBackAndReadAtTheNextStart() throws Exception
    {
        Phone.menu();
        FightCanvas canvas = Phone.canvas;
        Phone.key('8');
        Phone.key('8');
        Phone.key(Phone.CONFIRM);
        Phone.onScreen(FightCanvas.SCREEN_SETTINGS, 5000);

        // Sound and difficulty toggle; rounds and time run through three values and wrap.
        int[][] cycles = {{0, 1}, {1, 0}, {2, 0, 1}, {2, 0, 1}};
        // Starting from the defaults 1, 0, 1, 1, each row lists the value after each confirm, so
        // every item ends where it began: rounds and time go 2, 0, 1. A down then moves to the
        // next item.
        for (int item = 0; item < 4; item++)
        {
            for (int value : cycles[item])
            {
                Phone.key(Phone.CONFIRM);
                assertEquals(value, canvas.GAME_SETUP[item]);
            }
            Phone.key('8');
        }
        // Four downs wrap back to item 0, and one up reaches item 3.
        assertEquals(0, Phone.getInt("menuIndex"));
        Phone.key('2');
        assertEquals(3, Phone.getInt("menuIndex"));
        // One confirm each on items 3, 2, 1 and 0 gives 2, 2, 1 and 0.
        Phone.key(Phone.CONFIRM);
        Phone.key('2');
        Phone.key(Phone.CONFIRM);
        Phone.key('2');
        Phone.key(Phone.CONFIRM);
        Phone.key('2');
        Phone.key(Phone.CONFIRM);
        byte[] chosen = {0, 1, 2, 2, 1, 1, 4};
        assertArrayEquals(chosen, canvas.GAME_SETUP);

        Phone.key(Phone.BACK);
        Phone.onScreen(FightCanvas.SCREEN_MENU, 5000);
        RecordStore rs = RecordStore.openRecordStore("fight_setup", false);
        assertArrayEquals(chosen, rs.getRecord(1));
        rs.closeRecordStore();

        // start finds midlet already set, so it reinitialises in the same host and record stores.
        Phone.midlet.quit();
        assertArrayEquals(chosen, Phone.start().GAME_SETUP);
    }
}
