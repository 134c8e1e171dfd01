/*
 * Checks cursor movement on the main and mode menus and paging on the help and about pages, each
 * starting from the main menu put up by Phone.menu. Key 2 moves up and 8 moves down, and the
 * cursor is read back from the private menuIndex field.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class MenuTest
{
    private FightCanvas canvas;

    @Before
    public void toMenu() throws Exception
    {
        Phone.menu();
        canvas = Phone.canvas;
    }

    @Test
    public void menusMoveWithUpAndDownAndWrapAtBothEnds() throws Exception
    {
        // Up from the first entry wraps to index 4, the last of five, and down wraps back to 0.
        Phone.key('2');
        assertEquals(4, Phone.getInt("menuIndex"));
        Phone.key('8');
        assertEquals(0, Phone.getInt("menuIndex"));
        Phone.key('8');
        Phone.key('8');
        // Index 2 is settings; two ups from there return to index 0, whose confirm opens mode
        // select.
        assertEquals(2, Phone.getInt("menuIndex"));

        // The mode menu shows three entries and wraps the same way.
        Phone.key('2');
        Phone.key('2');
        Phone.key(Phone.CONFIRM);
        Phone.onScreen(FightCanvas.SCREEN_MODE_SELECT, 5000);
        Phone.key('2');
        assertEquals(2, Phone.getInt("menuIndex"));
        Phone.key('8');
        assertEquals(0, Phone.getInt("menuIndex"));
        Phone.key(Phone.BACK);
        Phone.onScreen(FightCanvas.SCREEN_MENU, 5000);
    }

    @Test
    public void helpPagesStopAtFirstAndLastAndBackReturnsToMenu() throws Exception
    {
        // One down reaches index 1, the help entry.
        Phone.key('8');
        Phone.key(Phone.CONFIRM);
        Phone.onScreen(FightCanvas.SCREEN_HELP, 5000);
        assertPaging(5);
    }

    @Test
    public void aboutPagesStopAtFirstAndLastAndBackReturnsToMenu() throws Exception
    {
        // Two ups from index 0 wrap to 4 and then reach 3, the about entry.
        Phone.key('2');
        Phone.key('2');
        Phone.key(Phone.CONFIRM);
        Phone.onScreen(FightCanvas.SCREEN_ABOUT, 5000);
        assertPaging(2);
    }

    /**
     * Paging does not wrap: up on page 0 stays at 0, pages + 2 downs stop at the last page, pages
     * - 1, and one up goes back one. For help's 5 pages, 7 downs end at 4 and up gives 3.
     */
    private void assertPaging(int pages) throws Exception
    {
        Phone.key('2');
        assertEquals(0, Phone.getInt("menuIndex"));
        for (int i = 0; i < pages + 2; i++)
        {
            Phone.key('8');
        }
        assertEquals(pages - 1, Phone.getInt("menuIndex"));
        Phone.key('2');
        assertEquals(pages - 2, Phone.getInt("menuIndex"));
        Phone.key(Phone.BACK);
        Phone.onScreen(FightCanvas.SCREEN_MENU, 5000);
    }
}
