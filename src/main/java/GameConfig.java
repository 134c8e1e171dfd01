/**
 * Holds fixed data for seven characters as parallel arrays, so index i in each seven-entry array
 * and column i in each damage table describe the same character. Reordering or resizing one array
 * without the others mismatches them.
 */
public final class GameConfig {
	
	/**
	 * Entry i pairs with displayNames[i] and with entry i of every other seven-entry array below.
	 */
	public static final String[] imageNames = {
        "yase",
        "walisi",
        "zhizi",
        "samjente",
        "kaitelinna",
        "yunlong",
        "lingyin"
    };
    
    public static final String[] displayNames = {
        "亚瑟",
        "瓦利斯",
        "直子",
        "摩门特",
        "凯特林娜",
        "云龙",
        "玲音"
    };
    
    /**
     * Both arrays hold one byte per character index.
     */
    public static final byte[] launchOffsets = {38, 35, 45, 34, 25, 27, 45};
    public static final byte[] peakHeights = {34, 34, 34, 37, 36, 42, 32};
    
    public static final int[] maxHealth = {110, 100, 100, 90, 110, 110, 135};
    
    /**
     * Four rows of seven: the column is the character index and each row is a separate damage set.
     * airborneAttackDamage has the same shape.
     */
    public static final byte[][] groundAttackDamage = {
        {8, 10, 12, 17, 14, 16, 30},
        {5, 8, 8, 14, 10, 12, 15},
        {15, 15, 15, 17, 17, 20, 25},
        {12, 10, 12, 14, 14, 18, 17}
    };
    
    public static final byte[][] airborneAttackDamage = {
        {14, 15, 15, 25, 17, 22, 35},
        {8, 10, 12, 20, 15, 18, 20},
        {22, 20, 20, 25, 20, 25, 30},
        {18, 18, 16, 20, 18, 20, 20}
    };
    
    public static final byte[] stateDurations = {5, 5, 4, 4, 4, 3, 3};
    public static final byte[] moveSpeeds = {5, 5, 5, 3, 4, 5, 5};
    public static final byte[] projectileDamages = {25, 25, 25, 25, 20, 20, 30};
    
    /**
     * Sixteen rows of eight, so it is not indexed by character. Rows 12 and 13 end in zeros, and
     * rows 14 and 15 are all zero.
     */
    public static final byte[][] actionWeights = {
        {3, 3, 3, 3, 3, 3, 4, 4},
        {3, 3, 3, 3, 4, 4, 4, 4},
        {3, 3, 4, 4, 4, 4, 4, 4},
        {4, 4, 4, 4, 4, 4, 4, 4},
        {5, 5, 5, 5, 5, 5, 5, 5},
        {5, 5, 6, 5, 6, 5, 5, 5},
        {6, 6, 6, 6, 6, 6, 6, 5},
        {6, 6, 7, 7, 7, 7, 6, 5},
        {7, 7, 7, 7, 7, 7, 6, 6},
        {7, 7, 8, 7, 8, 7, 6, 7},
        {8, 8, 8, 8, 8, 8, 7, 7},
        {8, 8, 8, 8, 8, 8, 7, 7},
        {8, 8, 8, 8, 7, 0, 0, 0},
        {7, 7, 8, 0, 0, 0, 0, 0},
        {0, 0, 0, 0, 0, 0, 0, 0},
        {0, 0, 0, 0, 0, 0, 0, 0}
    };
    
    /**
     * Seven entries, one per character index.
     */
    public static final byte[] attackChances = {4, 4, 5, 5, 6, 6, 10};
		
}
