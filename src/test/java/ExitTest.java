/*
 * Key 2 wraps the menu cursor to the last entry, exit; only the confirm then ends the MIDlet.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class ExitTest
{
    @Test
    public void exitEntryEndsTheMidlet() throws Exception
    {
        Phone.menu();
        Phone.key('2');
        assertFalse(Phone.ended());
        Phone.key(Phone.CONFIRM);
        assertTrue(Phone.ended());
    }
}
