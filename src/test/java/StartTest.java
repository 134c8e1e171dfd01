import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class StartTest
{
    @Test
    public void startsThroughSplashAndLoadingToTheTitleWithDefaultSettings() throws Exception
    {
        FightCanvas canvas = Phone.start();
        assertEquals(FightCanvas.SCREEN_LOADING1, canvas.curScreen);
        // No key: the splash gives way to the loading screen after two seconds.
        Phone.onScreen(FightCanvas.SCREEN_LOADING2, 5000);
        Phone.onScreen(FightCanvas.SCREEN_TITLE, 20000);

        for (Image image : (Image[]) Phone.get("gameImages"))
        {
            assertNotNull(image);
        }
        for (Image image : canvas.menuImages)
        {
            assertNotNull(image);
        }
        assertEquals(43 + 14, Phone.getInt("progress"));
        assertEquals(0, Phone.getInt("whoseBGM"));

        // No store record: the defaults, and nothing written until the settings are left.
        assertArrayEquals(new byte[] {1, 0, 1, 1, 1, 1, 4}, canvas.GAME_SETUP);
        RecordStore rs = RecordStore.openRecordStore("fight_setup", true);
        assertEquals(0, rs.getNumRecords());
        rs.closeRecordStore();
    }
}
